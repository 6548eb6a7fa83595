package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;

/**
 * OK on the "delete?" question of a local or a downloaded song's pop-up: the song's file goes,
 * with its lyrics, its media store and library entries and its download records, and it leaves
 * the playing list (and the song list the pop-up was opened from). The pop-up then closes; a
 * local song's pop-up returns the song as its result.
 */
final class DeleteOkListener implements OnClickListener {
	final Activity activity;

	DeleteOkListener(LocalSongOpteatorActivity activity) {
		this.activity = activity;
	}

	DeleteOkListener(DownloadSongOpteatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity instanceof LocalSongOpteatorActivity) {
			LocalSongOpteatorActivity local = (LocalSongOpteatorActivity) activity;
			close(local.dialog);
			local.dialog = null;
			delete(local.song);
			if (local.playlistName != null) {
				LocalPlaylistManager.getInstance().removeSong(local.playlistName, local.song);
			}
			local.intent.putExtra("songInfo", local.song);
			local.setResult(Activity.RESULT_OK, local.intent);
		} else {
			DownloadSongOpteatorActivity download = (DownloadSongOpteatorActivity) activity;
			close(download.confirmDialog);
			DownloadSongOpteatorActivity.clearConfirmDialog(download);
			delete(download.song);
		}
		activity.finish();
	}

	private static void close(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** Forgets the song's downloads and library entry, then deletes its file. */
	private static void delete(Song song) {
		if (song == null || song.url1 == null) {
			return;
		}
		MobileMusicApplication.getInstance().getSessionManager().getDownloadDao().deleteSong(song.url1);
		LocalMusicInfo.deleteSong(song, true);
	}
}

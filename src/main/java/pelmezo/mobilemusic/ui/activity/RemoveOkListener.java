package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;

/**
 * OK on a local song pop-up's "remove?" question: the song leaves the list the pop-up was opened
 * from and its file stays. From a song list it leaves that list; from the local music it leaves
 * the library and the playing list, so a song playing now stops (which the question warned of).
 * The pop-up then closes and returns the song as its result.
 */
final class RemoveOkListener implements OnClickListener {
	final LocalSongOpteatorActivity activity;

	RemoveOkListener(LocalSongOpteatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
		LocalPlaylistManager lists = LocalPlaylistManager.getInstance();
		if (activity.playlistName != null) {
			lists.removeSong(activity.playlistName, activity.song);
		} else {
			LocalMusicInfo.deleteSong(activity.song, false);
			lists.removeSong(LocalPlaylistManager.getDefaultList(), activity.song);
		}
		activity.intent.putExtra("songInfo", activity.song);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}

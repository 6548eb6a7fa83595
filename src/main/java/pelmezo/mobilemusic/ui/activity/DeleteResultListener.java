package pelmezo.mobilemusic.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;

/**
 * OK on the play queue screen's "delete?" question, asked for the song that a song pop-up sent
 * back: the song leaves the playing list, and so the queue, and the screen shows the queue again.
 */
final class DeleteResultListener implements OnClickListener {
	final MusicPlayListActivity activity;
	final Intent data;

	DeleteResultListener(MusicPlayListActivity activity, Intent data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
		Song song = (Song) data.getParcelableExtra("songInfo");
		LocalPlaylistManager.getInstance().removeSong(LocalPlaylistManager.getDefaultList(), song);
		if (activity.songListView != null) {
			activity.songs = MobileMusicApplication.getInstance().getSessionManager().getPlayer().getPlayList();
			activity.songListView.clearAndShowEmpty();
			activity.songListView.appendSongs(activity.songs);
			activity.songListView.notifyAdapter();
		}
	}
}

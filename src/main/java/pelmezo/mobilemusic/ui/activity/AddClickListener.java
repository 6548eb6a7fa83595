package pelmezo.mobilemusic.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import pelmezo.mobilemusic.bean.Song;

import java.util.ArrayList;

/**
 * "Save as list" on the play queue screen: the queue's songs go to the add screen, which puts
 * them in a song list of the user's choice.
 */
final class AddClickListener implements OnClickListener {
	final MusicPlayListActivity activity;

	AddClickListener(MusicPlayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<Song> songs = new ArrayList<Song>();
		if (activity.songs != null) {
			for (Object song : activity.songs) {
				songs.add((Song) song);
			}
		}
		Intent intent = new Intent(activity, AddToActivity.class);
		intent.putParcelableArrayListExtra("songListInfo", songs);
		activity.startActivity(intent);
	}
}

/*
 * Plays the tapped search result. It reads the song from the result cursor the activity shares
 * with SearchTextWatcher, at the position that was tapped.
 */
package pelmezo.mobilemusic.ui.activity.local;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import pelmezo.mobilemusic.db.LocalMusicInfo;

/**
 * Plays the tapped search result of LocalSearchSongActivity.
 */
final class ItemClickListener implements OnItemClickListener {
	private final LocalSearchSongActivity activity;

	ItemClickListener(LocalSearchSongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cursor is null while the search text is empty, and the tapped position may lie
		// outside it. In either case the tap does nothing.
		if (activity.cursor == null || activity.cursor.isClosed() || !activity.cursor.moveToPosition(position)) {
			return;
		}
		activity.songManager.play(LocalMusicInfo.cursorToSong(activity.cursor));
	}
}

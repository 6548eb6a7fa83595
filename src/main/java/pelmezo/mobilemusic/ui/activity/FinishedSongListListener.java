package pelmezo.mobilemusic.ui.activity;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.view.SongListListener;

/**
 * Hears SongDownManagerActivity's finished list: after a batch action took songs out of it, the
 * "downloaded" tab shows the new count.
 */
final class FinishedSongListListener implements SongListListener {
	final SongDownManagerActivity activity;

	FinishedSongListListener(SongDownManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSongListChanged() {
		activity.completedCount = activity.batchOperateView.getSongCount();
		activity.downloadedTab.setText(activity.getString(R.string.downloaded_songs,
				Integer.valueOf(activity.completedCount)));
	}
}

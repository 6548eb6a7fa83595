package pelmezo.mobilemusic.ui.activity.local;

import android.content.DialogInterface;

import pelmezo.mobilemusic.bean.Song;

import java.util.List;

/**
 * OK of the "delete" confirmation of LocalBatchOperateActivity: deletes the songs with their files
 * on a worker thread.
 */
final class BatchDeleteListener implements DialogInterface.OnClickListener {
	private final LocalBatchOperateActivity activity;
	private final List<Song> songs;

	BatchDeleteListener(LocalBatchOperateActivity activity, List<Song> songs) {
		this.activity = activity;
		this.songs = songs;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocalBatchOperateActivity.removeSongs(activity, songs, true);
			}
		}).start();
	}
}

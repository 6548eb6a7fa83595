package pelmezo.mobilemusic.ui.activity.local;

import android.content.DialogInterface;

import pelmezo.mobilemusic.bean.Song;

import java.util.List;

/**
 * OK of the "remove" confirmation of LocalBatchOperateActivity: takes the songs out of the local
 * list on a worker thread, leaving their files.
 */
class BatchConfirmListener implements DialogInterface.OnClickListener {
	private final LocalBatchOperateActivity activity;
	private final List<Song> songs;
	private final boolean withFiles;

	BatchConfirmListener(LocalBatchOperateActivity activity, List<Song> songs) {
		this(activity, songs, false);
	}

	/** withFiles: delete the songs' files too. */
	BatchConfirmListener(LocalBatchOperateActivity activity, List<Song> songs, boolean withFiles) {
		this.activity = activity;
		this.songs = songs;
		this.withFiles = withFiles;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocalBatchOperateActivity.removeSongs(activity, songs, withFiles);
			}
		}).start();
	}
}

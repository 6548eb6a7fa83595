package pelmezo.mobilemusic.ui.activity.local;

import pelmezo.mobilemusic.bean.Song;

import java.util.List;

/**
 * OK of the "delete" confirmation of LocalBatchOperateActivity: deletes the songs with their files
 * on a worker thread.
 */
final class BatchDeleteListener extends BatchConfirmListener {
	BatchDeleteListener(LocalBatchOperateActivity activity, List<Song> songs) {
		super(activity, songs, true);
	}
}

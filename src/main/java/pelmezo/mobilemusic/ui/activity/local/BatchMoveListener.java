package pelmezo.mobilemusic.ui.activity.local;

import android.content.DialogInterface;

/**
 * Cancel of the "delete" confirmation of LocalBatchOperateActivity: the dialog closes and the
 * selection stays.
 */
final class BatchMoveListener implements DialogInterface.OnClickListener {
	private final LocalBatchOperateActivity activity;

	BatchMoveListener(LocalBatchOperateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog = null;
	}
}

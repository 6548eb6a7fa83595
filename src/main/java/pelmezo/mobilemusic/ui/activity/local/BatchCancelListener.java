package pelmezo.mobilemusic.ui.activity.local;

import android.content.DialogInterface;

/**
 * Cancel of the "remove" confirmation of LocalBatchOperateActivity: the dialog closes and the
 * selection stays.
 */
final class BatchCancelListener implements DialogInterface.OnClickListener {
	private final LocalBatchOperateActivity activity;

	BatchCancelListener(LocalBatchOperateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog = null;
	}
}

package pelmezo.mobilemusic.ui.activity.download;

import android.content.DialogInterface;

/**
 * Back on BatchDownLoadActivity's purchase question: leaves the batch download.
 */
final class ExitListener implements DialogInterface.OnCancelListener {
	final BatchDownLoadActivity activity;

	ExitListener(BatchDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.progressDialog = null;
		activity.finish();
	}
}

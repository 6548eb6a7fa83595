package pelmezo.mobilemusic.ui.activity.download;

import android.content.DialogInterface;

/**
 * Cancel on BatchDownLoadActivity's purchase question: nothing is bought or downloaded.
 */
final class CancelListener implements DialogInterface.OnClickListener {
	final BatchDownLoadActivity activity;

	CancelListener(BatchDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

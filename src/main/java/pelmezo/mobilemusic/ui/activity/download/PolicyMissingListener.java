package pelmezo.mobilemusic.ui.activity.download;

import android.content.DialogInterface;

/**
 * OK on BatchDownLoadActivity's "no song can be downloaded" notice: the notice closes.
 */
final class PolicyMissingListener implements DialogInterface.OnClickListener {
	final BatchDownLoadActivity activity;

	PolicyMissingListener(BatchDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

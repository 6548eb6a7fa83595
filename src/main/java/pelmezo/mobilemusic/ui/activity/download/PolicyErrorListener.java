package pelmezo.mobilemusic.ui.activity.download;

import android.content.DialogInterface;

/**
 * OK on BatchDownLoadActivity's notice that the download policy could not be had: the notice
 * closes.
 */
final class PolicyErrorListener implements DialogInterface.OnClickListener {
	final BatchDownLoadActivity activity;

	PolicyErrorListener(BatchDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

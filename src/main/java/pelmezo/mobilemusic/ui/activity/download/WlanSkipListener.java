/*
 * Declining the mobile-network download question only clears BatchDownLoadActivity's
 * progressDialog reference, since the button's dialog closes on its own and no download starts.
 */
package pelmezo.mobilemusic.ui.activity.download;

import android.content.DialogInterface;

/**
 * Cancel on BatchDownLoadActivity's mobile-network question: nothing is downloaded.
 */
final class WlanSkipListener implements DialogInterface.OnClickListener {
	final BatchDownLoadActivity activity;

	WlanSkipListener(BatchDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

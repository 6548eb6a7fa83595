/*
 * Dismisses the order dialog that BatchDownLoadActivity holds in progressDialog when its close
 * image is tapped.
 */
package pelmezo.mobilemusic.ui.activity.download;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The close image of BatchDownLoadActivity's order dialog: closes the dialog.
 */
final class PolicyImageCloseListener implements OnClickListener {
	final BatchDownLoadActivity activity;

	PolicyImageCloseListener(BatchDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clearing the field after the dismiss means a second tap finds null and does nothing.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
}

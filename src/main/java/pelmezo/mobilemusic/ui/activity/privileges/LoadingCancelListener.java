/*
 * A click listener that ends the wait of MusicPrivilegeOnlineMusicPayActivity: it closes and
 * forgets the wait dialog, then cancels and forgets the pending request.
 */
package pelmezo.mobilemusic.ui.activity.privileges;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Back on MusicPrivilegeOnlineMusicPayActivity's wait dialog: drops the pending request.
 */
final class LoadingCancelListener implements OnClickListener {
	final MusicPrivilegeOnlineMusicPayActivity activity;

	LoadingCancelListener(MusicPrivilegeOnlineMusicPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		// Each step checks for null first, so a second click does nothing.
		if (activity.pendingRequest != null) {
			activity.requestSender.cancel(activity.pendingRequest);
			activity.pendingRequest = null;
		}
	}
}

/*
 * Closes the dialog held by AddToActivity and clears its reference.
 */
package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel on AddToActivity's "log in?" dialog: closes it.
 */
final class LoginCancelListener implements OnClickListener {
	final AddToActivity activity;

	LoginCancelListener(AddToActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The null check makes a second tap, or a dialog already cleared, a no-op.
		if (activity.loginDialog != null) {
			activity.loginDialog.dismiss();
			activity.loginDialog = null;
		}
	}
}

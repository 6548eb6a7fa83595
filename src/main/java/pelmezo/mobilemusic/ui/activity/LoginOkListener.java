package pelmezo.mobilemusic.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * OK on AddToActivity's "log in?" dialog: opens the login screen; back on AddToActivity, the song
 * is sent to the favourites once the user is signed in.
 */
final class LoginOkListener implements OnClickListener {
	final AddToActivity activity;

	LoginOkListener(AddToActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.loginDialog != null) {
			activity.loginDialog.dismiss();
			activity.loginDialog = null;
		}
		AddToActivity.requestAddOnResume(activity);
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import pelmezo.mobilemusic.http.auth.AccountRequester;

/**
 * Back on AddToActivity's wait for the automatic login: stops waiting and puts the login flag
 * back as it was.
 */
final class LoginPromptListener implements OnCancelListener {
	final AddToActivity activity;

	LoginPromptListener(AddToActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AccountRequester.getInstance().setLoginPending(activity.savedLoginState);
		AddToActivity.clearWaitDialog(activity);
	}
}

package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

import pelmezo.mobilemusic.http.auth.AccountRequester;

/**
 * Back on the wait for the automatic login that the order button started: the order is dropped
 * and the requester's login flag is put back.
 */
class LoginCancelListener implements DialogInterface.OnCancelListener {
	private final MusicPrivilegeDownloadMonthlyPaymentActivity activity;

	LoginCancelListener(MusicPrivilegeDownloadMonthlyPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.loginDialog = null;
		activity.loginPending = false;
		AccountRequester.getInstance().setLoginPending(activity.previousLoginState);
	}
}

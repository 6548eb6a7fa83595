package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

import pelmezo.mobilemusic.http.auth.AccountRequester;

/**
 * Back on the wait for the automatic login that a tap on a pack started: the tap is dropped and
 * the requester's login flag is put back.
 */
class ItemLoginCancelListener implements DialogInterface.OnCancelListener {
	private final MusicPrivilegeDownloadMonthlyPaymentActivity activity;

	ItemLoginCancelListener(MusicPrivilegeDownloadMonthlyPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.loginDialog = null;
		activity.pendingPolicyPosition = -1;
		AccountRequester.getInstance().setLoginPending(activity.previousLoginState);
	}
}

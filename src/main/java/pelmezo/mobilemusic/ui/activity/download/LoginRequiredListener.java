package pelmezo.mobilemusic.ui.activity.download;

import android.content.DialogInterface;

import pelmezo.mobilemusic.http.auth.AccountRequester;

/**
 * Back on BatchDownLoadActivity's "waiting for sign-in" dialog: stops waiting and gives the
 * automatic sign-in its earlier flag back.
 */
final class LoginRequiredListener implements DialogInterface.OnCancelListener {
	final BatchDownLoadActivity activity;

	LoginRequiredListener(BatchDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AccountRequester.getInstance().setLoginPending(activity.previousWlanFlag);
		BatchDownLoadActivity.clearConfirmDialog(activity);
	}
}

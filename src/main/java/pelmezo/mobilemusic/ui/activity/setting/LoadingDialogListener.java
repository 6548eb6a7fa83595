package pelmezo.mobilemusic.ui.activity.setting;

import android.content.DialogInterface;

/**
 * Back on the "checking for an update" wait dialog: drops the pending request, so its reply is
 * ignored.
 */
final class LoadingDialogListener implements DialogInterface.OnCancelListener {
	final SettingActivity activity;

	LoadingDialogListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.requestSender != null) {
			activity.requestSender.cancel(activity.pendingRequest);
		}
		activity.pendingRequest = null;
		activity.loadingDialog = null;
	}
}

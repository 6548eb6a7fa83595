package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

/**
 * Back on the launch screen's network prompt: like "Cancel", the app does not start.
 */
class WlanDialogDismissListener implements DialogInterface.OnCancelListener {
	private final SplashActivity activity;

	WlanDialogDismissListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dialog = null;
		activity.finish();
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

/**
 * "Cancel" on the launch screen's network prompt: the app does not start.
 */
class WlanDialogCancelListener implements DialogInterface.OnClickListener {
	private final SplashActivity activity;

	WlanDialogCancelListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog = null;
		activity.finish();
	}
}

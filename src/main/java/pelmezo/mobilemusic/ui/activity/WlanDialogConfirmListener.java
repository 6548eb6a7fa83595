package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

/**
 * "OK" on the launch screen's network prompt: the start goes on.
 */
class WlanDialogConfirmListener implements DialogInterface.OnClickListener {
	private final SplashActivity activity;

	WlanDialogConfirmListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog = null;
		activity.launchNextScreen();
	}
}

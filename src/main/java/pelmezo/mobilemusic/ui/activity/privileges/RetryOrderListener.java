package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * The OK button of MiguCoinChargeMobileUserAcitivity's "download could not be added" message. The dialog closes, the screen forgets it and ends.
 */
final class RetryOrderListener implements DialogInterface.OnClickListener {
	final MiguCoinChargeMobileUserAcitivity activity;

	RetryOrderListener(MiguCoinChargeMobileUserAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
		activity.finish();
	}
}

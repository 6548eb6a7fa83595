package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * The OK button of MiguCoinChargeMobileUserAcitivity's "storage space is short" message. The dialog closes, the screen forgets it and ends.
 */
final class ConfirmTopUpListener implements DialogInterface.OnClickListener {
	final MiguCoinChargeMobileUserAcitivity activity;

	ConfirmTopUpListener(MiguCoinChargeMobileUserAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
		activity.finish();
	}
}

package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * The button of MiguCoinChargeMobileUserAcitivity's top-up tips. The dialog closes; the screen forgets it.
 */
final class TipDismissListener implements DialogInterface.OnClickListener {
	final MiguCoinChargeMobileUserAcitivity activity;

	TipDismissListener(MiguCoinChargeMobileUserAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

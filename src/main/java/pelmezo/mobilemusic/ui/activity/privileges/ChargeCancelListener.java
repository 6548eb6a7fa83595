package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * Back while MiguCoinChargeMobileUserAcitivity loads the account: drops the request and shows the
 * error view, which loads the account again when tapped.
 */
final class ChargeCancelListener implements DialogInterface.OnCancelListener {
	final MiguCoinChargeMobileUserAcitivity activity;

	ChargeCancelListener(MiguCoinChargeMobileUserAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.progressDialog = null;
		activity.chargeController.cancel();
		activity.showLoadError();
	}
}

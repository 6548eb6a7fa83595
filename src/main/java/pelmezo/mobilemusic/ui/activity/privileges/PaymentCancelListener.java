package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * Back on MiguCoinChargeMobileUserAcitivity's wait dialog of a top-up: drops the top-up request.
 */
final class PaymentCancelListener implements DialogInterface.OnCancelListener {
	final MiguCoinChargeMobileUserAcitivity activity;

	PaymentCancelListener(MiguCoinChargeMobileUserAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.progressDialog = null;
		activity.chargeController.cancel();
	}
}

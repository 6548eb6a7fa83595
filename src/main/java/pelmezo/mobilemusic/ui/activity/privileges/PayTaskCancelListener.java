package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * Back on MiguCoinChargeMobileUserAcitivity's wait dialog of a payment: drops the payment request.
 */
final class PayTaskCancelListener implements DialogInterface.OnCancelListener {
	final MiguCoinChargeMobileUserAcitivity activity;

	PayTaskCancelListener(MiguCoinChargeMobileUserAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.progressDialog = null;
		activity.chargeController.cancel();
	}
}

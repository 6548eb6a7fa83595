package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * Back while MiguCoinChargeMobileUserAcitivity loads the song's price after the account: drops
 * the request and shows the error view, which loads both again when tapped.
 */
final class AccountCancelListener implements DialogInterface.OnCancelListener {
	final MiguCoinChargeMobileUserAcitivity activity;

	AccountCancelListener(MiguCoinChargeMobileUserAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.progressDialog = null;
		activity.orderHelper.cancel();
		activity.showLoadError();
	}
}

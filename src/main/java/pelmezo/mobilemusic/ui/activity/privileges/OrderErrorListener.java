package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * "OK" on the notice that the member order was refused: the notice closes.
 */
class OrderErrorListener implements DialogInterface.OnClickListener {
	private final MusicPrivilegeDownloadMonthlyPaymentActivity activity;

	OrderErrorListener(MusicPrivilegeDownloadMonthlyPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

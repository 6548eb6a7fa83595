package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * "OK" on the server-error notice (3004): the notice closes; a tap on the empty view retries.
 */
class ServiceErrorListener implements DialogInterface.OnClickListener {
	private final MusicPrivilegeDownloadMonthlyPaymentActivity activity;

	ServiceErrorListener(MusicPrivilegeDownloadMonthlyPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

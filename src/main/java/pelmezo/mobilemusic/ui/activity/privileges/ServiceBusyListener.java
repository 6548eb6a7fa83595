package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * "OK" on the timeout notice (3006): the notice closes; a tap on the empty view retries.
 */
class ServiceBusyListener implements DialogInterface.OnClickListener {
	private final MusicPrivilegeDownloadMonthlyPaymentActivity activity;

	ServiceBusyListener(MusicPrivilegeDownloadMonthlyPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

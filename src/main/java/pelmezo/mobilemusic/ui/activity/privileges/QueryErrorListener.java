package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * "OK" on the notice that a reply could not be read: the notice closes.
 */
class QueryErrorListener implements DialogInterface.OnClickListener {
	private final MusicPrivilegeDownloadMonthlyPaymentActivity activity;

	QueryErrorListener(MusicPrivilegeDownloadMonthlyPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

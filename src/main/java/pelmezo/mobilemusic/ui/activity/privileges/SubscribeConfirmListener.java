package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * "OK" on the confirmation of a monthly pack: that pack (the list row at position) is ordered.
 */
class SubscribeConfirmListener implements DialogInterface.OnClickListener {
	private final MusicPrivilegeDownloadMonthlyPaymentActivity activity;
	private final int position;

	SubscribeConfirmListener(MusicPrivilegeDownloadMonthlyPaymentActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
		activity.requestSubscribe(activity.policies.get(position).serviceid);
	}
}

package pelmezo.mobilemusic.ui.activity.online.search;

import android.content.DialogInterface;

/**
 * Cancelling the ranking's loading dialog only drops it; the request goes on.
 */
class RankingLoadingCancelListener implements DialogInterface.OnCancelListener {
	private final RankingDetailsListActivity activity;

	RankingLoadingCancelListener(RankingDetailsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		RankingDetailsListActivity.clearLoadingDialog(activity);
	}
}

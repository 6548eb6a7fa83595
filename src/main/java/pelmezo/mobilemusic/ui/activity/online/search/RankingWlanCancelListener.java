package pelmezo.mobilemusic.ui.activity.online.search;

import android.content.DialogInterface;

/**
 * Declining to play over the mobile network only closes the question.
 */
class RankingWlanCancelListener implements DialogInterface.OnClickListener {
	private final RankingDetailsListActivity activity;

	RankingWlanCancelListener(RankingDetailsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RankingDetailsListActivity.clearLoadingDialog(activity);
	}
}

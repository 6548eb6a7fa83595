package pelmezo.mobilemusic.ui.activity.online.search;

import android.view.View;

/**
 * A tap on the empty or error view asks for the page after the last one loaded again.
 */
class RankingNothingClickListener implements View.OnClickListener {
	private final RankingDetailsListActivity activity;

	RankingNothingClickListener(RankingDetailsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadPage(activity.pageIndex);
	}
}

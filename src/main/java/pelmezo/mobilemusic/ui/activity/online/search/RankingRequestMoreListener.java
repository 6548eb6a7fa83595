package pelmezo.mobilemusic.ui.activity.online.search;

import pelmezo.mobilemusic.view.RequestMoreListener;

/**
 * Asks for the ranking's page after the last one loaded.
 */
class RankingRequestMoreListener implements RequestMoreListener {
	private final RankingDetailsListActivity activity;

	RankingRequestMoreListener(RankingDetailsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadMore() {
		activity.loadPage(activity.pageIndex);
	}
}

/*
 * Asks for the next page of song results for the current keyword.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import pelmezo.mobilemusic.view.RequestMoreListener;

/**
 * Asks for the next page of song results.
 */
class SearchRequestMoreListener implements RequestMoreListener {
	private final SearchResultActivity activity;

	SearchRequestMoreListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadMore() {
		// Asks only when no search is running and pages remain; for example, with 2 of 3 pages
		// loaded, page 3 is requested and searching stays true while that request runs.
		if (!activity.searching && activity.pageIndex < activity.totalPages) {
			activity.searching = activity.searchRequester.search(activity.keyword, 5020, activity.pageIndex + 1);
		}
	}
}

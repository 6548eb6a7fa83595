package pelmezo.mobilemusic.ui.activity.online.search;

import android.view.View;

/**
 * A tap on the search box opens the drop-down of stored keywords.
 */
class SearchInputClickListener implements View.OnClickListener {
	private final SearchResultActivity activity;

	SearchInputClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshHistory();
		if (!activity.historyList.isEmpty()) {
			activity.searchInput.showDropDown();
		}
	}
}

package pelmezo.mobilemusic.ui.activity.online.search;

import android.view.View;
import android.widget.AdapterView;
import pelmezo.mobilemusic.R;

/**
 * A stored keyword picked from the drop-down is searched; the last row, "clear history", clears
 * the stored keywords and the box instead.
 */
class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {
	private final SearchResultActivity activity;

	SearchHistoryItemClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == parent.getCount() - 1
				&& activity.getString(R.string.search_clear_text).equals(parent.getItemAtPosition(position))) {
			SearchResultActivity.clearSearchHistory(activity);
			activity.searchInput.setText("");
			activity.refreshHistory();
			return;
		}
		activity.doSearch();
	}
}

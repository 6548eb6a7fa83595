package pelmezo.mobilemusic.ui.activity.online.search;

import android.view.View;

/**
 * A tap on the song results' empty or error view runs the search again.
 */
class SearchNothingClickListener implements View.OnClickListener {
	private final SearchResultActivity activity;

	SearchNothingClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.doSearch();
	}
}

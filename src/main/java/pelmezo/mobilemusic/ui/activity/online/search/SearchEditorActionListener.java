package pelmezo.mobilemusic.ui.activity.online.search;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search (or enter) key in the search box runs the search.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
	private final SearchResultActivity activity;

	SearchEditorActionListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		activity.doSearch();
		return true;
	}
}

/*
 * Resets the search screen's page index after every edit of the keyword, so the next search starts
 * from the first page.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed keyword starts its song results again from the first page.
 */
class SearchInputTextWatcher implements TextWatcher {
	private final SearchResultActivity activity;

	SearchInputTextWatcher(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only afterTextChanged acts; the other two callbacks do nothing.
		SearchResultActivity.resetPageIndex(activity);
	}
}

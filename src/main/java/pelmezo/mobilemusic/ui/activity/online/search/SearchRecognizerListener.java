package pelmezo.mobilemusic.ui.activity.online.search;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

/**
 * Recognised speech replaces the search box's text; at the end of the input it is searched.
 */
class SearchRecognizerListener implements RecognizerDialogListener {
	private final SearchResultActivity activity;

	SearchRecognizerListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResults(ArrayList results, boolean isLast) {
		StringBuilder text = new StringBuilder();
		for (Object o : results) {
			text.append(((RecognizerResult) o).text);
		}
		activity.searchInput.setText(text);
		activity.searchInput.setSelection(text.length());
		if (isLast) {
			activity.doSearch();
		}
	}
}

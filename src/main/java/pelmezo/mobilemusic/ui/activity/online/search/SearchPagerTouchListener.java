package pelmezo.mobilemusic.ui.activity.online.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the result pages closes the keyword drop-down; the touch goes on to the pages.
 */
class SearchPagerTouchListener implements View.OnTouchListener {
	private final SearchResultActivity activity;

	SearchPagerTouchListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.searchInput.dismissDropDown();
		return false;
	}
}

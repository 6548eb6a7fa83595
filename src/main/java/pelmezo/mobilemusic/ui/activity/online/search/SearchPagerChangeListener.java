/*
 * Keeps the tab row in step with the result pager.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Swiping the result pages selects the matching tab.
 */
class SearchPagerChangeListener implements ViewPager.OnPageChangeListener {
	private final SearchResultActivity activity;

	SearchPagerChangeListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		((View) activity.tabViews.get(activity.currentTab)).setSelected(false);
		// Updated between the two calls, so the old tab is cleared before the new one is selected.
		activity.currentTab = position;
		((View) activity.tabViews.get(position)).setSelected(true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

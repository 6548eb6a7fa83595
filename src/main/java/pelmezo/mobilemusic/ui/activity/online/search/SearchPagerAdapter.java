/*
 * Shows a fixed list of prepared page views in a ViewPager, adding a page to the container when
 * asked and removing it when dropped.
 */
package pelmezo.mobilemusic.ui.activity.online.search;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The find page's pager over its fixed page views (topics, categories, singers).
 */
class SearchPagerAdapter extends PagerAdapter {
	private FindMusicActivity activity;
	private List pages;

	SearchPagerAdapter(FindMusicActivity activity, List pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		// After release the pages are null and the pager sees no pages.
		return pages == null ? 0 : pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key returned by instantiateItem.
		return view == object;
	}

	/**
	 * Drops the page views and the activity so the adapter holds no views after the screen ends.
	 */
	void release() {
		pages = null;
		activity = null;
	}
}

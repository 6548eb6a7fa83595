package pelmezo.mobilemusic.ui.activity.online.search;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * A pager over a fixed list of page views. setItems must be called before the adapter is attached,
 * because getCount reads items.
 */
public class SearchResultActivity$CustomPagerAdapter
        extends PagerAdapter {

    final SearchResultActivity activity;
    private ArrayList items;

    public SearchResultActivity$CustomPagerAdapter(SearchResultActivity activity) {
        super();
        this.activity = activity;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) this.items.get(position));
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) this.items.get(position));
        return this.items.get(position);
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        // Each page's key object is its view, so an identity check matches the page to its view.
        return container == object;
    }
}

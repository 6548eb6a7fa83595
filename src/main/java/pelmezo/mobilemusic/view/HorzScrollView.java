package pelmezo.mobilemusic.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The main screen's sliding pane: a row of pages side by side that scrolls one whole page at a
 * time. Page 0 is a see-through placeholder over the side menu, page 1 the content. A drag snaps
 * to the nearer page on release.
 */
public class HorzScrollView extends HorizontalScrollView {
	/** The page that shows the side menu. */
	public static final int PAGE_MENU = 0;
	/** The page that shows the content. */
	public static final int PAGE_CONTENT = 1;

	private View menuView;
	private View[] pages = new View[0];
	private int index = PAGE_CONTENT;
	private boolean allowScroll = true;
	private int viewPagerItem = -1;
	private ScrollViewListener listener;

	public HorzScrollView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
	}

	/** The menu that lies under the placeholder page. */
	public void setMenuView(View menuView) {
		this.menuView = menuView;
	}

	/**
	 * Lays the pages into the row (the view's one child). Each is a screen wide, except the first,
	 * which leaves sizeToShow pixels of the next page in sight. The content page is shown.
	 */
	public void setPages(View[] children, int sizeToShow) {
		ViewGroup row = (ViewGroup) getChildAt(0);
		int width = getResources().getDisplayMetrics().widthPixels;
		pages = children;
		for (int i = 0; i < children.length; i++) {
			int pageWidth = i == 0 ? width - sizeToShow : width;
			row.addView(children[i], new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		index = Math.min(PAGE_CONTENT, children.length - 1);
		post(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	/** The page shown: PAGE_MENU or PAGE_CONTENT. */
	public int getIndex() {
		return index;
	}

	/** Scrolls to the page; a number outside the row goes to the nearest end. */
	public void scrollToPage(int page) {
		if (pages.length == 0) {
			return;
		}
		index = Math.max(0, Math.min(page, pages.length - 1));
		smoothScrollTo(pageOffset(index), 0);
	}

	/** Puts the shown page back in place at once, e.g. after the row was laid out again. */
	public void refresh() {
		if (pages.length > 0) {
			scrollTo(pageOffset(index), 0);
		}
	}

	/** Whether a drag may move the pages. */
	public void setAllowScroll(boolean allowScroll) {
		this.allowScroll = allowScroll;
	}

	/**
	 * The item shown by a pager on the content page, or -1 when it has none. While that pager is
	 * past its first item, drags belong to it.
	 */
	public void setViewPagerCurrentItem(int item) {
		viewPagerItem = item;
	}

	/** Hears every change of the scroll position; null for none. */
	public void setOnHorzScrollViewListener(ScrollViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!allowScroll || viewPagerItem > 0) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!allowScroll) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			scrollToPage(nearestPage());
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrolled();
		}
	}

	/** Left edge of the page, in pixels from the start of the row. */
	private int pageOffset(int page) {
		int offset = 0;
		for (int i = 0; i < page; i++) {
			offset += pageWidth(i);
		}
		return offset;
	}

	private int pageWidth(int page) {
		ViewGroup.LayoutParams params = pages[page].getLayoutParams();
		return params != null && params.width > 0 ? params.width : pages[page].getWidth();
	}

	/** The page whose left edge is nearest to the scroll position. */
	private int nearestPage() {
		int x = getScrollX();
		int best = 0;
		for (int i = 1; i < pages.length; i++) {
			if (Math.abs(pageOffset(i) - x) < Math.abs(pageOffset(best) - x)) {
				best = i;
			}
		}
		return best;
	}
}

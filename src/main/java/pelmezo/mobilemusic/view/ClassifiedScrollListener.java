package pelmezo.mobilemusic.view;

import android.widget.AbsListView;

/**
 * Scrolling the classified list to its last row asks for the next page while pages remain.
 */
class ClassifiedScrollListener implements AbsListView.OnScrollListener {
	private final ClassifiedListView view;

	ClassifiedScrollListener(ClassifiedListView view) {
		this.view = view;
	}

	@Override
	public void onScrollStateChanged(AbsListView list, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.adapter != null && view.currentPage < view.pageCount
				&& list.getLastVisiblePosition() == list.getCount() - 1) {
			view.requestPage(view.currentPage + 1);
		}
	}

	@Override
	public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

package pelmezo.mobilemusic.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scrolling the ranking grid to its last cell shows the loading row and asks for the next page
 * while pages remain.
 */
class RankingScrollListener implements AbsListView.OnScrollListener {
	private final RankingGridView view;

	RankingScrollListener(RankingGridView view) {
		this.view = view;
	}

	@Override
	public void onScrollStateChanged(AbsListView grid, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.page < view.pageCount
				&& grid.getLastVisiblePosition() == grid.getCount() - 1) {
			view.loadingView.setVisibility(View.VISIBLE);
			view.requestPage();
		}
	}

	@Override
	public void onScroll(AbsListView grid, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

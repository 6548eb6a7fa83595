package pelmezo.mobilemusic.ui.activity.local;

import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Scroll listener of the artist list in LocalColumnActivity: while the list scrolls, the overlay
 * shows the first letter of the top artist and the side bar marks its section; a second after the
 * list stops, the overlay hides.
 */
final class ColumnScrollListener implements OnScrollListener {
	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final LocalColumnActivity activity;

	ColumnScrollListener(LocalColumnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.savedPosition = firstVisibleItem;
		Cursor cursor = activity.cursor;
		if (activity.primaryAdapter == null || cursor == null || cursor.isClosed()
				|| !cursor.moveToPosition(firstVisibleItem)) {
			return;
		}
		String pinyin = cursor.getString(cursor.getColumnIndexOrThrow("artist_pingyin"));
		char letter = pinyin == null || pinyin.length() == 0 ? '#' : pinyin.charAt(0);
		activity.letterOverlay.setText(String.valueOf(LETTERS.indexOf(letter) == -1 ? '#' : letter));
		activity.sideBar.setSelectedIndex(activity.primaryAdapter.getSectionForPosition(firstVisibleItem));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.savedState = scrollState;
		if (activity.handler == null) {
			return;
		}
		activity.handler.removeCallbacks(activity.hideOverlayTask);
		if (scrollState == SCROLL_STATE_IDLE) {
			activity.handler.postDelayed(activity.hideOverlayTask, 1000);
		} else {
			activity.letterOverlay.setVisibility(View.VISIBLE);
		}
	}
}

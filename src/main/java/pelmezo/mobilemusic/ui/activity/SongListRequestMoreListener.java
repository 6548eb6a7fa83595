/*
 * Hands a list view's request for more rows to the song list screen, which asks for its next page.
 */
package pelmezo.mobilemusic.ui.activity;

import pelmezo.mobilemusic.view.RequestMoreListener;

/**
 * Asks for the song list's next page.
 */
class SongListRequestMoreListener implements RequestMoreListener {
	private final SongListActivity activity;

	SongListRequestMoreListener(SongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadMore() {
		activity.requestNextPage();
	}
}

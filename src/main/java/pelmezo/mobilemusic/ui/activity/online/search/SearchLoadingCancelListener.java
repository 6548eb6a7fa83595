package pelmezo.mobilemusic.ui.activity.online.search;

import android.content.DialogInterface;

/**
 * Cancelling the search's loading dialog drops it and lets a new search start.
 */
class SearchLoadingCancelListener implements DialogInterface.OnCancelListener {
	private final SearchResultActivity activity;

	SearchLoadingCancelListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.loadingDialog = null;
		activity.searching = false;
	}
}

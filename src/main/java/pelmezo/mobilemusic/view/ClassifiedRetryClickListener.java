package pelmezo.mobilemusic.view;

import android.view.View;

/**
 * A tap on the classified list's network-error view loads the first page again.
 */
class ClassifiedRetryClickListener implements View.OnClickListener {
	private final ClassifiedListView view;

	ClassifiedRetryClickListener(ClassifiedListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.errorView.setVisibility(View.GONE);
		view.requestPage(view.currentPage + 1);
	}
}

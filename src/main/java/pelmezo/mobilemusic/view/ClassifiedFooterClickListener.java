package pelmezo.mobilemusic.view;

import android.view.View;

/**
 * A tap on the classified list's footer asks for the next page while pages remain.
 */
class ClassifiedFooterClickListener implements View.OnClickListener {
	private final ClassifiedListView view;

	ClassifiedFooterClickListener(ClassifiedListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.currentPage < view.pageCount) {
			view.requestPage(view.currentPage + 1);
		}
	}
}

package pelmezo.mobilemusic.view;

import android.view.View;

/**
 * A tap on the ranking grid's network-error view asks for the next page again.
 */
class RetryClickListener implements View.OnClickListener {
	private final RankingGridView view;

	RetryClickListener(RankingGridView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.emptyView.setVisibility(View.GONE);
		view.requestPage();
	}
}

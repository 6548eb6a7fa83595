package pelmezo.mobilemusic.view;

import android.view.View;

/**
 * Asks the ranking grid for its next page again.
 */
class RankingClickListener implements View.OnClickListener {
	private final RankingGridView view;

	RankingClickListener(RankingGridView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.requestPage();
	}
}

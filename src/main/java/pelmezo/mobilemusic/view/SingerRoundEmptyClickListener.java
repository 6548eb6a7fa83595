package pelmezo.mobilemusic.view;

import android.view.View;

/**
 * A tap on the singer list's network-error view loads the singers again.
 */
class SingerRoundEmptyClickListener implements View.OnClickListener {
	private final SingerRoundListView view;

	SingerRoundEmptyClickListener(SingerRoundListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.emptyView.setVisibility(View.GONE);
		view.requestData();
	}
}

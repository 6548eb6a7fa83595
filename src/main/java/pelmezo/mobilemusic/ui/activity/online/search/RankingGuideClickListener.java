package pelmezo.mobilemusic.ui.activity.online.search;

import android.view.View;
import android.content.Context;

/**
 * A tap on the first-visit guide hides it for good and shows the loading dialog that it covered.
 */
class RankingGuideClickListener implements View.OnClickListener {
	private final RankingDetailsListActivity activity;

	RankingGuideClickListener(RankingDetailsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.guideView.setVisibility(View.GONE);
		RankingDetailsListActivity.disableGuide(activity);
		activity.getSharedPreferences("SP_First_SongList", Context.MODE_PRIVATE).edit().putBoolean("SP_First_SongList", false).commit();
		if (activity.loadingDialog != null) {
			activity.loadingDialog.show();
		}
	}
}

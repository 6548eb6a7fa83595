package pelmezo.mobilemusic.ui.activity.online.search;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Agreeing to play over the mobile network turns the WLAN-only setting off and plays the list.
 */
class RankingWlanConfirmListener implements DialogInterface.OnClickListener {
	private final RankingDetailsListActivity activity;
	private final SharedPreferences preferences;

	RankingWlanConfirmListener(RankingDetailsListActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RankingDetailsListActivity.clearLoadingDialog(activity);
		preferences.edit().putBoolean("is_just_use_wlan_play", false).commit();
		activity.songListView.playAll();
	}
}

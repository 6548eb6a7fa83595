package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Agreeing to play over the mobile network turns the WLAN-only setting off and plays the list.
 */
class SongListWlanPlayConfirmListener implements DialogInterface.OnClickListener {
	private final SongListActivity activity;
	private final SharedPreferences preferences;

	SongListWlanPlayConfirmListener(SongListActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog = null;
		preferences.edit().putBoolean("is_just_use_wlan_play", false).commit();
		activity.songListView.playAll();
	}
}

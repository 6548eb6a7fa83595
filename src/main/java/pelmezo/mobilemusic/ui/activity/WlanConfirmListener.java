package pelmezo.mobilemusic.ui.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * "OK" on the player's "play on mobile data?" question, asked when play is pressed: the WLAN-only
 * setting is turned off, the player may stream again, and the song plays.
 */
final class WlanConfirmListener implements OnClickListener {
	final MusicPlayerActivity activity;
	final SharedPreferences preferences;

	WlanConfirmListener(MusicPlayerActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
		preferences.edit().putBoolean("is_just_use_wlan_play", false).commit();
		activity.playController.setNetworkRestricted(false);
		if (activity.playController.getCurrentSong() == null) {
			activity.playController.play(activity.currentSong);
		} else {
			activity.playController.play();
		}
		activity.handler.sendEmptyMessage(5);
	}
}

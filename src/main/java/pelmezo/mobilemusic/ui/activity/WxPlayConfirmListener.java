package pelmezo.mobilemusic.ui.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import pelmezo.mobilemusic.bean.Song;

/**
 * "OK" on the player's "play on mobile data?" question, asked after the player refused to stream
 * for the WLAN-only setting: the setting is turned off, the player may stream again, and the
 * refused song plays.
 */
final class WxPlayConfirmListener implements OnClickListener {
	final MusicPlayerActivity activity;
	final SharedPreferences preferences;

	WxPlayConfirmListener(MusicPlayerActivity activity, SharedPreferences preferences) {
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
		Song song = activity.playController.getCurrentSong();
		activity.playController.play(song != null ? song : activity.currentSong);
		activity.handler.sendEmptyMessage(5);
	}
}

package pelmezo.mobilemusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.player.MusicPlayer;

/**
 * Pauses the player when the earphones are pulled out (AUDIO_BECOMING_NOISY), if the setting
 * "pause when extracting earphones" (prefs pause_when_extract_earphone, off by default) is on.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
	private static HeadsetPlugReceiver instance;

	public HeadsetPlugReceiver() {
	}

	/** The receiver the application registers. */
	public static synchronized HeadsetPlugReceiver getInstance() {
		if (instance == null) {
			instance = new HeadsetPlugReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
			return;
		}
		boolean pause = context.getSharedPreferences("pause_when_extract_earphone", Context.MODE_PRIVATE)
				.getBoolean("is_pause_when_extract_earphone", false);
		if (!pause) {
			return;
		}
		AppComponent component = MobileMusicApplication.getInstance().getSessionManager();
		MusicPlayer player = component == null ? null : component.getPlayer();
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}
}

package pelmezo.mobilemusic.util;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Readies a screen that plays music for the user: its volume keys set the music volume.
 */
public class ActivityHelper {
	public ActivityHelper(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}

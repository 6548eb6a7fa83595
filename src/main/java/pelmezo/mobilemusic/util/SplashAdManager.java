package pelmezo.mobilemusic.util;

import android.content.SharedPreferences;

import pelmezo.mobilemusic.MobileMusicApplication;

import java.util.Date;

/**
 * The splash advert stored on the device, in the preferences file splash_ad: image_path (a
 * picture file), start_time and end_time (ms since 1970), target (what a tap opens; optional).
 */
public final class SplashAdManager {
	private static final String PREFS = "splash_ad";

	private static SplashAdInfo adInfo;

	private SplashAdManager() {
	}

	/** Reads the stored advert; with none (or an incomplete one) there is no advert. */
	public static synchronized void load() {
		adInfo = null;
		MobileMusicApplication app = MobileMusicApplication.getInstance();
		if (app == null || app.getBaseContext() == null) {
			return;
		}
		SharedPreferences prefs = app.getSharedPreferences(PREFS, 0);
		String imagePath = prefs.getString("image_path", null);
		long start = prefs.getLong("start_time", -1L);
		long end = prefs.getLong("end_time", -1L);
		if (imagePath == null || start < 0L || end < 0L) {
			return;
		}
		SplashAdInfo info = new SplashAdInfo();
		info.imagePath = imagePath;
		info.startTime = new Date(start);
		info.endTime = new Date(end);
		info.target = prefs.getString("target", null);
		adInfo = info;
	}

	/** The advert that load() found, or null. */
	public static synchronized SplashAdInfo getAdInfo() {
		return adInfo;
	}
}

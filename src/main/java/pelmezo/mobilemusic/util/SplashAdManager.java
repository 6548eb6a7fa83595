package pelmezo.mobilemusic.util;

import android.content.SharedPreferences;
import android.content.Context;

import pelmezo.mobilemusic.MobileMusicApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The splash advert stored on the device, in the preferences file splash_ad: image_path (a
 * picture file), start_time and end_time (ms since 1970), target (what a tap opens; optional).
 * store() keeps the advert that comes with the start-up data, for the next start.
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
		SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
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

	/**
	 * Fetches the advert's image into the app's files on a thread of its own, then stores the
	 * advert. Times are yyyyMMddHHmmss; without an image or times nothing changes.
	 */
	public static void store(final String imageUrl, String start, String end, final String target) {
		final Date from;
		final Date to;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
			from = format.parse(start);
			to = format.parse(end);
		} catch (Exception e) {
			return;
		}
		final MobileMusicApplication app = MobileMusicApplication.getInstance();
		if (imageUrl == null || imageUrl.length() == 0 || app == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File image = new File(app.getFilesDir(), PREFS);
				File part = new File(app.getFilesDir(), PREFS + ".part");
				try {
					InputStream in = new URL(imageUrl).openStream();
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buffer = new byte[4096];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
						out.close();
					}
					if (!part.renameTo(image)) {
						throw new IOException("Could not replace " + image.getPath());
					}
					app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("image_path", image.getPath())
							.putLong("start_time", from.getTime()).putLong("end_time", to.getTime())
							.putString("target", target).commit();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "SplashAdManager").start();
	}

	/** The advert that load() found, or null. */
	public static synchronized SplashAdInfo getAdInfo() {
		return adInfo;
	}
}

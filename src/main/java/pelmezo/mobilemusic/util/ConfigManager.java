package pelmezo.mobilemusic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Process;

/**
 * Counts the app's network traffic: what this run has used and the total over all runs, kept in
 * the preferences file FlowControlInfo.
 */
public class ConfigManager {
	private static final String PREFS = "FlowControlInfo";
	/** The app's traffic counter (bytes) when this run began. */
	private static final String KEY_BASE = "flowBase";
	/** Bytes used by earlier runs. */
	private static final String KEY_TOTAL = "flowTotal";
	/** Bytes used by the last run, as last seen. */
	private static final String KEY_LAST_RUN = "flowLastRun";
	private static final float BYTES_PER_MB = 1024.0f * 1024.0f;

	private static ConfigManager instance;

	private final Context context;
	private final SharedPreferences prefs;

	private ConfigManager(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The running application's instance. */
	public static synchronized ConfigManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ConfigManager(app);
		}
		return instance;
	}

	/**
	 * Starts counting a new run: the last run's traffic joins the total, and this run counts from
	 * the app's traffic counter now.
	 */
	public synchronized void load() {
		long total = prefs.getLong(KEY_TOTAL, 0L) + prefs.getLong(KEY_LAST_RUN, 0L);
		prefs.edit().putLong(KEY_TOTAL, total).putLong(KEY_LAST_RUN, 0L).putLong(KEY_BASE, appBytes()).commit();
	}

	/** This run's traffic in MB, with two decimals. */
	public synchronized float getCurrentFlow() {
		return Math.round(currentRunBytes() / BYTES_PER_MB * 100.0f) / 100.0f;
	}

	/** The traffic of all runs, this one included, in bytes. */
	public synchronized long getTotalFlow() {
		return prefs.getLong(KEY_TOTAL, 0L) + currentRunBytes();
	}

	/** Bytes this run has used; also kept, so the next load() can add them to the total. */
	private long currentRunBytes() {
		long used = Math.max(0L, appBytes() - prefs.getLong(KEY_BASE, 0L));
		prefs.edit().putLong(KEY_LAST_RUN, used).commit();
		return used;
	}

	/** Bytes the app has received and sent since the device started; 0 when not counted. */
	private static long appBytes() {
		int uid = Process.myUid();
		long received = TrafficStats.getUidRxBytes(uid);
		long sent = TrafficStats.getUidTxBytes(uid);
		return Math.max(0L, received) + Math.max(0L, sent);
	}
}

package pelmezo.mobilemusic.db;

import android.content.Context;
import android.content.SharedPreferences;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.UserSession;

/**
 * The app's persistent settings, kept in the private SharedPreferences file "settings".
 */
public final class SettingsDb {
	private static final String PREFS_NAME = "settings";

	private static final String KEY_LAUNCHED = "launched";
	private static final String KEY_ENABLED = "enabled";
	private static final String KEY_START_TAB = "start_tab";
	private static final String KEY_PLAY_MODE = "play_mode";
	private static final String KEY_DOLBY = "dolby_enabled";
	private static final String KEY_BEST_QUALITY = "prefer_best_quality";
	private static final String KEY_HIGH_QUALITY = "prefer_high_quality";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_NETWORK_TIP = "network_tip";
	private static final String KEY_WLAN_ONLY_TIP = "wlan_only_tip";
	private static final String KEY_CELLULAR_PLAY = "cellular_play";
	private static final String KEY_CELLULAR_DOWNLOAD = "cellular_download";
	private static final String KEY_SCROLL_TO_FIRST = "scroll_to_first";
	private static final String KEY_MIGU_PAY = "migu_pay";
	private static final String KEY_PAY_ID = "pay_id";
	private static final String KEY_PAY_WITH_ACCOUNT = "pay_with_account";

	/** Whether this process is the app's first run; set by initialize(). */
	private static boolean firstLaunch = false;

	private SettingsDb() {
	}

	private static SharedPreferences prefs() {
		return MobileMusicApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void put(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	/**
	 * Called once at process start: notes whether the app has ever run before (see isFirstLaunch)
	 * and records that it has now.
	 */
	public static void initialize() {
		SharedPreferences prefs = prefs();
		firstLaunch = !prefs.getBoolean(KEY_LAUNCHED, false);
		if (firstLaunch) {
			prefs.edit().putBoolean(KEY_LAUNCHED, true).commit();
		}
	}

	/** File name of the app database. */
	public static String getDbName() {
		return DbInitializer.DB_NAME;
	}

	/** Stores the "enabled" flag, which the application clears at every start. */
	public static void setEnabled(boolean enabled) {
		put(KEY_ENABLED, enabled);
	}

	/** True while this process is the first run of the app on the device. */
	public static boolean isFirstLaunch() {
		return firstLaunch;
	}

	/** Remembers the main-menu page (1..11) to open at the next start. */
	public static void saveTab(int tab) {
		prefs().edit().putInt(KEY_START_TAB, tab).commit();
	}

	/** The saved main-menu page; 1 (recommendations) when none is saved. */
	public static int getStartTab() {
		return prefs().getInt(KEY_START_TAB, 1);
	}

	/** Saves the play mode: 0 shuffle, 1 repeat one, 2 in order. */
	public static void savePlayMode(int mode) {
		prefs().edit().putInt(KEY_PLAY_MODE, mode).commit();
	}

	/** The saved play mode; 2 (in order) when none is saved. */
	public static int getPlayMode() {
		return prefs().getInt(KEY_PLAY_MODE, 2);
	}

	/** Whether members hear Dolby sources when a song has them; off by default. */
	public static boolean isDolbyPreferred() {
		return prefs().getBoolean(KEY_DOLBY, false);
	}

	public static void setDolbyEnabled(boolean enabled) {
		put(KEY_DOLBY, enabled);
	}

	/**
	 * Whether the signed-in user may switch this song to Dolby sound: only members (grade 2 or
	 * 3) and users with the online-music monthly order may. Signed-out users may not.
	 */
	public static boolean canPlayDolby(Context context, String contentId) {
		if (UserSession.currentUser == null || contentId == null || contentId.length() == 0) {
			return false;
		}
		return UserSession.currentUser.member == 2 || UserSession.currentUser.member == 3
				|| UserSession.currentUser.order == 1;
	}

	/** Whether the best sound quality is preferred on WLAN; off by default. */
	public static boolean preferBestQuality() {
		return prefs().getBoolean(KEY_BEST_QUALITY, false);
	}

	/** Whether high sound quality is preferred on mobile networks; off by default. */
	public static boolean preferHighQuality() {
		return prefs().getBoolean(KEY_HIGH_QUALITY, false);
	}

	public static void setPreferBestQuality(boolean prefer) {
		put(KEY_BEST_QUALITY, prefer);
	}

	public static void setPreferHighQuality(boolean prefer) {
		put(KEY_HIGH_QUALITY, prefer);
	}

	/** The remembered login phone number, or null. */
	public static String getUserName() {
		return prefs().getString(KEY_USER_NAME, null);
	}

	public static void setUserName(String userName) {
		prefs().edit().putString(KEY_USER_NAME, userName).commit();
	}

	/** The remembered login password, or null. */
	public static String getPassword() {
		return prefs().getString(KEY_PASSWORD, null);
	}

	public static void setPassword(String password) {
		prefs().edit().putString(KEY_PASSWORD, password).commit();
	}

	/** Whether the start-up prompt about mobile data is shown; on until turned off. */
	public static boolean isNetworkTipEnabled() {
		return prefs().getBoolean(KEY_NETWORK_TIP, true);
	}

	public static void setNetworkTipEnabled(boolean enabled) {
		put(KEY_NETWORK_TIP, enabled);
	}

	/** Whether the start-up prompt about WLAN-only use is shown; on until turned off. */
	public static boolean isWlanOnlyTipEnabled() {
		return prefs().getBoolean(KEY_WLAN_ONLY_TIP, true);
	}

	public static void setWlanOnlyTipEnabled(boolean enabled) {
		put(KEY_WLAN_ONLY_TIP, enabled);
	}

	/** Whether online songs may be played over mobile data; on by default. */
	public static boolean isCellularPlayEnabled() {
		return prefs().getBoolean(KEY_CELLULAR_PLAY, true);
	}

	public static void setCellularPlayEnabled(boolean enabled) {
		put(KEY_CELLULAR_PLAY, enabled);
	}

	/** Whether songs may be downloaded over mobile data; on by default. */
	public static boolean isCellularDownloadEnabled() {
		return prefs().getBoolean(KEY_CELLULAR_DOWNLOAD, true);
	}

	public static void setCellularDownloadEnabled(boolean enabled) {
		put(KEY_CELLULAR_DOWNLOAD, enabled);
	}

	/**
	 * One-shot flag: the recommendation page scrolls the main screen to its first page (the
	 * menu) once, then clears it. Set until cleared.
	 */
	public static boolean isScrollToFirst() {
		return prefs().getBoolean(KEY_SCROLL_TO_FIRST, true);
	}

	public static void setScrollToFirst(boolean scroll) {
		put(KEY_SCROLL_TO_FIRST, scroll);
	}

	/** Whether the account (rather than the phone bill) tab was last used to activate; off by default. */
	public static boolean isMiguPay() {
		return prefs().getBoolean(KEY_MIGU_PAY, false);
	}

	public static void setMiguPay(boolean miguPay) {
		put(KEY_MIGU_PAY, miguPay);
	}

	/** Remembers the payment item last chosen for a recharge. */
	public static void setPayId(String payId) {
		prefs().edit().putString(KEY_PAY_ID, payId).commit();
	}

	/** The payment item last chosen (see setPayId), or null. */
	public static String getLastPayId() {
		return prefs().getString(KEY_PAY_ID, null);
	}

	/** Whether the last successful purchase was paid from the account; off by default. */
	public static boolean isPayWithAccount() {
		return prefs().getBoolean(KEY_PAY_WITH_ACCOUNT, false);
	}

	public static void setPayWithAccount(boolean withAccount) {
		put(KEY_PAY_WITH_ACCOUNT, withAccount);
	}
}

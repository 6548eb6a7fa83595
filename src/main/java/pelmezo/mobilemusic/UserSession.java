package pelmezo.mobilemusic;

import pelmezo.mobilemusic.http.item.LoginSucessInfo;

/**
 * Process-wide session state: the signed-in user (null when signed out), the device, and flags
 * that screens share.
 */
public class UserSession {
	/** The signed-in user; null when signed out. */
	public static LoginSucessInfo currentUser = null;
	/** The user's phone number, sent as the calling-line header. */
	public static String callingLineId = null;
	public static String deviceId = null;
	public static String subscriberId = null;
	public static String model = null;
	public static String randomSessionKey = null;
	public static String sstUserAgent = null;
	/** The client's user agent, sent as request parameter ua. */
	public static String userAgent = null;
	public static String version = null;
	public static String versionName = null;
	public static String copyrightText = null;
	public static String randKeySeed = null;
	/** Folder that the app's downloaded music goes to. */
	public static String musicDirectory = null;
	public static int densityDpi = 0;
	public static int addedCount = 0;
	public static int favoriteSongCount = 0;
	public static boolean configRequested = false;
	public static boolean startupRequestSent = false;
	public static boolean mainLoaded = false;
	public static boolean firstUse = false;
	public static boolean shortcutEnabled = false;
	public static boolean agreementRequired = false;
	public static boolean needRelogin = false;
	public static boolean songMenusLoaded = false;
	public static boolean allowShortTracks = false;
	public static boolean dolbyHintPending = false;
	public static boolean dolbyToastPending = false;
}

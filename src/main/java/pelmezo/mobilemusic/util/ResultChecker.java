package pelmezo.mobilemusic.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.download.DownloadTask;

import java.io.File;

/**
 * Checks on the app, on server replies and on the signed-in user, plus small helpers that the
 * screens share (time text, screen position, system share and ringtone intents).
 */
public final class ResultChecker {
	/** Reply code of a request that succeeded. */
	private static final String SUCCESS_CODE = "000000";
	/** Page opened by openHelp, beside the about page that the main menu opens. */
	private static final String HELP_URL = "http://music.example/help.html";
	private static final String WEB_VIEW_ACTIVITY = "pelmezo.mobilemusic.ui.activity.MobileMusicWebViewActiviy";

	/**
	 * Screens that a banner's recommend_type opens: type n opens the class at index n - 1. The
	 * server hands out these numbers.
	 */
	private static final String[] RECOMMEND_CLASSES = new String[] {
			"pelmezo.mobilemusic.ui.activity.online.search.RankingDetailsListActivity",
			"pelmezo.mobilemusic.ui.activity.online.search.RankingDetailsGridActivity",
			WEB_VIEW_ACTIVITY,
			"pelmezo.mobilemusic.ui.activity.online.subscription.SubscriptionListActivity",
			"pelmezo.mobilemusic.ui.activity.online.search.FindMusicActivity",
			"pelmezo.mobilemusic.ui.activity.online.action.MobileMusicActionActivity",
			"pelmezo.mobilemusic.ui.activity.privileges.MusicPrivilegeActivity",
			"pelmezo.mobilemusic.ui.activity.online.MusicMyRingActivity",
			"pelmezo.mobilemusic.ui.activity.local.MobileLocalMusicActivity",
			"pelmezo.mobilemusic.ui.activity.mysonglist.MoblieMusicMySongListActivity" };

	private ResultChecker() {
	}

	/**
	 * Whether the process is in a state to run the app: the application object exists and is
	 * attached to its package. Called first in MobileMusicApplication.onCreate.
	 */
	public static boolean isValid() {
		MobileMusicApplication app = MobileMusicApplication.getInstance();
		return app != null && app.getBaseContext() != null && app.getPackageName() != null;
	}

	/** Whether the debug facilities may be used: the app is built debuggable. */
	public static boolean isAvailable(Context context) {
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** Whether the reply parsed and its code is "000000". */
	public static boolean isSuccess(ResponseParser parser) {
		return parser != null && SUCCESS_CODE.equals(parser.getValue("code"));
	}

	/** Whether this phone number can pay by phone bill: a mobile number. */
	public static boolean isValid(String mdn) {
		return isValidPhone(mdn);
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isValidPhone(String number) {
		return number != null && number.matches("1\\d{10}");
	}

	/** Whether the song has a Dolby source (url5 to url8), or is a Dolby file. */
	public static boolean supportsDolby(Song song) {
		if (song == null) {
			return false;
		}
		return song.mIsDolby || !TextUtils.isEmpty(song.url5) || !TextUtils.isEmpty(song.url6)
				|| !TextUtils.isEmpty(song.url7) || !TextUtils.isEmpty(song.url8);
	}

	/** Milliseconds as "mm:ss"; minutes go past 59 for long tracks. */
	public static String formatTime(long ms) {
		long seconds = Math.max(0L, ms) / 1000L;
		return String.format("%02d:%02d", Long.valueOf(seconds / 60L), Long.valueOf(seconds % 60L));
	}

	/** The screen that a banner of this recommend_type opens, as a class name; null if unknown. */
	public static String getClassName(int recommendType) {
		if (recommendType < 1 || recommendType > RECOMMEND_CLASSES.length) {
			return null;
		}
		return RECOMMEND_CLASSES[recommendType - 1];
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the help page in the app's web screen. */
	public static void openHelp(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, WEB_VIEW_ACTIVITY);
		intent.putExtra("url", HELP_URL);
		intent.putExtra("title", context.getString(R.string.help));
		start(context, intent);
	}

	/** Whether the user's phone number is known, so it can go as the calling-line header. */
	public static boolean isCallingLineAvailable() {
		return !TextUtils.isEmpty(UserSession.callingLineId);
	}

	/** Whether the signed-in user has a mobile number, which the carrier's services need. */
	public static boolean isMobileUser() {
		return UserSession.currentUser != null && isValidPhone(UserSession.currentUser.mdn);
	}

	/** Whether the sign-in went through: the user has an account id. */
	public static boolean isLoggedIn() {
		return UserSession.currentUser != null && !TextUtils.isEmpty(UserSession.currentUser.uid);
	}

	/** Whether the signed-in session may use the carrier's functions: signed in, with a mobile number. */
	public static boolean isLoginValid() {
		return isLoggedIn() && isMobileUser();
	}

	/** Whether the user is on the carrier's network, i.e. has a mobile number. */
	public static boolean hasNetwork() {
		return isMobileUser();
	}

	/** Ring-back tones are a carrier service: only mobile users may order them. */
	public static boolean canOrderRingtone() {
		return isMobileUser();
	}

	/** Whether the user info still holds a session: an account id and a phone number. */
	public static boolean isUserInfoValid() {
		return isLoggedIn() && !TextUtils.isEmpty(UserSession.currentUser.mdn);
	}

	/** The privileges are for mobile users. */
	public static boolean isUserEligible() {
		return isMobileUser();
	}

	/** -1 when nobody is signed in, 0 when a user is. */
	public static int getLoginState() {
		return UserSession.currentUser == null ? -1 : 0;
	}

	/** The "play over WLAN only" setting. */
	public static boolean isJustUseWlanPlay(Context context) {
		return context.getSharedPreferences("just_use_wlan_play", Context.MODE_PRIVATE)
				.getBoolean("is_just_use_wlan_play", false);
	}

	/** The view's position on the screen: {x, y}. */
	public static int[] getViewLocation(View view) {
		int[] location = new int[2];
		if (view != null) {
			view.getLocationOnScreen(location);
		}
		return location;
	}

	/** Makes the audio file the phone's ringtone, and says how it went. */
	public static void setRingtone(Context context, String path) {
		boolean done = false;
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			try {
				ContentResolver resolver = context.getContentResolver();
				Uri uri = findAudio(context, path);
				ContentValues values = new ContentValues();
				values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, Boolean.TRUE);
				if (uri == null) {
					values.put(MediaStore.MediaColumns.DATA, path);
					values.put(MediaStore.MediaColumns.TITLE, new File(path).getName());
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
					uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
				} else {
					resolver.update(uri, values, null, null);
				}
				if (uri != null) {
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
					done = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ToastUtil.makeText(context, done ? R.string.set_as_ring_success : R.string.set_as_ring_failed, Toast.LENGTH_SHORT).show();
	}

	/** Shares the song's title and singer as text. */
	public static void shareSong(Context context, Song song) {
		if (song == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, song.title + " - " + song.singer);
		start(context, Intent.createChooser(intent, context.getString(R.string.share)));
	}

	/** Shares the file's path as text. */
	public static void sharePath(Context context, String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, path);
		start(context, Intent.createChooser(intent, context.getString(R.string.share)));
	}

	/** Sends the song's audio file to another app (Bluetooth, mail...). */
	public static void sendSong(Context context, Song song) {
		if (song == null || TextUtils.isEmpty(song.url1)) {
			return;
		}
		Uri uri = findAudio(context, song.url1);
		if (uri == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("audio/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(context, Intent.createChooser(intent, context.getString(R.string.share)));
	}

	/** The song that a download row stands for: a local file once downloaded. */
	public static Song toSong(DownloadTask task) {
		Song song = new Song();
		String path = task.getFilePath();
		if (path == null || !path.startsWith("/")) {
			// A bare file name lives in the download folder.
			path = task.getTaskKey();
		}
		song.url1 = path;
		song.mMusicType = MusicType.LOCALMUSIC.ordinal();
		if (task.getSongName() != null) {
			song.title = task.getSongName();
		}
		if (task.getArtist() != null) {
			song.singer = task.getArtist();
		}
		if (task.getContentId() != null) {
			song.contentid = task.getContentId();
		}
		if (task.getGroupCode() != null) {
			song.groupcode = task.getGroupCode();
		}
		song.formatid = task.getFormat();
		song.filesize1 = task.getFileSize();
		return song;
	}

	/** The media store entry of an audio file, or null when the store does not know it. */
	private static Uri findAudio(Context context, String path) {
		Uri base = MediaStore.Audio.Media.getContentUriForPath(path);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(base, new String[] { MediaStore.MediaColumns._ID },
					MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
			if (cursor != null && cursor.moveToFirst()) {
				return Uri.withAppendedPath(base, String.valueOf(cursor.getLong(0)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

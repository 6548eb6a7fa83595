package pelmezo.mobilemusic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import pelmezo.mobilemusic.server.ServerConfig;

/**
 * Start-up work: the client's version and user agent, the folder for its music, and the server
 * address, which the system property mobilemusic.server (a base url) sets when given.
 */
public class StartupHelper {
	private static StartupHelper instance;
	/** The setting that points the app at another server. */
	public static final String SERVER_SETTING = "mobilemusic.server";

	private StartupHelper() {
	}

	public static synchronized StartupHelper getInstance() {
		if (instance == null) {
			instance = new StartupHelper();
		}
		return instance;
	}

	public void init(Context context) {
		String server = System.getProperty(SERVER_SETTING);
		if (server != null && server.length() > 0) {
			ServerConfig.baseUrl = server;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			UserSession.versionName = info.versionName;
			UserSession.version = info.versionName;
		} catch (Exception e) {
			UserSession.version = UserSession.versionName = "";
		}
		UserSession.userAgent = Build.MODEL;
		File music = new File(Environment.getExternalStorageDirectory(), "12530/download");
		UserSession.musicDirectory = music.getPath();
	}
}

package pelmezo.mobilemusic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * One-time start-up work: the client's version and user agent, and the folder for its music.
 */
public class StartupHelper {
	private static StartupHelper instance;
	private boolean done;

	private StartupHelper() {
	}

	public static synchronized StartupHelper getInstance() {
		if (instance == null) {
			instance = new StartupHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (done) {
			return;
		}
		done = true;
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

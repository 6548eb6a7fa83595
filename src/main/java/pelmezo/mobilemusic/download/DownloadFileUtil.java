package pelmezo.mobilemusic.download;

import android.content.Context;
import android.os.Environment;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.UserSession;

import java.io.File;

/**
 * Where downloaded songs go: UserSession.musicDirectory when it is set, else the app's music
 * folder on external storage, else its private files folder.
 */
public final class DownloadFileUtil {
	private DownloadFileUtil() {
	}

	/** Makes sure the download folder exists again, e.g. after a file in it was deleted. */
	public static void init() {
		File dir = getDownloadDir();
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
	}

	static File getDownloadDir() {
		if (UserSession.musicDirectory != null && UserSession.musicDirectory.length() > 0) {
			return new File(UserSession.musicDirectory);
		}
		Context context = MobileMusicApplication.getInstance();
		File dir = null;
		try {
			dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dir == null) {
			dir = new File(context.getFilesDir(), "music");
		}
		return dir;
	}
}

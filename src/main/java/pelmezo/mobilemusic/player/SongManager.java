package pelmezo.mobilemusic.player;

import pelmezo.mobilemusic.MobileMusicApplication;

/**
 * Local song search helper of the local search screen, one for the running application. The
 * screen's search calls are not written yet, so it only keeps the application.
 */
public class SongManager {
	private static SongManager instance;
	private final MobileMusicApplication app;

	private SongManager(MobileMusicApplication app) {
		this.app = app;
	}

	public static synchronized SongManager getInstance(MobileMusicApplication app) {
		if (instance == null || instance.app != app) {
			instance = new SongManager(app);
		}
		return instance;
	}
}

/*
 * Holds six picture lists, one for each time of day, in a single lazily made instance. The lists
 * are final, so callers change their contents, never the references; init only makes sure the
 * instance exists.
 */
package pelmezo.mobilemusic;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's background pictures for each time of day (bean.PlayerImgBean); the lists are
 * never null.
 */
public class AppInitializer {
	private static AppInitializer instance;
	public final List morningImages = new ArrayList();
	public final List forenoonImages = new ArrayList();
	public final List noonImages = new ArrayList();
	public final List afternoonImages = new ArrayList();
	public final List eveningImages = new ArrayList();
	public final List nightImages = new ArrayList();

	private AppInitializer() {
	}

	public static synchronized void init(MobileMusicApplication app) {
		getInstance(app);
	}

	/**
	 * The first call makes the instance under the class lock; the app argument is not used.
	 */
	public static synchronized AppInitializer getInstance(MobileMusicApplication app) {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}
}

package pelmezo.mobilemusic.player;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.bean.Song;

/**
 * Local song helper of the local search screen, one per application: plays the song the user
 * picked.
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

	/** Plays song through the app's player, which adds it to the playing list first. */
	public void play(Song song) {
		MusicPlayer player = app.getSessionManager().getPlayer();
		if (player != null) {
			player.play(song);
		}
	}
}

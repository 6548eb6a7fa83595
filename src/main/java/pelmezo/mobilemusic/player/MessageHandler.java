package pelmezo.mobilemusic.player;

import android.os.Message;

/**
 * Hears the player messages (codes 1000-1999) that MusicPlayer posts through the hub; called on
 * the main thread.
 */
public interface MessageHandler {
	void handleMessage(Message msg);
}

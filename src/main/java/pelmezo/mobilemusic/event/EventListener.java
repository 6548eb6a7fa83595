package pelmezo.mobilemusic.event;

import android.os.Message;

/**
 * Hears the app events (codes below 1000: 22 close, 26 signed in, 28 player service ready).
 */
public interface EventListener {
	void onMessageReceived(Message message);
}

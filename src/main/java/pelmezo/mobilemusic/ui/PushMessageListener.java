package pelmezo.mobilemusic.ui;

import android.os.Message;

/**
 * Hears push and UI messages (codes 4000 to 4999: 4002 a song, 4004 a push message).
 */
public interface PushMessageListener {
	void onPushMessage(Message message);
}

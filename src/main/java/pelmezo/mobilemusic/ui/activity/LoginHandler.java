package pelmezo.mobilemusic.ui.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * LoginActivity's handler on the main thread; the screen posts it no messages.
 */
final class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * ResettingPasswordActivity's handler on the main thread; the screen posts it no messages.
 */
final class ResettingHandler extends Handler {
	final ResettingPasswordActivity activity;

	ResettingHandler(ResettingPasswordActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}

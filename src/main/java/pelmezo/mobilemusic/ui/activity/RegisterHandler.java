package pelmezo.mobilemusic.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * RegisterActivity's delayed replies: message 2 (registered) closes the screen, whose result is
 * already set; message 1 (anything else) leaves it open.
 */
final class RegisterHandler extends Handler {
	private static final int MSG_REGISTERED = 2;

	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_REGISTERED && !activity.isFinishing()) {
			activity.finish();
		}
	}
}

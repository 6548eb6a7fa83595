package pelmezo.mobilemusic.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import pelmezo.mobilemusic.AppComponent;

/**
 * The app's message hub on the main thread: every message sent to it reaches the listeners that
 * the attached AppComponent holds for its code.
 */
public class MessageDispatcher extends Handler {
	private static MessageDispatcher instance;
	private AppComponent component;

	private MessageDispatcher() {
		super(Looper.getMainLooper());
	}

	public static synchronized MessageDispatcher getInstance() {
		if (instance == null) {
			instance = new MessageDispatcher();
		}
		return instance;
	}

	public void attach(AppComponent component) {
		this.component = component;
	}

	@Override
	public void handleMessage(Message msg) {
		if (component != null) {
			component.deliver(msg);
		}
	}
}

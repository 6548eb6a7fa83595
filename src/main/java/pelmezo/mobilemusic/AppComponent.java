package pelmezo.mobilemusic;

import android.os.Message;

import pelmezo.mobilemusic.download.DownloadDao;
import pelmezo.mobilemusic.download.MessageListener;
import pelmezo.mobilemusic.event.EventListener;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.player.MessageHandler;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.ui.PushMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's services (request sender, player, downloads) and its listeners, by message code.
 */
public class AppComponent {
	private static AppComponent instance;
	private final MobileMusicApplication app;
	private final Map<Integer, List<Object>> listeners = new HashMap<Integer, List<Object>>();
	private RequestSender requestSender;
	private MusicPlayer player;
	private DownloadDao downloadDao;

	private AppComponent(MobileMusicApplication app) {
		this.app = app;
	}

	/** The application's one instance, made on the first call. */
	public static synchronized AppComponent create(MobileMusicApplication app) {
		if (instance == null || instance.app != app) {
			instance = new AppComponent(app);
		}
		return instance;
	}

	/** Starts the application's run with no listeners and no running downloads or requests. */
	public void init() {
		synchronized (listeners) {
			listeners.clear();
		}
		TaskManager.reset();
		// a start begins signed out, as a new process does
		UserSession.currentUser = null;
		UserSession.callingLineId = null;
	}

	public synchronized RequestSender getRequestSender() {
		if (requestSender == null) {
			requestSender = new RequestSender();
		}
		return requestSender;
	}

	public synchronized MusicPlayer getPlayer() {
		if (player == null) {
			player = new MusicPlayer();
		}
		return player;
	}

	public synchronized DownloadDao getDownloadDao() {
		if (downloadDao == null) {
			downloadDao = new DownloadDao(app);
		}
		return downloadDao;
	}

	/** Registers a listener for a code; registering it twice keeps one entry. */
	public void addListener(int code, Object listener) {
		synchronized (listeners) {
			List<Object> list = listeners.get(code);
			if (list == null) {
				list = new ArrayList<Object>();
				listeners.put(code, list);
			}
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	public void removeListener(int code, Object listener) {
		synchronized (listeners) {
			List<Object> list = listeners.get(code);
			if (list != null) {
				list.remove(listener);
			}
		}
	}

	/**
	 * Hands a message to each listener of its code, through the callback of the code's range:
	 * below 1000 app events, 1000s player, 2000s downloads, 3000s HTTP, 4000s push and UI.
	 */
	public void deliver(Message msg) {
		List<Object> targets;
		synchronized (listeners) {
			List<Object> list = listeners.get(msg.what);
			if (list == null) {
				return;
			}
			targets = new ArrayList<Object>(list);
		}
		for (Object l : targets) {
			if (msg.what < 1000) {
				((EventListener) l).onMessageReceived(msg);
			} else if (msg.what < 2000) {
				((MessageHandler) l).handleMessage(msg);
			} else if (msg.what < 3000) {
				((MessageListener) l).handleDownloadEvent(msg);
			} else if (msg.what < 4000) {
				((HttpResponseListener) l).onHttpResponse(msg);
			} else {
				((PushMessageListener) l).onPushMessage(msg);
			}
		}
	}
}

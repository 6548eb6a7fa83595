package pelmezo.mobilemusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.player.MusicPlayer;

/**
 * Headset and media buttons (ACTION_MEDIA_BUTTON): play/pause, play, pause, next and previous on
 * the app's player. A handled button is not passed on to other receivers.
 */
public class HandSetLineControlReceiver extends BroadcastReceiver {
	private static HandSetLineControlReceiver instance;

	public HandSetLineControlReceiver() {
	}

	/** The receiver the application registers. */
	public static synchronized HandSetLineControlReceiver getInstance() {
		if (instance == null) {
			instance = new HandSetLineControlReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null) {
			return;
		}
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_PLAY:
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			break;
		default:
			return;
		}
		// One press sends a down and an up event; only the first down acts.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			MusicPlayer player = player();
			if (player != null) {
				press(player, keyCode);
			}
		}
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}

	private static void press(MusicPlayer player, int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			player.play();
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			player.pause();
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			player.next();
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			player.prev();
			break;
		default:
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.play();
			}
			break;
		}
	}

	private static MusicPlayer player() {
		AppComponent component = MobileMusicApplication.getInstance().getSessionManager();
		return component == null ? null : component.getPlayer();
	}
}

package pelmezo.mobilemusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.player.MusicPlayer;

/**
 * Network changes (CONNECTIVITY_CHANGE): gives the player the new network state and posts 3009
 * through the hub; listeners read the new type from NetworkUtil.
 */
public class NetStatusReceiver extends BroadcastReceiver {
	/** Hub code: the network state changed. */
	private static final int MSG_NETWORK_CHANGED = 3009;

	public NetStatusReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		AppComponent component = MobileMusicApplication.getInstance().getSessionManager();
		MusicPlayer player = component == null ? null : component.getPlayer();
		if (player != null) {
			player.networkChanged();
		}
		MessageDispatcher.getInstance().obtainMessage(MSG_NETWORK_CHANGED, null).sendToTarget();
	}
}

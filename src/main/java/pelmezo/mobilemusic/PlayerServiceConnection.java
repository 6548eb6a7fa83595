package pelmezo.mobilemusic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dravavex.playerengine.service.PlayerEngineService;

import pelmezo.mobilemusic.dispatch.MessageDispatcher;

/**
 * Keeps the bound player service in the application and tells the app (event 28) that it is ready.
 */
class PlayerServiceConnection implements ServiceConnection {
	private final MobileMusicApplication app;

	PlayerServiceConnection(MobileMusicApplication app) {
		this.app = app;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		app.playerService = ((PlayerEngineService.PlayerBinder) binder).getService();
		MessageDispatcher.getInstance().obtainMessage(28).sendToTarget();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		app.playerService = null;
	}
}

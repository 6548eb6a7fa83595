package pelmezo.mobilemusic;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * The application's debug hook: message 0, posted at start in debug mode, logs the app's state.
 */
class MainHandler extends Handler {
	private final MobileMusicApplication app;

	MainHandler(MobileMusicApplication app) {
		this.app = app;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Log.d("MobileMusic", "debug start: player service " + (MobileMusicApplication.getPlayerService() != null)
					+ ", channel " + GlobalConfig.channelCode + ", " + app.getPackageName());
		}
	}
}

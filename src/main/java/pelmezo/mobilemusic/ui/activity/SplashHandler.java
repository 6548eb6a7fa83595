package pelmezo.mobilemusic.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.util.NetworkUtil;

/**
 * The launch screen's timer: message 0 opens the main screen (with the network type at start)
 * and closes the launch screen.
 */
class SplashHandler extends Handler {
	private final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0 || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, MobileMusicActivity.class);
		intent.putExtra(ExtraKeys.NETWORK_TYPE, NetworkUtil.getNetworkType());
		activity.startActivity(intent);
		activity.finish();
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * SongDownManagerActivity's progress ticks: message 10 redraws the downloading list and, while
 * that tab shows tasks, comes again after refreshDelay; message 11 stops the ticks.
 */
final class DownloadRefreshHandler extends Handler {
	private static final int REFRESH = 10;
	private static final int STOP = 11;

	final SongDownManagerActivity activity;

	DownloadRefreshHandler(SongDownManagerActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case REFRESH:
			// One tick pending at most.
			removeMessages(REFRESH);
			if (activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
			activity.refreshProgress();
			if (activity.currentTab == 1 && activity.tasks != null && !activity.tasks.isEmpty()) {
				sendEmptyMessageDelayed(REFRESH, activity.refreshDelay);
			}
			break;
		case STOP:
			removeMessages(REFRESH);
			break;
		default:
			break;
		}
	}
}

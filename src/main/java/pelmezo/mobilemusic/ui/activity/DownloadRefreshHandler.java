package pelmezo.mobilemusic.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.db.DownloadItemColumns;

/**
 * SongDownManagerActivity's progress ticks: message 10 redraws the downloading list and, while
 * that tab shows tasks, comes again after refreshDelay; message 11 (a download finished, or the
 * list emptied) stops the ticks and the tabs count the rows of the download table.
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
			if (!activity.isDestroyed()) {
				showCounts();
			}
			break;
		default:
			break;
		}
	}

	/** The downloading tab counts the unfinished rows, the downloaded tab the finished ones. */
	private void showCounts() {
		activity.completedCount = DownloadItemColumns.getCountByStatus(Integer.valueOf(4));
		activity.songCount = DownloadItemColumns.getCountByStatus(null) - activity.completedCount;
		activity.downloadingTab.setText(activity.getString(R.string.downloading_songs,
				Integer.valueOf(activity.songCount)));
		activity.downloadedTab.setText(activity.getString(R.string.downloaded_songs,
				Integer.valueOf(activity.completedCount)));
	}
}

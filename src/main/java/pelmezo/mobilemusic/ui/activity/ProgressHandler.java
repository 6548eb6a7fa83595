package pelmezo.mobilemusic.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The player screen's jobs on the main thread: 1 previous song, 2 next song, 5 play position,
 * 8 the song's picture, 9 lyrics ready, 10 current lyric line, 11 buffered part. A tick (5, 10,
 * 11) posts itself again after the delay that the screen's update returns (11 stops at 0).
 * Nothing runs once the screen is destroyed.
 */
final class ProgressHandler extends Handler {
	final MusicPlayerActivity activity;

	ProgressHandler(MusicPlayerActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// onDestroy drops the player and this handler
		if (activity.playController == null || activity.handler != this) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.playController.prev();
			break;
		case 2:
			activity.playController.next();
			break;
		case 5:
			long progressDelay = activity.updateProgress();
			removeMessages(5);
			sendEmptyMessageDelayed(5, progressDelay);
			break;
		case 8:
			if (activity.currentSong != null && !TextUtils.isEmpty(activity.currentSong.img)) {
				activity.imageLoader.displayImage(activity.currentSong.img, activity.coverView,
						new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
			}
			break;
		case 9:
			activity.lrcView.updateTextSize();
			activity.lrcView.setLrc(activity.lyricText);
			activity.smallLrcView.updateTextSize();
			activity.smallLrcView.setLrc(activity.lyricText);
			removeMessages(10);
			sendEmptyMessage(10);
			break;
		case 10:
			long lyricDelay = MusicPlayerActivity.updateLyricPosition(activity);
			removeMessages(10);
			sendEmptyMessageDelayed(10, lyricDelay);
			break;
		case 11:
			long bufferDelay = activity.updateSecondaryProgress();
			removeMessages(11);
			if (bufferDelay != 0L) {
				sendEmptyMessageDelayed(11, bufferDelay);
			}
			break;
		default:
			break;
		}
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The play queue screen's buttons: 0 plays the whole queue from its first song, 1 shows or hides
 * each song's remove button (edit mode).
 */
final class PlayListHandler extends Handler {
	final MusicPlayListActivity activity;
	private boolean editing = false;

	PlayListHandler(MusicPlayListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.songListView == null) {
			return;
		}
		switch (msg.what) {
		case 0:
			activity.songListView.playAll();
			break;
		case 1:
			editing = !editing;
			activity.songListView.setDelete(editing);
			activity.songListView.notifyAdapter();
			break;
		default:
			break;
		}
	}
}

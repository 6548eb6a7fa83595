package pelmezo.mobilemusic.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ends SongDownManagerActivity's background work (start/pause all, delete one or all) on the
 * main thread: closes the progress dialog, frees the batch button and reloads the list.
 */
final class DownloadMessageHandler extends Handler {
	/** The message the background tasks send when done. */
	static final int DONE = 0;

	final SongDownManagerActivity activity;

	DownloadMessageHandler(SongDownManagerActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != DONE || activity.isDestroyed()) {
			return;
		}
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.batchToggleButton.setClickable(true);
		activity.refreshTaskList();
	}
}

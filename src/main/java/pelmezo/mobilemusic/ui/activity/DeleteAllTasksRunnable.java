package pelmezo.mobilemusic.ui.activity;

import pelmezo.mobilemusic.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes every task of SongDownManagerActivity's list (downloads, files and records), off the
 * main thread.
 */
final class DeleteAllTasksRunnable implements Runnable {
	final SongDownManagerActivity activity;

	DeleteAllTasksRunnable(SongDownManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List tasks = activity.tasks != null ? new ArrayList(activity.tasks) : new ArrayList();
		for (Object task : tasks) {
			activity.deleteTaskByState((DownloadTask) task);
		}
		activity.messageHandler.sendEmptyMessage(DownloadMessageHandler.DONE);
	}
}

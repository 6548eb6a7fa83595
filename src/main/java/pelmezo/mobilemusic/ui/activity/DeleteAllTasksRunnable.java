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
		// the running ones go last, so that stopping them starts none of the others
		List running = new ArrayList();
		for (Object task : tasks) {
			if (((DownloadTask) task).getState() == 1) {
				running.add(task);
			} else {
				activity.deleteTaskByState((DownloadTask) task);
			}
		}
		for (Object task : running) {
			activity.deleteTaskByState((DownloadTask) task);
		}
		activity.messageHandler.sendEmptyMessage(DownloadMessageHandler.DONE);
	}
}

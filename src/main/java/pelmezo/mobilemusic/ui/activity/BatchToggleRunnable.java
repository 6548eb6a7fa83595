package pelmezo.mobilemusic.ui.activity;

import pelmezo.mobilemusic.TaskManager;
import pelmezo.mobilemusic.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts or pauses every task of SongDownManagerActivity's list, off the main thread. Starting
 * sets paused and waiting tasks waiting, and the download DAO starts them in turn; pausing sets
 * waiting tasks paused first, then stops the running ones.
 */
final class BatchToggleRunnable implements Runnable {
	final SongDownManagerActivity activity;
	final boolean start;

	BatchToggleRunnable(SongDownManagerActivity activity, boolean start) {
		this.activity = activity;
		this.start = start;
	}

	@Override
	public void run() {
		List tasks = activity.tasks != null ? new ArrayList(activity.tasks) : new ArrayList();
		if (start) {
			for (Object item : tasks) {
				DownloadTask task = (DownloadTask) item;
				if (task.getState() == 3 || task.getState() == 2) {
					task.setState(2);
					activity.downloadManager.update(task);
				}
			}
		} else {
			for (Object item : tasks) {
				DownloadTask task = (DownloadTask) item;
				if (task.getState() == 2) {
					task.setState(3);
					activity.downloadManager.update(task);
				}
			}
			for (Object item : tasks) {
				DownloadTask task = (DownloadTask) item;
				if (task.getState() == 1) {
					activity.downloadManager.stopDownload(TaskManager.getInstance().findTask(task.getTaskKey()));
				}
			}
		}
		activity.messageHandler.sendEmptyMessage(DownloadMessageHandler.DONE);
	}
}

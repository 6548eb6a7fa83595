package pelmezo.mobilemusic.ui.activity;

import pelmezo.mobilemusic.download.DownloadTask;

/**
 * Deletes one task of SongDownManagerActivity's list (its download, file and record), off the
 * main thread.
 */
final class DeleteTaskRunnable implements Runnable {
	final SongDownManagerActivity activity;
	final DownloadTask task;

	DeleteTaskRunnable(SongDownManagerActivity activity, DownloadTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void run() {
		activity.deleteTaskByState(task);
		activity.messageHandler.sendEmptyMessage(DownloadMessageHandler.DONE);
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

import pelmezo.mobilemusic.download.DownloadTask;

/**
 * OK on SongDownManagerActivity's "delete this download" question: deletes the task in the
 * background.
 */
final class DeleteTaskConfirmListener implements DialogInterface.OnClickListener {
	final SongDownManagerActivity activity;
	final DownloadTask task;

	DeleteTaskConfirmListener(SongDownManagerActivity activity, DownloadTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteTaskInBackground(task);
	}
}

package pelmezo.mobilemusic.ui.activity.download;

/**
 * Adds the songs of BatchDownLoadActivity's download policy to the download list, off the main
 * thread; the activity's handler reports the outcome.
 */
final class DownloadRunnable implements Runnable {
	final BatchDownLoadActivity activity;

	DownloadRunnable(BatchDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BatchDownLoadActivity.addDownloadTasks(activity, activity.downloadItems);
	}
}

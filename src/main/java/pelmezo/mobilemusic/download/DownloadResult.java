package pelmezo.mobilemusic.download;

/**
 * One attempt to start a download: the task, the code the DAO's check left (0 ok, -2 no storage
 * space, -5 the song is already downloaded, -6 already in the download list: start it but add no
 * row) and, while it runs, the handle TaskManager keeps. It is msg.obj of the events 2003-2007.
 */
public class DownloadResult {
	private final DownloadTask task;
	private volatile int code = 0;
	/** Set by DownloadDao.stopDownload; the download thread then ends. */
	volatile boolean stopped = false;

	public DownloadResult(DownloadTask task) {
		this.task = task;
	}

	public DownloadTask getTask() {
		return task;
	}

	public int getCode() {
		return code;
	}

	void setCode(int code) {
		this.code = code;
	}
}

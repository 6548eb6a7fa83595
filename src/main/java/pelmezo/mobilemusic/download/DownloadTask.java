package pelmezo.mobilemusic.download;

import java.io.File;

/**
 * One row of the download table. State 1 downloading, 2 waiting, 3 paused, 4 finished. A task
 * not stored yet has id -1. The file path may be given as a bare file name; init() (and the DAO)
 * turn it into a path in the download folder.
 */
public class DownloadTask {
	long id;
	volatile int state;
	String url;
	/** Creation time (column time_step), ms. */
	long createTime;
	/** Last change (column time_start_dl), ms. */
	long modifyTime;
	String filePath;
	String fileName;
	String songName;
	long fileSize;
	/** Bytes already in the file when the current download run began. */
	volatile long sizeFromStart;
	/** Bytes in the file so far. */
	volatile long downloadSize;
	/** Carrier proxy named by the server; stored only, downloads connect directly. */
	String proxyHost;
	int proxyPort;
	/** 2 audio, 3 video, or the policy type. */
	int contentType;
	String contentId;
	String groupCode;
	String artist;
	int netWorkType;
	String format;
	String pid;
	String price;
	String bizCode;
	int order;

	public DownloadTask(long id, int status, String url, long timeStep, long timeStartDl, String filePath,
			String fileName, String showName, long fileSize, long sizeFromStart, long downloadSize,
			String proxyHost, int proxyPort, int contentType, String contentId, String groupCode, String artist,
			int netWorkType, String formatId, String pid, String frice, String bizCode) {
		this.id = id;
		this.state = status;
		this.url = url;
		this.createTime = timeStep;
		this.modifyTime = timeStartDl;
		this.filePath = filePath;
		this.fileName = fileName;
		this.songName = showName;
		this.fileSize = fileSize;
		this.sizeFromStart = sizeFromStart;
		this.downloadSize = downloadSize;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.contentType = contentType;
		this.contentId = contentId;
		this.groupCode = groupCode;
		this.artist = artist;
		this.netWorkType = netWorkType;
		this.format = formatId;
		this.pid = pid;
		this.price = frice;
		this.bizCode = bizCode;
		this.order = MusicNotifier.orderBase;
	}

	/** Puts the file in the download folder when only a file name was given. */
	public void init() {
		filePath = resolvePath();
	}

	String resolvePath() {
		String path = filePath;
		if (path == null || path.length() == 0) {
			path = fileName;
		}
		if (path == null) {
			return null;
		}
		if (!path.startsWith("/")) {
			path = new File(DownloadFileUtil.getDownloadDir(), path).getPath();
		}
		return path;
	}

	public long getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** Identifies the task among running downloads (TaskManager.findTask): its file path. */
	public String getTaskKey() {
		return resolvePath();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The title shown for the song. */
	public String getSongName() {
		return songName;
	}

	public String getArtist() {
		return artist;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	/** Format id of the chosen quality. */
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/** Size of the whole file in bytes; -1000 when the server did not say. */
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/** Bytes downloaded so far. */
	public long getDownloadSize() {
		return downloadSize;
	}

	public String getContentId() {
		return contentId;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	/** Queue order; see MusicNotifier.orderBase. */
	public void setOrder(int order) {
		this.order = order;
	}
}

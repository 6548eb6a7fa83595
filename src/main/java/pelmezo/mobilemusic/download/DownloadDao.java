package pelmezo.mobilemusic.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.BaseColumns;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.TaskManager;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.DatabaseTable;
import pelmezo.mobilemusic.db.DownloadItemColumns;
import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

/**
 * The download tasks: stores them in the download table and downloads their files over HTTP, one
 * background thread per running task (TaskManager.canStartDownload says how many may run).
 * Waiting tasks (state 2) start in queue order when a download ends, stops or is deleted, or a
 * task is queued.
 * Events go out through the MessageDispatcher: 2002 list changed (obj null), 2003 started,
 * 2004 stopped, 2005 progress (at most once a second), 2006 failed, 2007 finished; the obj of
 * 2003-2007 is the task's DownloadResult.
 */
public class DownloadDao {
	private static final int BUFFER_SIZE = 8192;
	private static final long PROGRESS_INTERVAL = 1000;
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private final Context context;

	/** Tasks left running when the process last ended are marked paused. */
	public DownloadDao(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		ContentValues values = new ContentValues();
		values.put(DownloadItemColumns.STATUS, 3);
		try {
			db().update(DownloadItemColumns.TABLE_NAME, values, DownloadItemColumns.STATUS + "=?",
					new String[] { "1" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static SQLiteDatabase db() {
		return DatabaseTable.getDatabase();
	}

	/** The unfinished tasks in queue order; a running task is its live object. */
	public ArrayList<DownloadTask> getTasks() {
		ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
		Cursor cursor = null;
		try {
			cursor = db().query(DownloadItemColumns.TABLE_NAME, null, DownloadItemColumns.STATUS + "<>?",
					new String[] { "4" }, null, null, DownloadItemColumns.TASK_ORDER + ", " + BaseColumns._ID);
			while (cursor != null && cursor.moveToNext()) {
				tasks.add(live(fromCursor(cursor)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tasks;
	}

	/**
	 * Stores a task, or updates the stored row of the same file, and sets its id. A waiting task
	 * (state 2) is started when a download may start.
	 */
	public void insert(DownloadTask task) {
		task.init();
		synchronized (this) {
			long rowId = task.id >= 0 && rowExists(task.id) ? task.id : rowIdByPath(task.filePath);
			if (rowId >= 0) {
				task.id = rowId;
				write(task);
			} else {
				task.id = db().insert(DownloadItemColumns.TABLE_NAME, null, toValues(task));
			}
		}
		post(2002, null);
		refreshNotifier();
		if (task.state == 2) {
			scheduleNext();
		}
	}

	/** Saves the task's row; a task set waiting (state 2) is started when a download may start. */
	public void update(DownloadTask task) {
		task.init();
		synchronized (this) {
			write(task);
		}
		refreshNotifier();
		if (task.state == 2) {
			scheduleNext();
		}
	}

	/**
	 * The stored task for the same song: the row with the task's id, else with its file path,
	 * else with its content id. Null when there is none.
	 */
	public DownloadTask find(DownloadTask task) {
		if (task.id >= 0) {
			DownloadTask stored = queryOne(BaseColumns._ID + "=?", String.valueOf(task.id));
			if (stored != null) {
				return stored;
			}
		}
		String path = task.resolvePath();
		if (path != null) {
			DownloadTask stored = queryOne(DownloadItemColumns.FILE_PATH + "=?", path);
			if (stored != null) {
				return stored;
			}
		}
		if (task.contentId != null && task.contentId.length() > 0) {
			return queryOne(DownloadItemColumns.CONTENT_ID + "=?", task.contentId);
		}
		return null;
	}

	/** The stored task whose file is at filePath, or null. */
	public DownloadTask findTask(String filePath) {
		if (filePath == null) {
			return null;
		}
		return queryOne(DownloadItemColumns.FILE_PATH + "=?", filePath);
	}

	/**
	 * True when the song is already downloaded: its stored task is finished and its file is
	 * there, or, with no stored task, a file is already at the task's path.
	 */
	public boolean exists(DownloadTask task) {
		DownloadTask stored = find(task);
		if (stored != null) {
			return stored.state == 4 && stored.filePath != null && new File(stored.filePath).isFile();
		}
		String path = task.resolvePath();
		return path != null && new File(path).isFile();
	}

	/**
	 * Checks a task and starts it (or queues it as waiting when no download may start now).
	 * Returns false with code -5 when the song is already downloaded, -2 when storage space is
	 * short, -1 when the task has no URL or file. Returns true with code 0 (caller may store the
	 * task; it is stored already) or -6 (a row for the song existed, or it is running: add none).
	 */
	public boolean submit(DownloadResult result) {
		DownloadTask task = result.getTask();
		task.init();
		if (task.filePath == null || task.url == null || task.url.length() == 0) {
			result.setCode(-1);
			return false;
		}
		if (exists(task)) {
			result.setCode(-5);
			return false;
		}
		DownloadTask stored = find(task);
		if (TaskManager.getInstance().findTask(task.getTaskKey()) != null
				|| (stored != null && TaskManager.getInstance().findTask(stored.getTaskKey()) != null)) {
			result.setCode(-6);
			return true;
		}
		if (!hasSpace(task)) {
			result.setCode(-2);
			return false;
		}
		if (stored != null) {
			// The song has a row already: this task, with its newer URL and size, takes it over.
			task.id = stored.id;
			result.setCode(-6);
		} else {
			result.setCode(0);
		}
		synchronized (this) {
			if (task.id < 0) {
				task.id = db().insert(DownloadItemColumns.TABLE_NAME, null, toValues(task));
			}
			if (TaskManager.getInstance().canStartDownload()) {
				begin(result);
			} else {
				task.state = 2;
				write(task);
			}
		}
		refreshNotifier();
		return true;
	}

	/**
	 * Stops a running download; its task is paused (state 3) and the next waiting task starts.
	 * Null is ignored.
	 */
	public void stopDownload(DownloadResult result) {
		if (result == null) {
			return;
		}
		synchronized (this) {
			result.stopped = true;
			TaskManager.getInstance().removeTask(result);
			DownloadTask task = result.getTask();
			if (task.state == 1) {
				task.state = 3;
			}
			write(task);
		}
		post(2004, result);
		refreshNotifier();
		scheduleNext();
	}

	/**
	 * Deletes the task's row; a running download of it is stopped and the next waiting task
	 * starts. The file is kept.
	 */
	public void removeTask(DownloadTask task) {
		DownloadResult running = TaskManager.getInstance().findTask(task.getTaskKey());
		synchronized (this) {
			if (running != null) {
				running.stopped = true;
				TaskManager.getInstance().removeTask(running);
			}
			if (task.id >= 0) {
				db().delete(DownloadItemColumns.TABLE_NAME, BaseColumns._ID + "=?",
						new String[] { String.valueOf(task.id) });
			} else if (task.resolvePath() != null) {
				db().delete(DownloadItemColumns.TABLE_NAME, DownloadItemColumns.FILE_PATH + "=?",
						new String[] { task.resolvePath() });
			}
		}
		post(2002, null);
		refreshNotifier();
		scheduleNext();
	}

	/** Deletes the task's file and its entry in the local music table. */
	public void deleteTaskFile(DownloadTask task) {
		String path = task.resolvePath();
		if (path == null) {
			return;
		}
		deleteLocalSong(path);
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
		DownloadFileUtil.init();
	}

	/**
	 * Checks a download before it is ordered: 0 ok, -6 the song is already in the download list,
	 * -5 it is already downloaded, -2 storage space is short, -1 no file name.
	 */
	public int checkDownload(String fileName, String singer, int type, long size) {
		long now = System.currentTimeMillis();
		DownloadTask probe = new DownloadTask(-1L, 3, null, now, now, fileName, fileName, fileName, size, 0L, 0L,
				null, 0, type, null, null, singer, 0, null, null, null, null);
		probe.init();
		if (probe.filePath == null) {
			return -1;
		}
		DownloadTask stored = findTask(probe.filePath);
		if (stored != null && stored.state != 4) {
			return -6;
		}
		if (exists(probe)) {
			return -5;
		}
		if (!hasSpace(probe)) {
			return -2;
		}
		return 0;
	}

	/** Forgets the downloads of a song (by file path or URL) and its local music entry. */
	public void deleteSong(String url) {
		if (url == null) {
			return;
		}
		DownloadItemColumns.delete(url);
		deleteLocalSong(url);
		post(2002, null);
	}

	/** Forgets the downloads of a file that is no longer there. */
	public void removeInvalidSong(String path) {
		if (path == null) {
			return;
		}
		DownloadItemColumns.delete(path);
		post(2002, null);
	}

	/** Starts waiting tasks in queue order while TaskManager allows another download. */
	void scheduleNext() {
		synchronized (this) {
			while (TaskManager.getInstance().canStartDownload()) {
				DownloadTask next = null;
				Cursor cursor = null;
				try {
					cursor = db().query(DownloadItemColumns.TABLE_NAME, null, DownloadItemColumns.STATUS + "=?",
							new String[] { "2" }, null, null,
							DownloadItemColumns.TASK_ORDER + ", " + BaseColumns._ID);
					while (next == null && cursor != null && cursor.moveToNext()) {
						DownloadTask task = fromCursor(cursor);
						if (TaskManager.getInstance().findTask(task.getTaskKey()) == null) {
							next = task;
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (next == null) {
					return;
				}
				if (next.filePath == null || next.url == null || next.url.length() == 0) {
					next.state = 3;
					write(next);
					continue;
				}
				begin(new DownloadResult(next));
			}
		}
	}

	/** Marks the task running, records it in TaskManager and starts its thread. */
	private void begin(final DownloadResult result) {
		DownloadTask task = result.getTask();
		task.state = 1;
		task.modifyTime = System.currentTimeMillis();
		result.stopped = false;
		TaskManager.getInstance().addTask(result);
		write(task);
		post(2003, result);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(result);
			}
		}, "download-" + task.id).start();
	}

	/** Runs on the task's thread: fetches the file, resuming a partial one, then reports. */
	private void download(DownloadResult result) {
		DownloadTask task = result.getTask();
		File file = new File(task.filePath);
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		boolean complete = false;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.isDirectory()) {
				dir.mkdirs();
			}
			long have = file.isFile() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(task.url).openConnection(Proxy.NO_PROXY);
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (have > 0) {
				connection.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int status = connection.getResponseCode();
			if (status == 416 && have > 0 && (task.fileSize <= 0 || have >= task.fileSize)) {
				// Range not satisfiable: the file is whole already.
				task.sizeFromStart = have;
				task.downloadSize = have;
				complete = true;
			} else {
				boolean append;
				if (status == HttpURLConnection.HTTP_PARTIAL && have > 0) {
					append = true;
				} else if (status == HttpURLConnection.HTTP_OK) {
					append = false;
					have = 0;
				} else {
					throw new IOException("HTTP " + status);
				}
				task.sizeFromStart = have;
				task.downloadSize = have;
				long length = connection.getContentLengthLong();
				if (length >= 0) {
					task.fileSize = have + length;
				}
				in = connection.getInputStream();
				out = new FileOutputStream(file, append);
				byte[] buffer = new byte[BUFFER_SIZE];
				long lastReport = System.currentTimeMillis();
				int n;
				while (!result.stopped && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					task.downloadSize += n;
					long now = System.currentTimeMillis();
					if (now - lastReport >= PROGRESS_INTERVAL) {
						lastReport = now;
						synchronized (this) {
							if (!result.stopped) {
								write(task);
							}
						}
						post(2005, result);
					}
				}
				out.flush();
				// a body cut short before its announced length is not a finished download
				complete = !result.stopped && (length < 0 || task.downloadSize >= task.fileSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
		ended(result, complete, file);
	}

	private void ended(DownloadResult result, boolean complete, File file) {
		DownloadTask task = result.getTask();
		boolean stopped;
		synchronized (this) {
			TaskManager.getInstance().removeTask(result);
			stopped = result.stopped;
			if (stopped) {
				// stopDownload has set the state, reported and started the next; only the size is new.
				write(task);
			} else if (complete) {
				task.state = 4;
				task.fileSize = file.length();
				task.downloadSize = file.length();
				task.modifyTime = System.currentTimeMillis();
				write(task);
			} else {
				task.state = 3;
				write(task);
			}
		}
		if (!stopped) {
			if (complete) {
				post(2007, result);
				addToLocalMusic(file.getPath());
			} else {
				post(2006, result);
			}
		}
		refreshNotifier();
		if (!stopped) {
			scheduleNext();
		}
	}

	/** Lets MediaStore scan the finished file, then copies its row into the local music table. */
	private void addToLocalMusic(String path) {
		try {
			MediaScannerConnection.scanFile(context, new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String scannedPath, Uri uri) {
							if (uri != null) {
								LocalMusicInfo.insertIfAbsent(scannedPath);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void deleteLocalSong(String path) {
		try {
			Song song = LocalMusicInfo.querySongByPath(path);
			if (song.mId > 0) {
				LocalMusicInfo.deleteSong(song, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Enough free space in the task's folder for the rest of its file (any space if unknown). */
	private static boolean hasSpace(DownloadTask task) {
		File file = new File(task.resolvePath());
		File dir = file.getParentFile();
		if (dir == null) {
			return false;
		}
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		long have = file.isFile() ? file.length() : 0;
		long need = task.fileSize > 0 ? task.fileSize - have : 0;
		return dir.getUsableSpace() > need;
	}

	/** The running object of a task read from the table, or the task itself when not running. */
	private static DownloadTask live(DownloadTask task) {
		DownloadResult running = TaskManager.getInstance().findTask(task.getTaskKey());
		return running != null ? running.getTask() : task;
	}

	private DownloadTask queryOne(String selection, String arg) {
		Cursor cursor = null;
		try {
			cursor = db().query(DownloadItemColumns.TABLE_NAME, null, selection, new String[] { arg }, null, null,
					BaseColumns._ID + " desc");
			if (cursor != null && cursor.moveToFirst()) {
				return live(fromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private boolean rowExists(long id) {
		Cursor cursor = null;
		try {
			cursor = db().query(DownloadItemColumns.TABLE_NAME, new String[] { BaseColumns._ID },
					BaseColumns._ID + "=?", new String[] { String.valueOf(id) }, null, null, null);
			return cursor != null && cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private long rowIdByPath(String path) {
		if (path == null) {
			return -1;
		}
		Cursor cursor = null;
		try {
			cursor = db().query(DownloadItemColumns.TABLE_NAME, new String[] { BaseColumns._ID },
					DownloadItemColumns.FILE_PATH + "=?", new String[] { path }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	/** Saves every column of the task's row (found by id, else by file path). */
	private void write(DownloadTask task) {
		long rowId = task.id >= 0 ? task.id : rowIdByPath(task.filePath);
		if (rowId < 0) {
			return;
		}
		task.id = rowId;
		try {
			db().update(DownloadItemColumns.TABLE_NAME, toValues(task), BaseColumns._ID + "=?",
					new String[] { String.valueOf(rowId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static ContentValues toValues(DownloadTask task) {
		ContentValues values = new ContentValues();
		values.put(DownloadItemColumns.STATUS, task.state);
		values.put(DownloadItemColumns.URL, task.url);
		values.put(DownloadItemColumns.TIME_STEP, task.createTime);
		values.put(DownloadItemColumns.TIME_START_DL, task.modifyTime);
		values.put(DownloadItemColumns.FILE_PATH, task.filePath);
		values.put(DownloadItemColumns.FILE_NAME, task.fileName);
		values.put(DownloadItemColumns.SHOW_NAME, task.songName);
		values.put(DownloadItemColumns.FILE_SIZE, task.fileSize);
		values.put(DownloadItemColumns.SIZE_FROM_START, task.sizeFromStart);
		values.put(DownloadItemColumns.DOWNLOAD_SIZE, task.downloadSize);
		values.put(DownloadItemColumns.PROXY_HOST, task.proxyHost);
		values.put(DownloadItemColumns.PROXY_PORT, task.proxyPort);
		values.put(DownloadItemColumns.CONTENT_TYPE, task.contentType);
		values.put(DownloadItemColumns.CONTENT_ID, task.contentId);
		values.put(DownloadItemColumns.GROUP_CODE, task.groupCode);
		values.put(DownloadItemColumns.ARTIST, task.artist);
		values.put(DownloadItemColumns.NET_WORK_TYPE, task.netWorkType);
		values.put(DownloadItemColumns.FORMAT_ID, task.format);
		values.put(DownloadItemColumns.PID, task.pid);
		values.put(DownloadItemColumns.PRICE, task.price);
		values.put(DownloadItemColumns.BIZ_CODE, task.bizCode);
		values.put(DownloadItemColumns.TASK_ORDER, task.order);
		return values;
	}

	private static DownloadTask fromCursor(Cursor c) {
		DownloadTask task = new DownloadTask(c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID)),
				c.getInt(c.getColumnIndexOrThrow(DownloadItemColumns.STATUS)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.URL)),
				c.getLong(c.getColumnIndexOrThrow(DownloadItemColumns.TIME_STEP)),
				c.getLong(c.getColumnIndexOrThrow(DownloadItemColumns.TIME_START_DL)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.FILE_PATH)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.FILE_NAME)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.SHOW_NAME)),
				c.getLong(c.getColumnIndexOrThrow(DownloadItemColumns.FILE_SIZE)),
				c.getLong(c.getColumnIndexOrThrow(DownloadItemColumns.SIZE_FROM_START)),
				c.getLong(c.getColumnIndexOrThrow(DownloadItemColumns.DOWNLOAD_SIZE)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.PROXY_HOST)),
				c.getInt(c.getColumnIndexOrThrow(DownloadItemColumns.PROXY_PORT)),
				c.getInt(c.getColumnIndexOrThrow(DownloadItemColumns.CONTENT_TYPE)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.CONTENT_ID)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.GROUP_CODE)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.ARTIST)),
				c.getInt(c.getColumnIndexOrThrow(DownloadItemColumns.NET_WORK_TYPE)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.FORMAT_ID)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.PID)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.PRICE)),
				c.getString(c.getColumnIndexOrThrow(DownloadItemColumns.BIZ_CODE)));
		task.order = c.getInt(c.getColumnIndexOrThrow(DownloadItemColumns.TASK_ORDER));
		return task;
	}

	private void refreshNotifier() {
		try {
			MusicNotifier.getInstance(MobileMusicApplication.getInstance()).refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void post(int what, Object obj) {
		MessageDispatcher.getInstance().obtainMessage(what, obj).sendToTarget();
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}

package pelmezo.mobilemusic.db;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The download table: one row per download task. Status 1 downloading, 2 waiting, 3 paused,
 * 4 finished. The "url" arguments of exists and delete are a song's url1, which for a local or
 * downloaded song is its file path, so they match either column.
 */
public class DownloadItemColumns extends DatabaseTable {
	public static final String TABLE_NAME = "downloaditem";

	public static final String STATUS = "status";
	public static final String URL = "url";
	public static final String TIME_STEP = "time_step";
	public static final String TIME_START_DL = "time_start_dl";
	public static final String FILE_PATH = "file_path";
	public static final String FILE_NAME = "file_name";
	public static final String SHOW_NAME = "show_name";
	public static final String FILE_SIZE = "file_size";
	public static final String SIZE_FROM_START = "size_from_start";
	public static final String DOWNLOAD_SIZE = "download_size";
	public static final String PROXY_HOST = "proxy_host";
	public static final String PROXY_PORT = "proxy_port";
	public static final String CONTENT_TYPE = "content_type";
	public static final String CONTENT_ID = "content_id";
	public static final String GROUP_CODE = "group_code";
	public static final String ARTIST = MediaStore.Audio.AudioColumns.ARTIST;
	public static final String NET_WORK_TYPE = "net_work_type";
	public static final String FORMAT_ID = "formatid";
	public static final String PID = "pid";
	public static final String PRICE = "frice";
	public static final String BIZ_CODE = "bizcode";
	/** Queue order: waiting tasks start lowest first, then oldest first. */
	public static final String TASK_ORDER = "task_order";

	private static final Map columnTypes = new LinkedHashMap();

	static {
		columnTypes.put(BaseColumns._ID, "integer primary key autoincrement");
		columnTypes.put(STATUS, "integer");
		columnTypes.put(URL, "text");
		columnTypes.put(TIME_STEP, "long");
		columnTypes.put(TIME_START_DL, "long");
		columnTypes.put(FILE_PATH, "text");
		columnTypes.put(FILE_NAME, "text");
		columnTypes.put(SHOW_NAME, "text");
		columnTypes.put(FILE_SIZE, "long");
		columnTypes.put(SIZE_FROM_START, "long");
		columnTypes.put(DOWNLOAD_SIZE, "long");
		columnTypes.put(PROXY_HOST, "text");
		columnTypes.put(PROXY_PORT, "integer");
		columnTypes.put(CONTENT_TYPE, "integer");
		columnTypes.put(CONTENT_ID, "text");
		columnTypes.put(GROUP_CODE, "text");
		columnTypes.put(ARTIST, "text");
		columnTypes.put(NET_WORK_TYPE, "integer");
		columnTypes.put(FORMAT_ID, "text");
		columnTypes.put(PID, "text");
		columnTypes.put(PRICE, "text");
		columnTypes.put(BIZ_CODE, "text");
		columnTypes.put(TASK_ORDER, "integer default 0");
	}

	DownloadItemColumns() {
		super(TABLE_NAME, columnTypes);
	}

	/** Number of rows with the given status (all rows when status is null). */
	public static int getCountByStatus(Integer status) {
		Cursor cursor = null;
		try {
			if (status == null) {
				cursor = getDatabase().rawQuery("select count(*) from " + TABLE_NAME, null);
			} else {
				cursor = getDatabase().rawQuery("select count(*) from " + TABLE_NAME + " where " + STATUS + "=?",
						new String[] { String.valueOf(status) });
			}
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * A where clause for rows of the given status, for queries on this table that take no
	 * arguments (LocalMusicInfo.querySongs). Null status selects every row.
	 */
	public static String buildStateSelection(Integer status) {
		if (status == null) {
			return null;
		}
		// An Integer formats as digits only, so it is safe inside the clause.
		return STATUS + "=" + status.intValue();
	}

	/** True when a row's file path or download URL equals url. */
	public static boolean exists(String url) {
		if (url == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(TABLE_NAME, new String[] { BaseColumns._ID },
					FILE_PATH + "=? or " + URL + "=?", new String[] { url, url }, null, null, null);
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/** Deletes the rows whose file path or download URL equals url; the file is left alone. */
	public static void delete(String url) {
		if (url == null) {
			return;
		}
		try {
			getDatabase().delete(TABLE_NAME, FILE_PATH + "=? or " + URL + "=?", new String[] { url, url });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows of the given status, oldest first, positioned before the first row. The caller closes
	 * the cursor.
	 */
	public static Cursor queryByStatus(int status) {
		return getDatabase().query(TABLE_NAME, null, STATUS + "=?", new String[] { String.valueOf(status) },
				null, null, BaseColumns._ID);
	}
}

package pelmezo.mobilemusic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cache table: which local file holds the data fetched from a URL. Removing an entry also
 * deletes its file.
 */
public class CacheDataColumns extends DatabaseTable {
	public static final String TABLE_NAME = "cachedata";

	private static final Map columnTypes = new LinkedHashMap();

	static {
		columnTypes.put(BaseColumns._ID, "integer primary key autoincrement");
		columnTypes.put("url", "text");
		columnTypes.put("path", "text");
		columnTypes.put("type", "text");
		columnTypes.put("id", "text");
	}

	CacheDataColumns() {
		super(TABLE_NAME, columnTypes);
	}

	/** Path of the file cached for url, or null when there is none. */
	public static String getCachePath(String url) {
		if (url == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(TABLE_NAME, new String[] { "path" }, "url=?", new String[] { url }, null,
					null, BaseColumns._ID + " desc");
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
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

	/** Records that path caches url, replacing an earlier entry for url. Returns the row id or -1. */
	public static long insert(String url, String path, String type, String id) {
		if (url == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("path", path);
		values.put("type", type);
		values.put("id", id);
		try {
			getDatabase().delete(TABLE_NAME, "url=?", new String[] { url });
			return getDatabase().insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/** Deletes every cached file and empties the table. */
	public static void clearAll() {
		Cursor cursor = null;
		List paths = new ArrayList();
		try {
			cursor = getDatabase().query(TABLE_NAME, new String[] { "path" }, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			getDatabase().delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		deleteFiles(paths);
	}

	/** Deletes the entries (and their files) of the given URLs. */
	public static void deleteEntries(List<String> urls) {
		if (urls == null) {
			return;
		}
		for (String url : urls) {
			if (url == null) {
				continue;
			}
			String path = getCachePath(url);
			try {
				getDatabase().delete(TABLE_NAME, "url=?", new String[] { url });
			} catch (Exception e) {
				e.printStackTrace();
			}
			List paths = new ArrayList();
			paths.add(path);
			deleteFiles(paths);
		}
	}

	/** True when url has an entry whose file is still there. */
	public static boolean hasCache(String url) {
		String path = getCachePath(url);
		return path != null && new File(path).exists();
	}

	private static void deleteFiles(List paths) {
		for (int i = 0; i < paths.size(); i++) {
			String path = (String) paths.get(i);
			if (path != null) {
				File file = new File(path);
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}
}

package pelmezo.mobilemusic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import pelmezo.mobilemusic.util.PushMessageItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The push-message table. Every column is text; is_read is "0" or "1".
 */
public class PushMessage extends DatabaseTable {
	public static final String TABLE_NAME = "pushmessage";

	private static final Map columnTypes = new LinkedHashMap();

	static {
		columnTypes.put(BaseColumns._ID, "integer primary key autoincrement");
		columnTypes.put("id", "text");
		columnTypes.put("is_read", "text");
		columnTypes.put("type", "text");
		columnTypes.put("status", "text");
		columnTypes.put("title", "text");
		columnTypes.put("message", "text");
		columnTypes.put("content_type", "text");
		columnTypes.put("content_url", "text");
		columnTypes.put("start_time", "text");
		columnTypes.put("end_time", "text");
		columnTypes.put("push_time", "text");
		columnTypes.put("update_time", "text");
	}

	PushMessage() {
		super(TABLE_NAME, columnTypes);
	}

	/**
	 * Every stored message, newest first, positioned before the first row; null if the query
	 * fails. The caller closes the cursor.
	 */
	public static Cursor queryMessages() {
		try {
			return getDatabase().query(TABLE_NAME, null, null, null, null, null, BaseColumns._ID + " desc");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Marks the message with the item's id as read, in the table and in the item. */
	public static void markAsRead(PushMessageItem item) {
		if (item == null || item.id == null) {
			return;
		}
		item.isRead = "1";
		ContentValues values = new ContentValues();
		values.put("is_read", "1");
		try {
			getDatabase().update(TABLE_NAME, values, "id=?", new String[] { item.id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores a received message. A message whose id is already stored is updated and keeps its
	 * read flag; a new one is unread unless the item says otherwise. Returns its row id, or -1.
	 */
	public static long insert(PushMessageItem item) {
		if (item == null || item.id == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("type", item.type);
		values.put("status", item.status);
		values.put("title", item.title);
		values.put("message", item.message);
		values.put("content_type", item.contentType);
		values.put("content_url", item.contentUrl);
		values.put("start_time", item.startTime);
		values.put("end_time", item.endTime);
		values.put("push_time", item.pushTime);
		values.put("update_time", item.updateTime);
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(TABLE_NAME, new String[] { BaseColumns._ID }, "id=?",
					new String[] { item.id }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				long rowId = cursor.getLong(0);
				getDatabase().update(TABLE_NAME, values, BaseColumns._ID + "=?",
						new String[] { String.valueOf(rowId) });
				return rowId;
			}
			values.put("id", item.id);
			values.put("is_read", "1".equals(item.isRead) ? "1" : "0");
			return getDatabase().insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}
}

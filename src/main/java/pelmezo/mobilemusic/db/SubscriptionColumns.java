package pelmezo.mobilemusic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import pelmezo.mobilemusic.bean.Subscription;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The subscription table: the rankings and lists the user subscribed to, keyed by their id
 * (group code).
 */
public class SubscriptionColumns extends DatabaseTable {
	public static final String TABLE_NAME = "subscription";

	private static final Map columnTypes = new LinkedHashMap();

	static {
		columnTypes.put(BaseColumns._ID, "integer primary key autoincrement");
		columnTypes.put("id", "text");
		columnTypes.put("img", "text");
		columnTypes.put("title", "text");
		columnTypes.put("category", "text");
		columnTypes.put("sub_type", "text");
		columnTypes.put("sub_order", "text");
		columnTypes.put("url", "text");
	}

	SubscriptionColumns() {
		super(TABLE_NAME, columnTypes);
	}

	/** Row id of the stored subscription with the same id, or 0 when it is not stored. */
	public static long queryId(Subscription subscription) {
		if (subscription == null || subscription.id == null) {
			return 0;
		}
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(TABLE_NAME, new String[] { BaseColumns._ID }, "id=?",
					new String[] { subscription.id }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(0);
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
	 * Stores the subscription and returns its row id; a subscription already stored is not
	 * stored twice and its row id is returned. Returns 0 when it could not be stored.
	 */
	public static long insert(Subscription subscription) {
		if (subscription == null || subscription.id == null) {
			return 0;
		}
		long id = queryId(subscription);
		if (id != 0) {
			return id;
		}
		ContentValues values = new ContentValues();
		values.put("id", subscription.id);
		values.put("img", subscription.img);
		values.put("title", subscription.title);
		values.put("category", subscription.category);
		values.put("sub_type", subscription.sub_type);
		values.put("sub_order", subscription.sub_order);
		values.put("url", subscription.url);
		try {
			id = getDatabase().insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		}
		return id < 0 ? 0 : id;
	}
}

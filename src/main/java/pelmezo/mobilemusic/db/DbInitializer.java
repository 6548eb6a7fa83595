package pelmezo.mobilemusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database, creating every table on the first run, and hands it to the tables.
 */
public final class DbInitializer extends SQLiteOpenHelper {
	/** File name of the app database. */
	static final String DB_NAME = "mobilemusic.db";
	private static final int DB_VERSION = 1;

	private DbInitializer(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Opens (and on the first run creates) the database and makes it the one all tables use.
	 * A database opened by an earlier call is closed first.
	 */
	public static synchronized void init(Context context) {
		SQLiteDatabase db = new DbInitializer(context.getApplicationContext()).getWritableDatabase();
		if (DatabaseTable.database != null && DatabaseTable.database != db && DatabaseTable.database.isOpen()) {
			DatabaseTable.database.close();
		}
		DatabaseTable.database = db;
	}

	private static DatabaseTable[] tables() {
		return new DatabaseTable[] { new LocalMusicInfo(), new DownloadItemColumns(), new PushMessage(),
				new SubscriptionColumns(), new CacheDataColumns() };
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DatabaseTable[] tables = tables();
		for (int i = 0; i < tables.length; i++) {
			db.execSQL(tables[i].getCreateStatement());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}

package pelmezo.mobilemusic.db;

import android.database.sqlite.SQLiteDatabase;

import pelmezo.mobilemusic.MobileMusicApplication;

import java.util.Iterator;
import java.util.Map;

/**
 * One table of the app database: its name and its columns (name to SQL type). The open database
 * is shared by all tables; DbInitializer sets it.
 */
public abstract class DatabaseTable {
	/** The app database; null until DbInitializer.init has run. */
	protected static SQLiteDatabase database;

	private final String tableName;
	private final Map columns;

	/** A table that gives its name and columns by overriding getTableName and getColumns. */
	protected DatabaseTable() {
		this(null, null);
	}

	/** A table of this name with these columns (name to SQL type, in the order it declares them). */
	protected DatabaseTable(String tableName, Map columns) {
		this.tableName = tableName;
		this.columns = columns;
	}

	public String getTableName() {
		return tableName;
	}

	/** Column name to SQL type, in the order the table declares them. */
	protected Map getColumns() {
		return columns;
	}

	/**
	 * The open app database, opened through DbInitializer first when it is not open yet.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			DbInitializer.init(MobileMusicApplication.getInstance());
		}
		return database;
	}

	/** "create table if not exists" for this table, built from getColumns(). */
	final String getCreateStatement() {
		StringBuilder sql = new StringBuilder("create table if not exists ");
		sql.append(getTableName()).append(" (");
		Iterator i = getColumns().entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry column = (Map.Entry) i.next();
			sql.append(column.getKey()).append(' ').append(column.getValue());
			if (i.hasNext()) {
				sql.append(", ");
			}
		}
		return sql.append(')').toString();
	}
}

package pelmezo.mobilemusic.cache;

import pelmezo.mobilemusic.db.CacheDataColumns;

import java.util.List;

/**
 * 缓存接口。向外提供缓存接口：对数据库的操作，无用资源的清理。
 */
public final class CacheManager {
	/** 实例对象 */
	private static CacheManager instance = null;

	/** 私有构造函数 */
	private CacheManager() {
	}

	/** 返回实例对象 */
	public static CacheManager getInstance() {
		// The instance is created lazily on first call and reused after that.
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	/**
	 * 从缓存中取数据.
	 * 
	 * @param url
	 * @return 缓存路径
	 */
	public static String getCachePath(final String url) {
		return CacheDataColumns.getCachePath(url);
	}

	/**
	 * 插入缓存。
	 * 
	 * @param url
	 * @param path
	 * @param type
	 * @param id
	 * @return id of the insert row
	 */
	public long insertCache(final String url, final String path,
			final String type, final String id) {
		// Holds the instance lock, so inserts made through this manager run one at a time. The
		// static methods never take this lock.
		synchronized (this) {
			return CacheDataColumns.insert(url, path, type, id);
		}
	}

	/** 清除缓存 */
	public static void clearAll() {
		CacheDataColumns.clearAll();
	}

	/**
	 * 清除缓存中的条目。
	 * 
	 * @param url
	 */
	public static void removeEntries(final List<String> url) {
		// A null list is a no-op, and nothing is deleted.
		if (url == null)
			return;
		CacheDataColumns.deleteEntries(url);
	}

	/**
	 * 是否存在缓存。
	 * 
	 * @param url
	 */
	public static boolean hasCache(final String url) {
		return CacheDataColumns.hasCache(url);
	}
}

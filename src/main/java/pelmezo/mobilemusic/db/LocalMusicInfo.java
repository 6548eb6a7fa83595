/*
 * Keeps a local SQLite copy of the device's MediaStore music list and answers the app's queries on
 * it: all songs, songs by artist, by folder and by search text, plus counts and the positions used
 * for first-letter jumps. rescan clears the table and refills it from MediaStore, and
 * insertIfAbsent adds a single file by path. Each row stores the MediaStore fields, the parent
 * directory in the path column and "initials|full pinyin" keys for title, artist and album. The
 * pinyin keys set the sort order of the list queries, and the countXBefore methods count rows
 * below a prefix in that same order. Cursor helpers turn rows of this table, or of the download
 * table, into Song objects, and deleteSong removes a song from the table, the player, MediaStore
 * and storage.
 */
package pelmezo.mobilemusic.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.download.DownloadFileUtil;
import pelmezo.mobilemusic.download.DownloadTask;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.util.PinyinUtil;
import pelmezo.mobilemusic.util.ResultChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and works on the shared database handle inherited from DatabaseTable;
 * instances only supply the table name and column map to the base class.
 */
public class LocalMusicInfo extends DatabaseTable {
    /**
     * Column name to SQL type, handed to the base class through getColumns; because it is keyed by
     * name, two constants with the same name collapse into one entry.
     */
    private static final Map columnTypes = new HashMap();

    /**
     * Rows seen by the running or last rescan or insertIfAbsent; both reset it to 0 and
     * getScanCount reads it, so a caller on another thread can poll progress.
     */
    private static int scanCount = 0;
    /**
     * Volatile so that a cancelScan call from another thread is seen by the rescan loop, which
     * checks it once per MediaStore row.
     */
    private static volatile boolean cancelled = false;

    static {
        columnTypes.put(BaseColumns._ID, "integer primary key autoincrement");
        columnTypes.put("title_pingyin", "text  not null");
        columnTypes.put("artist_pingyin", "text");
        columnTypes.put("album_pingyin", "text");
        columnTypes.put("path", "text  not null");
        columnTypes.put(MediaStore.Audio.AudioColumns.ARTIST, "text");
        columnTypes.put(MediaStore.Audio.AudioColumns.ALBUM_ID, "long");
        columnTypes.put(MediaStore.Audio.AudioColumns.ALBUM, "text");
        columnTypes.put(MediaStore.Audio.AudioColumns.DATA, "text");
        columnTypes.put(MediaStore.Audio.AudioColumns.DURATION, "long");
        columnTypes.put(MediaStore.Audio.AudioColumns._ID, "long");
        columnTypes.put(MediaStore.Audio.AudioColumns.TITLE, "text");
        columnTypes.put(MediaStore.Audio.AudioColumns.SIZE, "long");
        columnTypes.put(MediaStore.Audio.AudioColumns.ARTIST_ID, "long");
    }

    @Override
    public final String getTableName() {
        return "localmusicinfo";
    }

    @Override
    protected final Map getColumns() {
        return columnTypes;
    }

    /**
     * Read while rescan runs, this rises by one per row; once a scan ends it holds the MediaStore
     * row count that rescan returns.
     */
    public static int getScanCount() {
        return scanCount;
    }

    /**
     * The flag is cleared again at the start of each rescan, so a cancel given before a scan
     * starts has no effect on it.
     */
    public static void cancelScan() {
        cancelled = true;
    }

    /**
     * Clears the whole table, then copies each MediaStore music row into it, reporting the running
     * count to the listener. Returns 0 when no ContentResolver is available, and otherwise the
     * number of MediaStore rows that matched.
     */
    public static int rescan(ScanProgressListener progressListener) {
        cancelled = false;
        scanCount = 0;
        ContentResolver resolver = MobileMusicApplication.getInstance().getContentResolver();
        if (resolver == null) {
            return scanCount;
        }
        try {
            // A corrupt-database error is only printed, and the scan still goes on to query and
            // insert.
            database.delete("localmusicinfo", null, null);
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        }
        Cursor cursor = null;
        // With short tracks allowed, every row flagged as music is taken; otherwise only rows
        // longer than 30000 ms, that is 30 seconds, are kept.
        if (UserSession.allowShortTracks) {
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Audio.Media.IS_MUSIC + " = 1 ", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        } else {
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Audio.Media.IS_MUSIC + " = 1 and " + MediaStore.Audio.AudioColumns.DURATION + " > 30000",
                    null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        }
        try {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Cancel stops before the current row is counted or inserted, so rows already
                // inserted stay in the table.
                if (cancelled)
                    break;
                scanCount++;
                if (progressListener != null) {
                    progressListener.onProgress(scanCount);
                }
                ContentValues values = new ContentValues();

                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                // Removes the literal tag "[12530.com]" from title, artist and album before they
                // are stored and turned into pinyin.
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE))
                        .replace("[12530.com]", "");
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST))
                        .replace("[12530.com]", "");
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM))
                        .replace("[12530.com]", "");

                String titleLetter = PinyinUtil.getInitials(title);
                // A title key whose first initial is not an uppercase ASCII letter gets a leading
                // "#"; if getInitials returned "7X", the stored prefix becomes "#7X", so such
                // titles fall under the "#" group.
                if (titleLetter.charAt(0) < 'A' || titleLetter.charAt(0) > 'Z') {
                    titleLetter = "#" + titleLetter;
                }
                String artistLetter = PinyinUtil.getInitials(artist);
                if (artistLetter.charAt(0) < 'A' || artistLetter.charAt(0) > 'Z') {
                    artistLetter = "#" + artistLetter;
                }

                // 首字母|全拼
                values.put("title_pingyin", String.format("%s|%s", titleLetter,
                        PinyinUtil.toPinyin(title)));
                // Album initials get no "#" prefix, unlike the title and artist keys.
                values.put("album_pingyin",
                        String.format("%s|%s", PinyinUtil.getInitials(album), PinyinUtil.toPinyin(album)));
                values.put("artist_pingyin", String.format("%s|%s", artistLetter,
                        PinyinUtil.toPinyin(artist)));

                // Stores the file's directory, not the file; "/sdcard/music/a.mp3" gives
                // "/sdcard/music", which queryByPath and queryPaths then group on.
                values.put("path", parentDirectory(filePath));
                values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
                values.put(MediaStore.Audio.AudioColumns.ALBUM_ID,
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID)));
                values.put(MediaStore.Audio.AudioColumns.ALBUM, album);
                values.put(MediaStore.Audio.AudioColumns.DATA, filePath);
                values.put(MediaStore.Audio.AudioColumns.DURATION,
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION)));
                values.put(MediaStore.Audio.AudioColumns.TITLE, title);
                values.put(MediaStore.Audio.AudioColumns.SIZE,
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE)));
                values.put(MediaStore.Audio.AudioColumns._ID,
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)));
                values.put(MediaStore.Audio.AudioColumns.ARTIST_ID,
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST_ID)));
                database.insert("localmusicinfo", null, values);
                cursor.moveToNext();
            }
            // Also reached after a cancel break, so the returned value is the number of matching
            // MediaStore rows rather than the number inserted.
            scanCount = cursor.getCount();
        }
        } finally {
            // The finally block closes the MediaStore cursor on every exit, including an exception
            // thrown while reading a row.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return scanCount;
    }

    /**
     * Adds one file to the table from MediaStore when its full path is not already stored. Returns
     * 0 when there is no resolver or the path is already present, and otherwise the number of
     * MediaStore rows whose data column equals the path, of which only the first is inserted.
     */
    public static long insertIfAbsent(String path) {
        scanCount = 0;
        ContentResolver resolver = MobileMusicApplication.getInstance().getContentResolver();
        if (resolver == null) {
            return scanCount;
        }
        // querySongByPath returns a Song with its id filled in only when a row matched, so an id
        // above 0 means the file is already in the table.
        Song song = querySongByPath(path);
        if (song.mId > 0) {
            return scanCount;
        }

        // Matches on the full file path in MediaStore's data column, bound as an argument.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.AudioColumns.DATA
                + " =?", new String[] { String.valueOf(path) }, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        try {
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // The download record for this path, if any, supplies an artist name when MediaStore
            // has none.
            DownloadTask task = MobileMusicApplication.getInstance().getSessionManager().getDownloadDao()
                    .findTask(path);
            boolean changeArtist = false;

            if (!cursor.isAfterLast()) {
                scanCount++;
                ContentValues values = new ContentValues();

                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                // Here the "[12530.com]" tag in title and album becomes a space, while in the
                // artist it is removed as in rescan.
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE))
                        .replace("[12530.com]", " ");

                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST))
                		.replace("[12530.com]", "");

                if (artist != null) {
                    // Only the MediaStore placeholder for an unknown artist is replaced, and only
                    // when the download record holds a non-null artist.
                    if (artist.equals(MediaStore.UNKNOWN_STRING)) {
                        if (task != null && task.getArtist() != null) {
                            artist = task.getArtist();
                            changeArtist = true;
                        }
                    }
                }

                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM))
                        .replace("[12530.com]", " ");

                String titleLetter = PinyinUtil.getInitials(title);
                if (titleLetter.charAt(0) < 'A' || titleLetter.charAt(0) > 'Z') {
                    titleLetter = "#" + titleLetter;
                }
                String artistLetter = PinyinUtil.getInitials(artist);
                if (artistLetter.charAt(0) < 'A' || artistLetter.charAt(0) > 'Z') {
                    artistLetter = "#" + artistLetter;
                }
                // 首字母|全拼
                values.put("title_pingyin", String.format("%s|%s", titleLetter,
                        PinyinUtil.toPinyin(title)));
                values.put("album_pingyin",
                        String.format("%s|%s", PinyinUtil.getInitials(album), PinyinUtil.toPinyin(album)));
                values.put("artist_pingyin", String.format("%s|%s", artistLetter,
                        PinyinUtil.toPinyin(artist)));

                values.put("path", parentDirectory(filePath));
                values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
                values.put(MediaStore.Audio.AudioColumns.ALBUM_ID,
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID)));
                values.put(MediaStore.Audio.AudioColumns.ALBUM, album);
                values.put(MediaStore.Audio.AudioColumns.DATA, filePath);
                values.put(MediaStore.Audio.AudioColumns.DURATION,
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION)));
                values.put(MediaStore.Audio.AudioColumns.TITLE, title);
                values.put(MediaStore.Audio.AudioColumns.SIZE,
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE)));
                values.put(MediaStore.Audio.AudioColumns._ID,
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID)));
                values.put(MediaStore.Audio.AudioColumns.ARTIST_ID,
                        cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST_ID)));
                database.insert("localmusicinfo", null, values);
                cursor.moveToNext();
            }
            // Writes the artist taken from the download record back into MediaStore for the same
            // path, so that later rescans read it from there.
            if (changeArtist) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Audio.AudioColumns.ARTIST, task.getArtist());
				resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
						MediaStore.Audio.AudioColumns.DATA + " =?", new String[] { String.valueOf(path) });
            }
            // Counts every MediaStore row for the path, even though at most one was inserted
            // above.
            scanCount = cursor.getCount();
        }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return scanCount;
    }

    /**
     * All rows ordered by title key, so "#" titles come before lettered ones. It returns a cursor
     * already on its first row, or null when the table is empty; the caller must close the cursor.
     */
    public static Cursor queryAll() {
        Cursor cursor = database.query("localmusicinfo", null, null, null, null, null,
                "title_pingyin");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * Runs count(*) and returns 0 if the query yields no row.
     */
    public static long countAll() {
        long count = 0;
        Cursor cursor = database.rawQuery("select count(*) from localmusicinfo", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getLong(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return count;
    }

    /**
     * Songs whose parent directory equals the path exactly, so subfolders are not included; sorted
     * by title key, with null for no match and an open cursor otherwise.
     */
    public static Cursor queryByPath(String path) {
        Cursor cursor = database.query("localmusicinfo", null, "path =?", new String[] { path },
                null, null, "title_pingyin");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor;
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return cursor;

    }

    // 首字母|全拼
    public static int countTitlesBefore(String firstCharacter, String dir) {
        // Returns the index of the first song in a directory whose title key starts with the
        // prefix, in the title_pingyin order queryByPath uses. It gives -1 when no such song
        // exists or a query fails, and 0 for "#", which sorts before digits and letters. Example:
        // keys "#1|..", "A|..", "B|.." with prefix "B" give 2 rows below "B", so the index is 2.
        int ret = -1;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select title_pingyin from localmusicinfo where title_pingyin LIKE ? and path =?",
                    new String[] { firstCharacter + "%", dir });
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
                // "#" is checked only after a match exists, so a directory with no "#" titles
                // still returns -1 for it.
                if (firstCharacter.equals("#")) {
                    return 0;
                }

                // Counting rows whose whole key is less than the prefix gives the number of rows
                // sorted ahead of the first match.
                cursor = database.rawQuery(
                        "select  title_pingyin from localmusicinfo where title_pingyin < ? and path =?",
                        new String[] { firstCharacter, dir });

                // The rows themselves are not read; getCount alone gives the index.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ret = cursor.getCount();
                } else {
                    ret = 0;
                }
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Same as countTitlesBefore, over the whole table, so the index matches the order of queryAll.
     */
    public static int countTitlesBeforePrefix(String firstCharacter) {
        int ret = -1;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select title_pingyin from localmusicinfo where title_pingyin LIKE ?",
                    new String[] { firstCharacter + "%" });
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
                if (firstCharacter.equals("#")) {
                    return 0;
                }

                cursor = database.rawQuery("select title_pingyin from localmusicinfo where title_pingyin < ?",
                        new String[] { firstCharacter });

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ret = cursor.getCount();
                } else {
                    ret = 0;
                }
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Counts rows whose directory starts with UserSession.musicDirectory, subfolders included,
     * since the LIKE pattern ends in "%".
     */
    public static long countInFolder() {
        long count = 0;
        Cursor cursor = database.rawQuery("select count(" + MediaStore.Audio.AudioColumns._ID
                + ") from localmusicinfo where path like '" + UserSession.musicDirectory + "%'", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getLong(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return count;
    }

    // *******************按歌手查询***************************
    public static Cursor queryArtists() {
        // DISTINCT covers the whole projection, so one row is returned per distinct artist, id and
        // key triple. artist_id is aliased to _id, the column Android cursor adapters need; the
        // result is null when empty and an open cursor on its first row otherwise.
        Cursor cursor = database.query("localmusicinfo", new String[] {
                "DISTINCT  " + MediaStore.Audio.AlbumColumns.ARTIST,
                "artist_id as " + BaseColumns._ID, "artist_pingyin" },
                null, null, null, null, "artist_pingyin");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor;
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return cursor;

    }

    public static Cursor queryByArtist(String artist) {
        // Exact match on the stored artist name; the order key is the artist's own key, which is
        // the same for rows of one artist.
        Cursor cursor = database.query("localmusicinfo", null, MediaStore.Audio.AlbumColumns.ARTIST + " =?", new String[] { artist },
                null, null, "artist_pingyin");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor;
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return cursor;

    }

    // 首字母|全拼
    public static int countArtistsBefore(String firstCharacter) {
        // Returns how many distinct artist keys sort below the prefix, giving the row at which
        // that letter starts in an artist list sorted by artist_pingyin. It gives -1 when no
        // artist key starts with the prefix or a query fails, and 0 for "#".
        int ret = -1;
        Cursor cursor = null;
        try {
            cursor = database
                    .rawQuery("select DISTINCT artist_pingyin from localmusicinfo where artist_pingyin LIKE ?",
                            new String[] { firstCharacter + "%" });
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
                return ret;
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
                if (firstCharacter.equals("#")) {
                    return 0;
                }

                cursor = database.rawQuery("select DISTINCT artist_pingyin from localmusicinfo where artist_pingyin < ?",
                        new String[] { firstCharacter });

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ret = cursor.getCount();
                } else {
                    ret = 0;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    public static long countArtists() {
        long count = 0;
        // Counts distinct artist names, not distinct keys or ids.
        Cursor cursor = database.rawQuery("select count(DISTINCT  " + MediaStore.Audio.AlbumColumns.ARTIST
                + ") from localmusicinfo", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getLong(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return count;
    }

    // *******************按目录查询***************************
    public static Cursor queryPaths()
    {
        // One row per distinct directory, with the path repeated as _id for cursor adapters; no
        // order is requested, so the row order is whatever SQLite returns.
        Cursor cursor = database
                .query("localmusicinfo", new String[] { "DISTINCT  path", "path as " + BaseColumns._ID },
                        null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor;
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    public static Cursor queryByPathPrefix(String prefix) {
        // Prefix match on the directory, so subfolders of the prefix are included, sorted by title
        // key.
        Cursor cursor = database.query("localmusicinfo", null, "path like ?", new String[] { prefix + "%" },
                null, null, "title_pingyin");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor;
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return cursor;

    }

    /**
     * Text before the last "/"; a path with no slash or only a leading one, such as "/a.mp3", and
     * null or empty input all give null.
     */
    private static String parentDirectory(String path) {
        if (path != null && path.length() > 0) {
            int lastSlashIndex = path.lastIndexOf("/");
            if (lastSlashIndex > 0) {
                return path.substring(0, lastSlashIndex);
            }
        }
        return null;
    }

    public static long countPaths()
    {
        long count = 0;
        Cursor cursor = database.rawQuery("select count(DISTINCT  path) from localmusicinfo", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getLong(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return count;
    }

    /**
     * Like countTitlesBefore, but the directory is a prefix, so the index matches
     * queryByPathPrefix. It returns -1 when no title in those folders starts with the match, 0 for
     * "#", and otherwise the number of rows below the match.
     */
    public static int countTitlesBeforeInPathLike(String match, String path)
    {
        int ret = -1;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select title_pingyin from localmusicinfo where title_pingyin LIKE ? and path like ?",
                    new String[] { match + "%", path + "%" });
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
                if (match.equals("#")) {
                    return 0;
                }

                cursor = database.rawQuery(
                        "select  title_pingyin from localmusicinfo where title_pingyin < ? and path like ?",
                        new String[] { match, path + "%" });

                // getCount is never negative, so for any non-null cursor this branch runs, and ret
                // becomes 0 when nothing sorts below.
                if (cursor != null && cursor.getCount() >= 0) {
                    cursor.moveToFirst();
                    ret = cursor.getCount();
                }

            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return ret;
    }

    /**
     * Reads the row the cursor is on, without moving or closing it. The id is the MediaStore id
     * and the type is LOCALMUSIC; unlike cursorToSongs, it leaves mLocalSongIsCheck untouched.
     */
    public static Song cursorToSong(Cursor c) {
        Song song = new Song();
        song.album = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
        song.singer = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
        song.url1 = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
        song.mDuration = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
        song.mId = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
        song.mMusicType = MusicType.LOCALMUSIC.ordinal();
        song.mLyric = null;
        song.title = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
        song.filesize1 = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
        return song;

    }

    /**
     * Upper-cases the input and looks for it anywhere in the title key, artist key, title, artist
     * or album, sorted by title key. SQLite's LIKE ignores ASCII case, so "abc" and "ABC" match
     * the same rows. Unlike the other queries, an empty result still returns an open cursor; null
     * comes back only when the query throws.
     */
    public static Cursor search(String matchString) {

        Cursor cursor = null;
        matchString = matchString.toUpperCase();
        try {
            String pattern = "%" + matchString + "%";
            cursor = database.query("localmusicinfo", null, "title_pingyin like ?"
                    + " or " + "artist_pingyin like ?"
                    + " or " + MediaStore.Audio.AudioColumns.TITLE + " like ?" + " or "
                    + MediaStore.Audio.AudioColumns.ARTIST + " like ?" + " or "
                    + MediaStore.Audio.AudioColumns.ALBUM + " like ?",
                    new String[] { pattern, pattern, pattern, pattern, pattern }, null, null,
                    "title_pingyin");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;

    }

    /**
     * Reads every row from the start and always closes the cursor, even on error. An exception
     * midway is printed and the songs read so far are returned; null or empty input gives an empty
     * list.
     */
    public static List cursorToSongs(Cursor c) {
        List songList = new ArrayList();
        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    Song song = new Song();
                    song.mId = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
                    song.album = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
                    song.singer = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                    song.url1 = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    song.mDuration = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                    song.mMusicType = MusicType.LOCALMUSIC.ordinal();
                    // Songs built here and in loadSongInfo are marked checked; cursorToSong does
                    // not set this.
                    song.mLocalSongIsCheck = true;
                    song.mLyric = null;
                    song.title = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                    song.filesize1 = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                    songList.add(song);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return songList;
    }

    /**
     * Removes the song's row from this table by id. When deleteFile is set, it also takes a
     * LOCALMUSIC song out of the player and the default local playlist if the play list holds it,
     * deletes the MediaStore row with the same id, and deletes the audio file and its lyric file.
     */
    public static void deleteSong(Song song, boolean deleteFile) {
        database.delete("localmusicinfo", BaseColumns._ID + "=?", new String[] { String.valueOf(song.mId) });
        if (deleteFile) {
            MusicPlayer musicPlayer = MobileMusicApplication.getInstance().getSessionManager().getPlayer();

            // 如果删除的歌曲在播放列表中
            if (song.mMusicType == MusicType.LOCALMUSIC.ordinal() && musicPlayer != null) {
                // The song leaves the default local playlist only when the player's play list
                // contains it.
                List playList = musicPlayer.getPlayList();
                if (playList != null && playList.contains(song)) {
                    musicPlayer.remove(song);
                    // 从自建列表中删除
                    LocalPlaylistManager.getInstance().removeSong(LocalPlaylistManager.getDefaultList(), song);
                }
            }

            ContentResolver resolver = MobileMusicApplication.getInstance().getContentResolver();
            if (resolver != null) {
                // Works because the local _id equals the MediaStore id, as set during the scan.
                resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.AudioColumns._ID + "="
                        + song.mId, null);
            }
            File file = new File(song.url1);
            if (file.exists()) {
                file.delete();
            }
            DownloadFileUtil.init();
            // the lyric file sits next to the audio file with the extension "lrc"
            File lrcFile = new File(
                    song.url1.substring(0, song.url1.lastIndexOf(".") + 1) + "lrc");
            if (lrcFile.exists()) {
                lrcFile.delete();
            }
        }

    }

    /**
     * Fills the given Song in place from the row with its id and returns the same object; with no
     * such row, or on an error, the song comes back unchanged.
     */
    public static Song loadSongInfo(Song song) {
        Cursor cursor = null;
        try {
            cursor = database.query("localmusicinfo", null, BaseColumns._ID + "=?", new String[] { String.valueOf(song.mId) },
                    null, null, "title_pingyin");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                song.album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
                song.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                song.url1 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                song.mDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                song.mMusicType = MusicType.LOCALMUSIC.ordinal();
                song.mLocalSongIsCheck = true;
                song.mLyric = null;
                song.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                song.filesize1 = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return song;

    }

    /**
     * Builds a DownloadTask from each download-table row, converts it to a Song through
     * ResultChecker.toSong and always closes the cursor. A column missing from the cursor gives
     * index -1, and reading it throws; the exception is printed and the songs built so far are
     * returned.
     */
    public static List cursorToDownloadTasks(Cursor c) {

        List taskList = new ArrayList();
        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    DownloadTask task = new DownloadTask(c.getLong(c.getColumnIndex(BaseColumns._ID)),
                            c.getInt(c.getColumnIndex("status")), c.getString(c.getColumnIndex("url")),
                            c.getLong(c.getColumnIndex("time_step")), c.getLong(c.getColumnIndex("time_start_dl")),
                            c.getString(c.getColumnIndex("file_path")), c.getString(c.getColumnIndex("file_name")),
                            c.getString(c.getColumnIndex("show_name")), c.getLong(c.getColumnIndex("file_size")),
                            c.getLong(c.getColumnIndex("size_from_start")),
                            c.getLong(c.getColumnIndex("download_size")), c.getString(c.getColumnIndex("proxy_host")),
                            c.getInt(c.getColumnIndex("proxy_port")), c.getInt(c.getColumnIndex("content_type")),
                            c.getString(c.getColumnIndex("content_id")), c.getString(c.getColumnIndex("group_code")),
                            c.getString(c.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)),
                            c.getInt(c.getColumnIndex("net_work_type")), c.getString(c.getColumnIndex("formatid")),
                            c.getString(c.getColumnIndex("pid")), c.getString(c.getColumnIndex("frice")),
                            c.getString(c.getColumnIndex("bizcode")));
                    Song taskSong = ResultChecker.toSong(task);
                    taskList.add(taskSong);
                    c.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return taskList;
    }

    /**
     * Converts only the current row of a download-table cursor, without moving or closing it;
     * unlike cursorToDownloadTasks it catches nothing, so a missing column throws to the caller.
     */
    public static Song cursorToTaskSong(Cursor c) {
        DownloadTask task = new DownloadTask(c.getLong(c.getColumnIndex(BaseColumns._ID)),
                c.getInt(c.getColumnIndex("status")), c.getString(c.getColumnIndex("url")),
                c.getLong(c.getColumnIndex("time_step")), c.getLong(c.getColumnIndex("time_start_dl")),
                c.getString(c.getColumnIndex("file_path")), c.getString(c.getColumnIndex("file_name")),
                c.getString(c.getColumnIndex("show_name")), c.getLong(c.getColumnIndex("file_size")),
                c.getLong(c.getColumnIndex("size_from_start")), c.getLong(c.getColumnIndex("download_size")),
                c.getString(c.getColumnIndex("proxy_host")), c.getInt(c.getColumnIndex("proxy_port")),
                c.getInt(c.getColumnIndex("content_type")), c.getString(c.getColumnIndex("content_id")),
                c.getString(c.getColumnIndex("group_code")),
                c.getString(c.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)),
                c.getInt(c.getColumnIndex("net_work_type")), c.getString(c.getColumnIndex("formatid")),
                c.getString(c.getColumnIndex("pid")), c.getString(c.getColumnIndex("frice")),
                c.getString(c.getColumnIndex("bizcode")));
        Song taskSong = ResultChecker.toSong(task);
        return taskSong;

    }

    /**
     * Songs made from the rows of the download table that match the selection, a where clause
     * without arguments such as DownloadItemColumns.buildStateSelection(4) gives. Oldest row
     * first; never null.
     */
    public static List<Song> querySongs(String selection) {
        Cursor cursor = null;
        try {
            // On a query exception the cursor stays null, and cursorToDownloadTasks then returns
            // an empty list.
            cursor = database.query(DownloadItemColumns.TABLE_NAME, null, selection, null, null, null,
                    BaseColumns._ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cursorToDownloadTasks closes the cursor, so it is not closed here.
        return cursorToDownloadTasks(cursor);
    }

    /**
     * Same as querySongByPath: a local or downloaded song's url1 is its file path.
     */
    public static Song querySongByUrl(String url) {
        return querySongByPath(url);
    }

    /**
     * Looks the file up by its full path in the _data column, the same column as
     * AudioColumns.DATA. Returns a new empty Song when there is no match or the query fails, so
     * callers test the id, as insertIfAbsent does.
     */
    public static Song querySongByPath(String path) {
        Song song = new Song();
        Cursor cursor = null;
        try {
            cursor = database.query("localmusicinfo", null, "_data" + "=?", new String[] { path }, null, null,
                    "title_pingyin");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // cursorToSong reads before the finally block closes the cursor, so the returned
                // Song holds no reference to it.
                song = cursorToSong(cursor);
                return song;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return song;
    }
}

package pelmezo.mobilemusic.playlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.bean.UIMusicList;
import pelmezo.mobilemusic.player.MusicPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The song lists, kept in the app's private database "playlists.db" so they survive a restart. A
 * list is known by its name. Two lists always exist, first in getMusicLists(): the favourites
 * (R.string.favor_song_list; the server's favourites as saveSongs last stored them) and the playing
 * list (getDefaultList()). The engine queue mirrors the playing list: changing that list changes
 * the queue through MusicPlayer. Adding to a name that has no list yet creates the list. A song is
 * in a list at most once (Song.equals).
 */
public class LocalPlaylistManager {
	private static final String DB_NAME = "playlists.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_LISTS = "playlist";
	private static final String TABLE_SONGS = "playlist_song";

	/** Kinds of list: made by the user, the favourites, the playing list. */
	private static final int KIND_USER = 0;
	private static final int KIND_FAVOURITES = 1;
	private static final int KIND_PLAYING = 2;

	/** Song fields that hold screen state, not stored. */
	private static final Set<String> SCREEN_STATE_FIELDS = new HashSet<String>(Arrays.asList(
			"mLocalSongIsCheck", "mLocalSongPlayState", "isSelected"));

	private static LocalPlaylistManager instance;
	/** Songs of the last radio page (static getSongs / setSongs). */
	private static List radioSongs;

	private final SQLiteOpenHelper helper;
	/** The lists in display order: favourites, playing list, then user lists as created. */
	private final List<SongList> lists = new ArrayList<SongList>();

	/** One stored list with its songs in order. */
	private static class SongList {
		final long id;
		final int kind;
		final String name;
		final List<Song> songs = new ArrayList<Song>();

		SongList(long id, int kind, String name) {
			this.id = id;
			this.kind = kind;
			this.name = name;
		}
	}

	private LocalPlaylistManager(Context context) {
		helper = new PlaylistDbHelper(context);
		load();
	}

	/** Reads the stored lists afresh for the running application; called at application start. */
	public static synchronized void init() {
		if (instance != null) {
			instance.helper.close();
		}
		instance = new LocalPlaylistManager(MobileMusicApplication.getInstance());
		radioSongs = null;
	}

	public static synchronized LocalPlaylistManager getInstance() {
		if (instance == null) {
			init();
		}
		return instance;
	}

	/** Name of the playing list, whose songs are the player's queue. */
	public static String getDefaultList() {
		return MobileMusicApplication.getInstance().getString(R.string.mine_default_list_title_recent);
	}

	/** Keeps the songs of the radio page just loaded. */
	public static synchronized void setSongs(List songs) {
		radioSongs = songs;
	}

	/** The songs given to setSongs, or null. */
	public static synchronized List getSongs() {
		return radioSongs;
	}

	/** Reads every list again from the database. */
	public synchronized void load() {
		lists.clear();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_LISTS, new String[] { "_id", "kind", "name" }, null, null,
				null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				lists.add(new SongList(cursor.getLong(0), cursor.getInt(1), cursor.getString(2)));
			}
		} finally {
			cursor.close();
		}
		for (SongList list : lists) {
			Cursor songs = db.query(TABLE_SONGS, new String[] { "song" }, "list_id=?",
					new String[] { String.valueOf(list.id) }, null, null, "position");
			try {
				while (songs.moveToNext()) {
					Song song = fromJson(songs.getString(0));
					if (song != null) {
						list.songs.add(song);
					}
				}
			} finally {
				songs.close();
			}
		}
	}

	/** Every list, favourites first and the playing list second. */
	public synchronized List<UIMusicList> getMusicLists() {
		List<UIMusicList> result = new ArrayList<UIMusicList>();
		for (SongList list : lists) {
			result.add(new UIMusicList(list.id, nameOf(list)));
		}
		return result;
	}

	/** A copy of the songs of the named list, or null when there is no such list. */
	public synchronized List getSongs(String name) {
		SongList list = find(name);
		return list == null ? null : new ArrayList<Song>(list.songs);
	}

	public synchronized boolean containsSong(String name, Song song) {
		SongList list = find(name);
		return list != null && song != null && list.songs.contains(song);
	}

	/** Appends song to the named list unless it is there already. */
	public void addSong(String name, Song song) {
		if (name == null || song == null) {
			return;
		}
		boolean playing;
		synchronized (this) {
			SongList list = findOrCreate(name);
			if (!list.songs.contains(song)) {
				list.songs.add(song);
				save(list);
			}
			playing = list.kind == KIND_PLAYING;
		}
		if (playing) {
			MusicPlayer player = player();
			if (player != null) {
				player.addSong(song);
			}
		}
	}

	/** Appends the songs (Song items) the named list lacks, in order. */
	public void addSongs(String name, List songs) {
		if (name == null || songs == null) {
			return;
		}
		boolean changed = false;
		boolean playing;
		synchronized (this) {
			SongList list = findOrCreate(name);
			for (Object item : songs) {
				if (item instanceof Song && !list.songs.contains(item)) {
					list.songs.add((Song) item);
					changed = true;
				}
			}
			if (changed) {
				save(list);
			}
			playing = list.kind == KIND_PLAYING;
		}
		if (playing) {
			MusicPlayer player = player();
			if (player != null) {
				// All of them: the queue may lack a song the stored list already has.
				for (Song song : toSongs(songs)) {
					player.addSong(song);
				}
			}
		}
	}

	public void removeSong(String name, Song song) {
		if (song == null) {
			return;
		}
		boolean playing;
		synchronized (this) {
			SongList list = find(name);
			if (list == null) {
				return;
			}
			if (list.songs.remove(song)) {
				save(list);
			}
			playing = list.kind == KIND_PLAYING;
		}
		if (playing) {
			MusicPlayer player = player();
			if (player != null) {
				player.remove(song);
			}
		}
	}

	/** Stores songs as the favourites (the list the server returned); null leaves them as they are. */
	public synchronized void saveSongs(List songs) {
		if (songs == null) {
			return;
		}
		for (SongList list : lists) {
			if (list.kind == KIND_FAVOURITES) {
				replace(list, songs);
				save(list);
				return;
			}
		}
	}

	/** Replaces the songs of the named list (for the playing list, the player's queue too). */
	public void setPlaylist(String name, List songs) {
		if (name == null) {
			return;
		}
		List<Song> queue = null;
		synchronized (this) {
			SongList list = findOrCreate(name);
			replace(list, songs);
			save(list);
			if (list.kind == KIND_PLAYING) {
				queue = new ArrayList<Song>(list.songs);
			}
		}
		if (queue != null) {
			MusicPlayer player = player();
			if (player != null) {
				player.setPlayList(queue);
			}
		}
	}

	/**
	 * Gives a list the user made another name; false (nothing changed) for the favourites, the
	 * playing list, a missing list or a name that another list has.
	 */
	public synchronized boolean renameList(String name, String newName) {
		SongList list = find(name);
		if (list == null || list.kind != KIND_USER || newName == null || find(newName) != null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("name", newName);
		helper.getWritableDatabase().update(TABLE_LISTS, values, "_id=?", new String[] { String.valueOf(list.id) });
		SongList renamed = new SongList(list.id, list.kind, newName);
		renamed.songs.addAll(list.songs);
		lists.set(lists.indexOf(list), renamed);
		return true;
	}

	/**
	 * Deletes a list the user made, with its songs; false (nothing changed) for the favourites,
	 * the playing list or a missing list.
	 */
	public synchronized boolean deleteList(String name) {
		SongList list = find(name);
		if (list == null || list.kind != KIND_USER) {
			return false;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] id = new String[] { String.valueOf(list.id) };
		db.delete(TABLE_SONGS, "list_id=?", id);
		db.delete(TABLE_LISTS, "_id=?", id);
		lists.remove(list);
		return true;
	}

	private static List<Song> toSongs(List items) {
		List<Song> songs = new ArrayList<Song>();
		for (Object item : items) {
			if (item instanceof Song) {
				songs.add((Song) item);
			}
		}
		return songs;
	}

	private static void replace(SongList list, List songs) {
		list.songs.clear();
		if (songs == null) {
			return;
		}
		for (Object item : songs) {
			if (item instanceof Song && !list.songs.contains(item)) {
				list.songs.add((Song) item);
			}
		}
	}

	private static MusicPlayer player() {
		AppComponent component = MobileMusicApplication.getInstance().getSessionManager();
		return component == null ? null : component.getPlayer();
	}

	private static String nameOf(SongList list) {
		switch (list.kind) {
		case KIND_FAVOURITES:
			return MobileMusicApplication.getInstance().getString(R.string.favor_song_list);
		case KIND_PLAYING:
			return getDefaultList();
		default:
			return list.name;
		}
	}

	private SongList find(String name) {
		if (name == null) {
			return null;
		}
		for (SongList list : lists) {
			if (name.equals(nameOf(list))) {
				return list;
			}
		}
		return null;
	}

	private SongList findOrCreate(String name) {
		SongList list = find(name);
		if (list == null) {
			ContentValues values = new ContentValues();
			values.put("kind", KIND_USER);
			values.put("name", name);
			long id = helper.getWritableDatabase().insert(TABLE_LISTS, null, values);
			list = new SongList(id, KIND_USER, name);
			lists.add(list);
		}
		return list;
	}

	/** Writes the songs of list, in order, over its stored ones. */
	private void save(SongList list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_SONGS, "list_id=?", new String[] { String.valueOf(list.id) });
			for (int i = 0; i < list.songs.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("list_id", list.id);
				values.put("position", i);
				values.put("song", toJson(list.songs.get(i)));
				db.insert(TABLE_SONGS, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Public String, int, long and boolean fields of Song, less the screen state. */
	private static boolean isStored(Field field) {
		int modifiers = field.getModifiers();
		Class type = field.getType();
		return Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)
				&& !Modifier.isFinal(modifiers) && !SCREEN_STATE_FIELDS.contains(field.getName())
				&& (type == String.class || type == int.class || type == long.class
						|| type == boolean.class);
	}

	private static String toJson(Song song) {
		JSONObject json = new JSONObject();
		try {
			for (Field field : Song.class.getDeclaredFields()) {
				if (isStored(field)) {
					json.put(field.getName(), field.get(song));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** The stored song, or null when the text cannot be read. */
	private static Song fromJson(String text) {
		try {
			JSONObject json = new JSONObject(text);
			Song song = new Song();
			for (Field field : Song.class.getDeclaredFields()) {
				String name = field.getName();
				if (!isStored(field) || json.isNull(name)) {
					continue;
				}
				Class type = field.getType();
				if (type == String.class) {
					field.set(song, json.getString(name));
				} else if (type == int.class) {
					field.setInt(song, json.getInt(name));
				} else if (type == long.class) {
					field.setLong(song, json.getLong(name));
				} else {
					field.setBoolean(song, json.getBoolean(name));
				}
			}
			return song;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Creates the tables with the favourites and the playing list. */
	private static class PlaylistDbHelper extends SQLiteOpenHelper {
		PlaylistDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_LISTS
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER NOT NULL, name TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_SONGS
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, list_id INTEGER NOT NULL,"
					+ " position INTEGER NOT NULL, song TEXT NOT NULL)");
			ContentValues favourites = new ContentValues();
			favourites.put("kind", KIND_FAVOURITES);
			db.insert(TABLE_LISTS, null, favourites);
			ContentValues playing = new ContentValues();
			playing.put("kind", KIND_PLAYING);
			db.insert(TABLE_LISTS, null, playing);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}

package pelmezo.mobilemusic.ui.activity.local;

import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.mountStorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The device's side for the local music tests: music files on the external storage, and their
 * audio rows in MediaStore (a provider under MediaStore's authority, as the system has one).
 */
final class MediaStoreFiles {
	/** When gate is set, a MediaStore query counts entered down, then waits until gate opens. */
	static volatile CountDownLatch gate;
	static volatile CountDownLatch entered;

	/** MediaStore's audio table. */
	public static class Provider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table audio (_id integer primary key autoincrement, _data text, title text,"
					+ " title_key text, artist text, album text, album_id integer, artist_id integer,"
					+ " duration integer, _size integer, is_music integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			try {
				if (gate != null) {
					entered.countDown();
					gate.await();
				}
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return db.query("audio", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("audio", selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update("audio", values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private final Provider provider;

	/** Empty MediaStore, mounted storage, and a media player that can open the files. */
	MediaStoreFiles() {
		gate = null;
		entered = null;
		provider = Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
		mountStorage(180000);
	}

	/** A music file under folder (relative to the external storage) with its MediaStore row. */
	File add(String folder, String title, String artist, String album, int seconds) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, title + ".mp3");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 });
			out.write(new byte[4096]);
		}
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		values.put("title", title);
		values.put("title_key", title);
		values.put("artist", artist);
		values.put("album", album);
		values.put("album_id", album.hashCode());
		values.put("artist_id", artist.hashCode());
		values.put("duration", seconds * 1000);
		values.put("_size", file.length());
		values.put("is_music", 1);
		provider.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	/** MediaStore rows whose file is path. */
	int rows(String path) {
		try (Cursor c = provider.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",
				new String[] { path }, null)) {
			return c.getCount();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until condition holds, for at most about five seconds. */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
		return condition.getAsBoolean();
	}
}

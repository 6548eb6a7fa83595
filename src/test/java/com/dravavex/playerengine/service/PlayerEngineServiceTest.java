/*
 * Drives the player engine through the PlayerEngineService instance the application binds, under
 * Robolectric. Before each test, bind() mounts storage, fetches the service, gives it storage and
 * a new temp folder of songs, and installs listeners that copy every error code and status into
 * lists the assertions read. Time on the main thread moves only when a test idles the main looper.
 * The online tests run a JDK HttpServer on a free loopback port and poll with Thread.sleep,
 * because downloading and caching happen off the main thread.
 */
package com.dravavex.playerengine.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.mountStorage;
import static pelmezo.mobilemusic.TestSupport.registerStorageSpace;

import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import com.dravavex.filedown.HttpDownStatus;
import com.dravavex.filedown.OnFileDownStatusListener;
import com.dravavex.mediaplayer.BaseSongType;
import com.dravavex.mediaplayer.DolbyPlayer;
import com.dravavex.mediaplayer.OnPlayerErrorListener;
import com.dravavex.mediaplayer.PlayerStatus;
import com.dravavex.playercontrol.PlayListMode;
import com.dravavex.playerengine.logs.LogFile;
import com.sun.net.httpserver.HttpServer;

import pelmezo.mobilemusic.MobileMusicApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The player engine as the app reaches it: the PlayerEngineService that the application binds. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEngineServiceTest {

	/** A queue entry as the app hands one in: a path or a url. */
	static class TestSong extends BaseSongType {
		/**
		 * Returned unchanged by getSongPath; the tests pass either a file path or an http url.
		 */
		final String path;

		TestSong(String path) {
			this.path = path;
		}

		@Override
		public String getSongPath() {
			return path;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only the path goes into the parcel.
			dest.writeString(path);
		}
	}

	private PlayerEngineService service;
	/**
	 * Copy-on-write lists let engine callbacks on other threads add entries while the test thread
	 * reads them.
	 */
	private final List<Integer> errors = new CopyOnWriteArrayList<Integer>();
	private final List<PlayerStatus> statuses = new CopyOnWriteArrayList<PlayerStatus>();
	private File dir;

	@Before
	public void bind() throws Exception {
		// The 180000 passed here is the duration in ms that transportOnLocalFiles later expects
		// the engine to report.
		mountStorage(180000);
		// Runs queued main-thread work first, so the application has finished starting before its
		// player service is read.
		idle();
		service = MobileMusicApplication.getPlayerService();
		// Registers 100000 total, free and available blocks for the service's files folder, so
		// storage checks have space to report.
		ShadowStatFs.registerStats(service.getFilesDir(), 100000, 100000, 100000);
		// A new folder for each test, so song files from one test never appear in another.
		dir = Files.createTempDirectory("songs").toFile();
		registerStorageSpace();
		// Only the code is kept, so a test can compare the whole list, e.g. exactly [-100].
		service.setOnPlayerErrorListener((code, msg) -> errors.add(code));
		service.setOnPlayerStatusListener(statuses::add);
	}

	/** An MP3 file: an ID3 header, then size bytes. */
	private static byte[] mp3(int size) {
		// The size must be at least 3, or the header writes fail.
		byte[] data = new byte[size];
		data[0] = 'I';
		data[1] = 'D';
		data[2] = '3';
		for (int i = 3; i < size; i++) {
			// The filler bytes wrap modulo 256: at i = 9, 9 * 31 = 279 is stored as 23.
			data[i] = (byte) (i * 31);
		}
		return data;
	}

	private TestSong localSong(String name) throws Exception {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Each local song is 4096 bytes, an ID3 header followed by filler.
			out.write(mp3(4096));
		}
		return new TestSong(f.getPath());
	}

	private void idle() {
		idleFor(100);
	}

	private void idleFor(long ms) {
		// Advances the paused main looper's clock by ms and runs every task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void queueManagement() throws Exception {
		TestSong a = localSong("a.mp3"), b = localSong("b.mp3"), c = localSong("c.mp3");
		assertTrue(service.addMusicList(new ArrayList<Object>(Arrays.asList(a, b))));
		assertTrue(service.addMusic(c));
		assertEquals(3, service.songListSize());
		// Indexes start at 0, so 1 opens the second entry, b.
		assertTrue(service.openMusic(1));
		assertSame(b, service.getCurrentMusic());
		// removing the current song moves on to the next one
		service.deleteListSong(b);
		assertEquals(2, service.songListSize());
		assertSame(c, service.getCurrentMusic());
		// A song not in the queue cannot be opened, even though its path looks valid.
		assertFalse(service.openMusic(new TestSong("/not/in/queue.mp3")));
		service.clearSongList(true);
		assertEquals(0, service.songListSize());
	}

	@Test
	public void transportOnLocalFiles() throws Exception {
		TestSong a = localSong("a.mp3"), b = localSong("b.mp3");
		service.addMusicList(new ArrayList<Object>(Arrays.asList(a, b)));
		assertTrue(service.openMusic(a));
		idle();
		assertTrue(service.isPlaying());
		assertEquals(180000, service.getCurrentDuration());
		service.seek(60000);
		idle();
		// Uses at least rather than equals, because play time may move on while the looper idles
		// after the seek.
		assertTrue(service.getSongPlayedTime() >= 60000);
		service.pause();
		assertFalse(service.isPlaying());
		// After a pause, next starts the following song playing.
		service.next();
		idle();
		assertSame(b, service.getCurrentMusic());
		assertTrue(service.isPlaying());
		service.prev();
		idle();
		assertSame(a, service.getCurrentMusic());
		service.stop();
		assertFalse(service.isPlaying());
		assertTrue(errors.isEmpty());
	}

	@Test
	public void playModeDecidesWhatFollowsTheEndOfASong() throws Exception {
		TestSong a = localSong("a.mp3"), b = localSong("b.mp3");
		service.addMusicList(new ArrayList<Object>(Arrays.asList(a, b)));
		// Repeat mode is set before the song starts, so the first end of a decides what comes
		// next.
		service.setPlayMode(PlayListMode.ModeRePlay);
		service.openMusic(0);
		// 181000 ms is one second past the 180000 ms duration, so the end of the song falls inside
		// the idle.
		idleFor(181000);
		assertSame(a, service.getCurrentMusic());
		assertTrue(service.isPlaying());
		service.setPlayMode(PlayListMode.ModeSeQuese);
		// Another full length, played in sequence mode, ends the replay of a and moves on to b.
		idleFor(181000);
		assertSame(b, service.getCurrentMusic());
	}

	@Test
	public void missingLocalFileIsReported() throws Exception {
		// gone.mp3 is never written; b exists so the test can show the engine does not move on to
		// it.
		service.addMusicList(new ArrayList<Object>(Arrays.asList(new TestSong(dir + "/gone.mp3"), localSong("b.mp3"))));
		service.openMusic(0);
		idle();
		assertFalse(service.isPlaying());
		// Exactly one -100 is reported for the missing file.
		assertEquals(Arrays.asList(-100), errors);
	}

	/** The song streams into the cache, and the local proxy's answer ends after its last byte. */
	@Test
	public void streamsAnOnlineSongThroughTheLocalCache() throws Exception {
		List<String> sources = new CopyOnWriteArrayList<String>();
		// Records the data source each time the shadow player is prepared; the first one recorded
		// is the url the engine gave the player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sources.add(ReflectionHelpers.getField(source, "dataSource"));
			// 180000 ms duration and no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(180000, 0);
		});
		// 300 KB, i.e. 307200 bytes.
		byte[] body = mp3(300 * 1024);
		// Port 0 lets the system choose a free port, which the url reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/music/song1.mp3", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			// Released by the listener below when the engine reports the download complete.
			CountDownLatch done = new CountDownLatch(1);
			service.setOnFileDownStatusListener(new OnFileDownStatusListener() {
				@Override
				public void onDownSize(long size) {
				}

				@Override
				public void onDownError(int code, String msg) {
				}

				@Override
				public void onHttpDownStatus(HttpDownStatus status) {
					if (status == HttpDownStatus.EDownComplete) {
						done.countDown();
					}
				}
			});
			// The last path segment, song1.mp3, is also the name of the cache file checked below.
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/music/song1.mp3";
			service.addMusic(new TestSong(url));
			assertTrue(service.openMusic(0));
			assertTrue(done.await(20, TimeUnit.SECONDS));
			// listeners hear the status just before the engine marks its cache complete
			for (int i = 0; i < 100 && !service.cacheComplete(); i++) {
				Thread.sleep(20);
			}
			idle();
			assertTrue(service.cacheComplete());
			assertEquals(body.length, service.fileSize());
			// The cache file lies under external storage at 12530/temp, named after the url's last
			// segment.
			File cached = new File(Environment.getExternalStorageDirectory(), "12530/temp/song1.mp3");
			assertArrayEquals(body, Files.readAllBytes(cached.toPath()));
			assertTrue(service.isPlaying());
			// Reads the player's own source url back through the local proxy; readAllBytes returns
			// only once the answer ends, and the 5 s read timeout makes a hanging answer fail the
			// test instead of blocking it.
			HttpURLConnection proxy = (HttpURLConnection) new URL(sources.get(0)).openConnection();
			proxy.setReadTimeout(5000);
			assertArrayEquals(body, proxy.getInputStream().readAllBytes());
		} finally {
			// Stops at once, without waiting for open exchanges.
			server.stop(0);
		}
	}

	/** A song stopped part way is asked for again from its cached size on the next play. */
	@Test
	public void aPartlyCachedSongResumesFromItsCachedSize() throws Exception {
		// 400 KB, i.e. 409600 bytes.
		byte[] body = mp3(400 * 1024);
		List<String> ranges = new CopyOnWriteArrayList<String>();
		CountDownLatch stopped = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/music/song2.mp3", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			// String.valueOf records a missing header as "null", which the final assertion expects
			// for the first request.
			ranges.add(String.valueOf(range));
			// Takes the first number from the header, e.g. "bytes=307200-" gives 307200.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
			// The first answer announces all 409600 bytes but sends only 307200 of them, so the
			// engine is left with a partial cache.
			exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				// the first answer stops after 300 KB until the player is stopped
				out.write(body, from, range == null ? 300 * 1024 : body.length - from);
				out.flush();
				// Holds the connection open, at most 20 s, until the test has stopped the player.
				stopped.await(20, TimeUnit.SECONDS);
			} catch (Exception e) {
				// the player closed the connection
			}
		});
		server.start();
		try {
			service.addMusic(new TestSong("http://127.0.0.1:" + server.getAddress().getPort() + "/music/song2.mp3"));
			service.openMusic(0);
			// Waits, at most 500 × 20 ms = 10 s, until 250 KB (256000 bytes) are cached.
			for (int i = 0; i < 500 && service.cacheSize() < 250 * 1024; i++) {
				Thread.sleep(20);
			}
			// Lets the rest of the first 300 KB arrive, so the size read next no longer moves.
			Thread.sleep(300);
			long cached = service.cacheSize();
			service.stop();
			// Releases the first exchange only after stop, so the engine cannot have cached beyond
			// the size read above.
			stopped.countDown();
			service.openMusic(0);
			for (int i = 0; i < 500 && ranges.size() < 2; i++) {
				Thread.sleep(20);
			}
			// If 307200 bytes were cached, the second request must carry "bytes=307200-".
			assertEquals(Arrays.asList("null", "bytes=" + cached + "-"), ranges);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void networkPolicy() throws Exception {
		service.addMusic(new TestSong("http://127.0.0.1:9/music/x.mp3"));
		// With WLAN-only play on, opening the online song gives exactly one error, 1005.
		service.setOnlyWlanPlay(true);
		service.openMusic(0);
		idle();
		assertEquals(Arrays.asList(1005), errors);
		service.setOnlyWlanPlay(false);
		service.stop();
		// Reports the network as gone; with WLAN-only play off, opening the song still does not
		// start it.
		service.networkChanged(false);
		service.openMusic(0);
		idle();
		assertFalse(service.isPlaying());
	}

	@Test
	public void listenersHearStatusAndCanBeClosed() throws Exception {
		service.addMusic(localSong("a.mp3"));
		service.openMusic(0);
		idle();
		assertTrue(statuses.contains(PlayerStatus.STARTED));
		// Status listeners are closed here, so the pause below must report nothing.
		service.closePlayerListener(true);
		// Cleared after closing, so only statuses sent after the close are counted.
		statuses.clear();
		service.pause();
		idle();
		assertTrue(statuses.isEmpty());
	}

	/** A Dolby decoding error reaches the error listener, and the next cached start opens again. */
	@Test
	public void dolbyDecodeErrorIsReportedAndPlaybackReopens() {
		// Built directly rather than through the service, so only its own listeners hear it.
		DolbyPlayer dolby = new DolbyPlayer();
		List<Object> heard = new ArrayList<Object>();
		dolby.setOnPlayerStatusListener(status -> heard.add(status));
		dolby.setOnPlayerErrorListener((what, msg) -> heard.add(what));
		dolby.startPlayed("song.dm3", 300 * 1024);
		// Puts the player in the error state without any real decoding.
		dolby.onChangPlayStatus(PlayerStatus.ERROR);
		dolby.startPlayed("song.dm3", 300 * 1024);
		assertEquals(Arrays.asList(PlayerStatus.IDLE, OnPlayerErrorListener.DECODEFAIL, PlayerStatus.IDLE), heard);
	}

	@Test
	public void engineLogGoesToTheSystemLogWhenFileLoggingIsOff() {
		LogFile.getInstance();
		LogFile.logFileWrite("opened a song");
		assertTrue(ShadowLog.getLogsForTag("FileLog").stream().anyMatch(l -> "opened a song".equals(l.msg)));
		// The static level is saved and restored, because it outlives this test in the JVM.
		int level = ServiceConfig.sCloseLog;
		// With the level at Log.ERROR, the next message must not appear under the FileLog tag.
		ServiceConfig.sCloseLog = Log.ERROR;
		try {
			LogFile.logFileWrite("quiet");
			assertFalse(ShadowLog.getLogsForTag("FileLog").stream().anyMatch(l -> "quiet".equals(l.msg)));
		} finally {
			ServiceConfig.sCloseLog = level;
		}
	}
}

/*
 * Runs the application's core layer under Robolectric: start-up, the message hub reached through
 * the AppComponent, the bound player, the broadcast receivers, HTTP requests and stored data. One
 * loopback HttpServer serves the whole class; its base url goes into a system property under
 * StartupHelper.SERVER_SETTING, and the application's requests are sent to it. Before each test,
 * setUp mounts storage, takes the Robolectric application and gives it storage space and a temp
 * song folder. Listeners registered by code on the component copy each message into heard, and
 * codes() reduces that list to the what values. Main-thread delivery happens only while idling,
 * and awaitHeard also sleeps, because HTTP outcomes arrive from a worker thread.
 */
package pelmezo.mobilemusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.localSong;
import static pelmezo.mobilemusic.TestSupport.mountStorage;
import static pelmezo.mobilemusic.TestSupport.registerStorageSpace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.download.DownloadDao;
import pelmezo.mobilemusic.download.DownloadTask;
import pelmezo.mobilemusic.download.MessageListener;
import pelmezo.mobilemusic.event.EventListener;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.player.MessageHandler;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.receiver.HandSetLineControlReceiver;
import pelmezo.mobilemusic.receiver.HeadsetPlugReceiver;
import pelmezo.mobilemusic.receiver.NetStatusReceiver;
import pelmezo.mobilemusic.ui.PushMessageListener;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The core layer as the application joins it: start, hub, player, receivers, HTTP, stored data. */
@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {
	/**
	 * The code 000000 is the reply that the request test below expects ResultChecker.isSuccess to
	 * accept.
	 */
	private static final byte[] CONFIG_REPLY = "<response><code>000000</code></response>".getBytes(StandardCharsets.UTF_8);
	private static HttpServer server;

	private final List<Message> heard = new CopyOnWriteArrayList<Message>();
	private MobileMusicApplication app;
	private File dir;

	/** A server on 127.0.0.1: config answers, update fails; the app points at it when it starts. */
	@BeforeClass
	public static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/config", exchange -> {
			exchange.sendResponseHeaders(200, CONFIG_REPLY.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(CONFIG_REPLY);
			}
		});
		server.createContext("/update", exchange -> {
			// A 500 with no body, which request 5003 must report as a failure with a null body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		// Set once for the class, before the tests' applications start, so each application's
		// requests reach this server.
		System.setProperty(StartupHelper.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@AfterClass
	public static void stopServer() {
		// Cleared so that later test classes do not send requests to a server that has stopped.
		System.clearProperty(StartupHelper.SERVER_SETTING);
		server.stop(0);
	}

	@Before
	public void setUp() throws Exception {
		mountStorage(180000);
		app = (MobileMusicApplication) RuntimeEnvironment.getApplication();
		// 100000 blocks of total, free and available space for the files folder.
		ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
		registerStorageSpace();
		dir = Files.createTempDirectory("songs").toFile();
	}

	/** Keeps a copy: the hub recycles a message once it is handled. */
	private void hear(Message msg) {
		// Message.obtain(msg) copies what, obj and the other fields, so the copy keeps them after
		// the hub recycles the original.
		heard.add(Message.obtain(msg));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Idles until a message has been heard (HTTP replies come from a worker thread), at most 30 s. */
	private void awaitHeard() throws InterruptedException {
		// 600 × 50 ms = 30 s at most; each round also idles the looper so replies queued by the
		// worker thread get delivered.
		for (int i = 0; i < 600 && heard.isEmpty(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	private List<Integer> codes() {
		List<Integer> codes = new ArrayList<Integer>();
		for (Message m : heard) {
			codes.add(m.what);
		}
		return codes;
	}

	private ShadowConnectivityManager network() {
		return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private static NetworkInfo connected(int type) {
		// CONNECTED, with subtype 0 and both available and connected set to true.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
	}

	private List<BroadcastReceiver> receivers(String action) {
		// Lists the receivers registered for an intent with just this action.
		return shadowOf(app).getReceiversForIntent(new Intent(action));
	}

	private void send(String action, KeyEvent key) {
		Intent intent = new Intent(action);
		if (key != null) {
			intent.putExtra(Intent.EXTRA_KEY_EVENT, key);
		}
		// Ordered broadcast, then an idle, so the receivers have run before the test asserts.
		app.sendOrderedBroadcast(intent, null);
		idle();
	}

	@Test
	public void applicationStartsAndBindsThePlayerService() {
		assertSame(app, MobileMusicApplication.getInstance());
		// create on an application that has already started returns the same component, not a new
		// one.
		assertSame(app.getSessionManager(), AppComponent.create(app));
		assertTrue(app.getDatabasePath(MobileMusicApplication.dbName).isFile());
		// Registered before the first idle, this listener hears code 28 exactly once.
		app.getSessionManager().addListener(28, (EventListener) this::hear);
		idle();
		assertEquals(Arrays.asList(28), codes());
		assertNotNull(MobileMusicApplication.getPlayerService());
		// The receivers must be the shared getInstance objects; the network receiver is checked
		// only by its type.
		assertTrue(receivers(Intent.ACTION_MEDIA_BUTTON).contains(HandSetLineControlReceiver.getInstance()));
		assertTrue(receivers(AudioManager.ACTION_AUDIO_BECOMING_NOISY).contains(HeadsetPlugReceiver.getInstance()));
		assertTrue(receivers(ConnectivityManager.CONNECTIVITY_ACTION).stream().anyMatch(r -> r instanceof NetStatusReceiver));
	}

	@Test
	public void playerPlaysALocalSongThroughTheBoundService() throws Exception {
		idle();
		MusicPlayer player = app.getSessionManager().getPlayer();
		app.getSessionManager().addListener(1005, (MessageHandler) this::hear);
		Song song = localSong(dir, "a.mp3");
		player.play(song);
		idle();
		assertTrue(player.isPlaying());
		assertSame(song, player.getCurrentSong());
		assertEquals(Arrays.asList(1005), codes());
		// Playing a song also adds it to the default playing list.
		assertTrue(LocalPlaylistManager.getInstance().containsSong(LocalPlaylistManager.getDefaultList(), song));
	}

	@Test
	public void headsetButtonUnplugAndNetworkChange() throws Exception {
		idle();
		MusicPlayer player = app.getSessionManager().getPlayer();
		player.play(localSong(dir, "a.mp3"));
		idle();
		// The same hook key pauses, and the next press resumes.
		send(Intent.ACTION_MEDIA_BUTTON, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		assertFalse(player.isPlaying());
		send(Intent.ACTION_MEDIA_BUTTON, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		assertTrue(player.isPlaying());
		// unplugging pauses only when the setting says so
		send(AudioManager.ACTION_AUDIO_BECOMING_NOISY, null);
		assertTrue(player.isPlaying());
		// commit writes at once, so the receiver run by the next broadcast reads true.
		app.getSharedPreferences("pause_when_extract_earphone", 0).edit()
				.putBoolean("is_pause_when_extract_earphone", true).commit();
		send(AudioManager.ACTION_AUDIO_BECOMING_NOISY, null);
		assertFalse(player.isPlaying());
		// WLAN-only play: moving from WLAN to mobile data makes the engine refuse online songs
		app.getSharedPreferences("just_use_wlan_play", 0).edit().putBoolean("is_just_use_wlan_play", true).commit();
		// WLAN is made active and broadcast first, so the change to mobile data after it is a move
		// away from WLAN.
		network().setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI));
		send(ConnectivityManager.CONNECTIVITY_ACTION, null);
		network().setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE));
		// Listeners are added only after the WLAN broadcast, so the test hears only messages from
		// the mobile-data change and the play.
		app.getSessionManager().addListener(3009, (HttpResponseListener) this::hear);
		app.getSessionManager().addListener(1018, (MessageHandler) this::hear);
		send(ConnectivityManager.CONNECTIVITY_ACTION, null);
		Song online = new Song();
		online.contentid = "1";
		// All four url fields point at the same loopback url.
		online.url1 = online.url2 = online.url3 = online.url4 = "http://127.0.0.1:9/x.mp3";
		player.play(online);
		idle();
		// Exactly 3009, then 1018, in that order.
		assertEquals(Arrays.asList(3009, 1018), codes());
	}

	@Test
	public void requestsReachTheServerAndTheirOutcomeTheListener() throws Exception {
		AppComponent component = app.getSessionManager();
		// the outcomes of this test's requests (the start-up data's reply starts an update check of its own)
		List<Object> sent = new CopyOnWriteArrayList<Object>();
		// Only outcomes of requests this test sent are kept, so the start-up update check,
		// answered by the failing /update, cannot add a stray 3004.
		HttpResponseListener listener = msg -> {
			if (sent.contains(msg.obj)) {
				hear(msg);
			}
		};
		// 3006 is listened for too, so an outcome with that code would break the equality checks
		// below.
		for (int code : new int[] { 3003, 3004, 3006, 3010 }) {
			component.addListener(code, listener);
		}
		// Request 5002 reaches /config, as the body check below shows.
		HttpResponse2 ok = component.getRequestSender().send(HttpRequestFactory.create(5002));
		// Added before any idle, so the reply, handed to listeners on the main looper, already
		// finds the response in the list.
		sent.add(ok);
		awaitHeard();
		assertEquals(Arrays.asList(3003), codes());
		assertSame(ok, heard.get(0).obj);
		assertArrayEquals(CONFIG_REPLY, ok.getBody());
		assertTrue(ResultChecker.isSuccess(new ResponseParser(ok.getBody())));
		// a server error; the timeout (30 s, fixed) is not waited for
		heard.clear();
		// Request 5003 reaches /update, which answers 500.
		HttpResponse2 failed = component.getRequestSender().send(HttpRequestFactory.create(5003));
		sent.add(failed);
		awaitHeard();
		assertEquals(Arrays.asList(3004), codes());
		assertNull(failed.getBody());
		// no network
		heard.clear();
		// With no active network, the request fails with 3010.
		network().setActiveNetworkInfo(null);
		sent.add(component.getRequestSender().send(HttpRequestFactory.create(5002)));
		awaitHeard();
		assertEquals(Arrays.asList(3010), codes());
	}

	@Test
	public void playingAndPersonalListsAndSettingsSurviveARestart() throws Exception {
		idle();
		LocalPlaylistManager lists = LocalPlaylistManager.getInstance();
		Song a = localSong(dir, "a.mp3"), b = localSong(dir, "b.mp3");
		lists.addSong(LocalPlaylistManager.getDefaultList(), a);
		lists.addSong("mine", b);
		// Play mode 1 is stored, and first launch still reads true, before the restart.
		SettingsDb.savePlayMode(1);
		assertTrue(SettingsDb.isFirstLaunch());

		// Attached to the same base context, the new application uses the same databases and
		// preferences, and its onCreate resets the hub.
		HostedApplication restarted = new HostedApplication();
		shadowOf(restarted).callAttach(app.getBaseContext());
		restarted.onCreate();
		idle();

		// The restart builds a new manager, so the lists below can only come from storage.
		assertNotSame(lists, LocalPlaylistManager.getInstance());
		List playing = LocalPlaylistManager.getInstance().getSongs(LocalPlaylistManager.getDefaultList());
		assertEquals(Arrays.asList(a), playing);
		// Equal to a but not the same object: a copy read back from storage.
		assertNotSame(a, playing.get(0));
		assertEquals("a.mp3", ((Song) playing.get(0)).title);
		assertEquals(Arrays.asList(b), LocalPlaylistManager.getInstance().getSongs("mine"));
		// After one start has finished, first launch reads false.
		assertFalse(SettingsDb.isFirstLaunch());
		assertEquals(1, SettingsDb.getPlayMode());
		// the new player fills the engine's queue from the stored playing list
		MusicPlayer player = restarted.getSessionManager().getPlayer();
		// The new player's queue holds only the song from the stored playing list.
		assertEquals(Arrays.asList(a), player.getPlayList());
	}

	@Test
	public void downloadRecordIsStoredAndReadBack() {
		AppComponent component = app.getSessionManager();
		component.addListener(2002, (MessageListener) this::hear);
		DownloadDao dao = component.getDownloadDao();
		long now = System.currentTimeMillis();
		// Positional constructor; the asserts below check only the id, state, url, names, content
		// id and download size.
		DownloadTask task = new DownloadTask(-1L, 3, "http://127.0.0.1:9/s.mp3", now, now, null, "s.mp3", "Song", 4096L,
				0L, 1024L, null, 0, 2, "600900", "g1", "Singer", 1002, "020007", "p1", "200", "b1");
		// The insert posts 2002 to the hub, delivered at the next idle.
		dao.insert(task);
		idle();
		assertEquals(Arrays.asList(2002), codes());
		// A second DAO instance reads from the database, so the fields checked below were stored,
		// not just held in memory.
		DownloadTask stored = new DownloadDao(app).findTask(task.getFilePath());
		assertNotSame(task, stored);
		assertEquals(task.getId(), stored.getId());
		assertEquals(3, stored.getState());
		assertEquals("http://127.0.0.1:9/s.mp3", stored.getUrl());
		assertEquals("Song", stored.getSongName());
		assertEquals("Singer", stored.getArtist());
		assertEquals("600900", stored.getContentId());
		assertEquals(1024L, stored.getDownloadSize());
		// Exactly one task is stored for this test.
		assertEquals(1, dao.getTasks().size());
	}

	/** Each code range reaches its own callback, once per listener however often it registered. */
	@Test
	public void hubDeliversByCodeRangeWithoutDuplicates() {
		// Implements all five listener types, and each callback records its kind, so the list
		// shows which callback each code reached.
		class All implements EventListener, MessageHandler, MessageListener, HttpResponseListener, PushMessageListener {
			final List<String> calls = new ArrayList<String>();

			public void onMessageReceived(Message m) {
				calls.add("event " + m.what);
			}

			public void handleMessage(Message m) {
				calls.add("player " + m.what);
			}

			public void handleDownloadEvent(Message m) {
				calls.add("download " + m.what);
			}

			public void onHttpResponse(Message m) {
				calls.add("http " + m.what);
			}

			public void onPushMessage(Message m) {
				calls.add("push " + m.what);
			}
		}
		idle();
		All all = new All();
		AppComponent component = app.getSessionManager();
		// One code from each range: 22 event, 1011 player, 2007 download, 3003 http, 4004 push, as
		// the expected list shows.
		int[] codes = { 22, 1011, 2007, 3003, 4004 };
		for (int code : codes) {
			component.addListener(code, all);
			// Registering the same listener a second time must not lead to a second call.
			component.addListener(code, all);
			// Only queued on the hub; delivery waits for the idle below.
			MessageDispatcher.getInstance().obtainMessage(code).sendToTarget();
		}
		idle();
		// After removal, the second 22 sent below must not be heard.
		component.removeListener(22, all);
		// Removing a listener for a code it never registered must not throw or change other
		// deliveries.
		component.removeListener(99, all);
		MessageDispatcher.getInstance().obtainMessage(22).sendToTarget();
		idle();
		assertEquals(Arrays.asList("event 22", "player 1011", "download 2007", "http 3003", "push 4004"), all.calls);
	}

	/** A reply that is cut off or not XML gives no values and no success. */
	@Test
	public void malformedReplyParsesToNothing() {
		// A body cut off mid-tag, plain text, and an empty body.
		for (String body : new String[] { "<response><code>000000</code><info>", "not xml", "" }) {
			ResponseParser parser = new ResponseParser(body.getBytes(StandardCharsets.UTF_8));
			// The body is the assertion message, so a failure shows which input broke.
			assertNull(body, parser.getValue("code"));
			assertTrue(body, parser.getList("info", Song.class).isEmpty());
			assertFalse(body, ResultChecker.isSuccess(parser));
		}
	}
}

package pelmezo.mobilemusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.auth.LoginCallback;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.ui.activity.order.SongOperateOrderActivity;
import standin.StandInServer;

/** What the tests share: the stand-in, signing in, waiting on the main looper, storage and the screens' views. */
public final class TestSupport {
	/** The text the billing stand-in answers with while unpaid. */
	public static final String UNPAID = "未付费，无法办理此业务";

	private TestSupport() {
	}

	/** Starts a stand-in and points the app at it; call before the app starts. */
	public static StandInServer startServer() {
		StandInServer server = StandInServer.start(0);
		System.setProperty(StartupHelper.SERVER_SETTING, server.getBaseUrl());
		return server;
	}

	public static void stopServer(StandInServer server) {
		server.stop();
		System.clearProperty(StartupHelper.SERVER_SETTING);
	}

	/** Signs a new stand-in account in through the app's own login request. */
	public static void signIn(StandInServer server, String phone) {
		UserSession.currentUser = null;
		server.addAccount("user" + phone.substring(7), phone, "secret");
		MobileMusicApplication app = (MobileMusicApplication) RuntimeEnvironment.getApplication();
		new AccountRequester(app.getSessionManager(), app, new LoginCallback() {
			@Override
			public void onStart2() {
			}

			@Override
			public void onResult(int status, Object result, int type) {
			}
		}).login(phone, "secret");
		waitFor(() -> UserSession.currentUser != null);
	}

	/** A catalogue song as the song lists hand it on. */
	public static Song song() {
		Song song = new Song();
		song.contentid = "60001";
		song.groupcode = "recommend";
		song.title = "雨后晴天";
		song.singer = "林晓雨";
		return song;
	}

	/**
	 * Opens the order screen on the song's tab as the player does (songOperateFlag 1 ring tone,
	 * 2 download, 3 gift) and starts that tab's screen the way its tab host would; returns it.
	 */
	public static Activity openTab(Song song, int flag) {
		return openTab(new Intent().putExtra("songInfo", song).putExtra("songOperateFlag", flag));
	}

	/** Opens the order screen as this intent starts it and starts its current tab's screen. */
	public static Activity openTab(Intent intent) {
		SongOperateOrderActivity host = Robolectric.buildActivity(SongOperateOrderActivity.class, intent).setup()
				.get();
		TabHost.TabSpec tab = shadowOf(host.getTabHost()).getCurrentTabSpec();
		ShadowTabHost.ShadowTabSpec content = Shadow.extract(tab);
		host.getLocalActivityManager().startActivity(tab.getTag(), content.getContentAsIntent());
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/** Runs the main looper until the condition holds; replies come from a background thread. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void idleFor(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Waits for an alert dialog with this message to show. */
	public static AlertDialog waitForDialog(CharSequence message) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.toString().equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main looper until done holds (replies come from worker threads); at most 30 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idleFor(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The screen that was started last, or null. */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static AppComponent component() {
		return MobileMusicApplication.getInstance().getSessionManager();
	}

	public static MusicPlayer player() {
		return MobileMusicApplication.getInstance().getSessionManager().getPlayer();
	}

	/** Mounted external storage, and a media player whose files play for duration ms. */
	public static void mountStorage(int duration) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration, 0));
	}

	/** Free space on the external storage and in the app's temporary folder there. */
	public static void registerStorageSpace() {
		File sd = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(sd, 100000, 100000, 100000);
		ShadowStatFs.registerStats(new File(sd, "12530/temp/"), 100000, 100000, 100000);
	}

	/** A local song: an MP3 file named name in dir, with an ID3 header. */
	public static Song localSong(File dir, String name) throws IOException {
		File f = new File(dir, name);
		byte[] data = new byte[4096];
		data[0] = 'I';
		data[1] = 'D';
		data[2] = '3';
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		Song song = new Song();
		song.mMusicType = MusicType.LOCALMUSIC.ordinal();
		song.url1 = f.getPath();
		song.title = name;
		return song;
	}
}

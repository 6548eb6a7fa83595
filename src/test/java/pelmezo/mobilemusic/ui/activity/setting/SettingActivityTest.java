/*
 * Exercises SettingActivity under Robolectric with one StandInServer shared by the class. It
 * covers the toggles and the SharedPreferences behind them, how the player reacts to the network
 * and earphone settings, cache cleaning, the update check and logout. setUp mounts storage,
 * registers its space and idles so start-up work settles before a test begins. open builds a fresh
 * activity from an empty Intent each time, and click idles briefly after a tap so that work posted
 * by the tap runs before the assertions. playLocalSong is package-visible so SettingSubScreensTest
 * can start playback the same way.
 */
package pelmezo.mobilemusic.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.idleFor;
import static pelmezo.mobilemusic.TestSupport.localSong;
import static pelmezo.mobilemusic.TestSupport.mountStorage;
import static pelmezo.mobilemusic.TestSupport.registerStorageSpace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.cache.CacheManager;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.http.item.LoginSucessInfo;
import pelmezo.mobilemusic.ui.activity.DialogActivity;
import pelmezo.mobilemusic.player.MessageHandler;
import standin.StandInServer;

/** The settings screen as the main menu opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private static StandInServer server;

	private Application app;
	/**
	 * The controller is kept so a test can take the screen through pause, stop and destroy and
	 * then open a new one.
	 */
	private ActivityController<SettingActivity> controller;
	private SettingActivity activity;

	@BeforeClass
	public static void startServer() {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TestSupport.stopServer(server);
	}

	@Before
	public void setUp() {
		app = MobileMusicApplication.getInstance();
		mountStorage(7200000);
		registerStorageSpace();
		// Lets the work posted by the storage setup run before any test starts.
		idleFor(100);
	}

	private void open() {
		// An empty Intent matches how the main menu opens the screen, with no extras.
		controller = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup();
		activity = controller.get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// A short idle so handlers posted by the tap run before the test reads the result.
		idleFor(10);
	}

	private SharedPreferences prefs(String name) {
		// Reads the same named preference files the screen writes, so the tests check the stored
		// value and not just the view.
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Plays a local MP3 file through the app's player and returns the player. */
	static AppComponent playLocalSong(Application app) throws Exception {
		File dir = app.getFilesDir();
		// Registers block counts for the files directory, so StatFs queries on it report free
		// space instead of none.
		ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
		Song song = localSong(dir, "song.mp3");
		AppComponent component = MobileMusicApplication.getInstance().getSessionManager();
		component.getPlayer().play(song);
		// Gives the player time to start. The assert below makes sure every caller begins from a
		// playing state.
		idleFor(500);
		assertTrue(component.getPlayer().isPlaying());
		return component;
	}

	/** Each toggle is stored and shown again on the next visit. */
	@Test
	public void togglesAreStoredAndShownAgain() {
		open();
		// Each of the five toggles is tapped once, which flips it away from its default.
		for (int id : new int[] { R.id.setting_cellular_play_toggle, R.id.setting_cellular_download_toggle,
				R.id.setting_wlan_download_toggle, R.id.setting_receive_message_toggle,
				R.id.setting_highlight_lrc_toggle }) {
			click(id);
		}
		assertFalse(SettingsDb.isCellularPlayEnabled());
		assertFalse(SettingsDb.isCellularDownloadEnabled());
		// Each default argument is the opposite of the expected value, so a missing key fails the
		// assertion.
		assertTrue(prefs("just_use_wlan_download").getBoolean("is_just_use_wlan_download", false));
		assertFalse(prefs("receive_message").getBoolean("is_receive_message", true));
		assertTrue(prefs("highlight_when_open_lrc").getBoolean("is_highlight_when_open_lrc", false));
		// The screen is fully destroyed so that the second open has to rebuild its toggle states
		// from storage.
		controller.pause().stop().destroy();

		open();
		assertFalse(((ToggleButton) activity.findViewById(R.id.setting_cellular_play_toggle)).isChecked());
		assertTrue(((ToggleButton) activity.findViewById(R.id.setting_wlan_download_toggle)).isChecked());
		assertFalse(((ToggleButton) activity.findViewById(R.id.setting_receive_message_toggle)).isChecked());
		assertTrue(((ToggleButton) activity.findViewById(R.id.setting_highlight_lrc_toggle)).isChecked());
	}

	/** WLAN-only play, turned on while on mobile data, keeps the player from streaming. */
	@Test
	public void wlanOnlyPlayStopsStreamingOnMobileData() {
		final List<Integer> blocked = new ArrayList<Integer>();
		AppComponent component = MobileMusicApplication.getInstance().getSessionManager();
		// Records every message sent under 1018. The test expects exactly one, the block of the
		// stream.
		component.addListener(1018, (MessageHandler) msg -> blocked.add(msg.what));
		open();
		click(R.id.setting_wlan_play_toggle);
		// The tap must have stored WLAN-only play before the song is started.
		assertTrue(prefs("just_use_wlan_play").getBoolean("is_just_use_wlan_play", false));

		Song song = new Song();
		song.contentid = "600001";
		// The song is a URL on the server, so playing it means streaming.
		song.url1 = server.getBaseUrl() + "song.mp3";
		component.getPlayer().play(song);
		idleFor(500);
		// Exactly one block message arrives, and the player is left stopped.
		assertEquals(1, blocked.size());
		assertFalse(component.getPlayer().isPlaying());
	}

	/** Play over mobile data, turned off while on mobile data, keeps the player from streaming. */
	@Test
	public void mobileDataPlayOffStopsStreamingOnMobileData() {
		final List<Integer> blocked = new ArrayList<Integer>();
		AppComponent component = MobileMusicApplication.getInstance().getSessionManager();
		component.addListener(1018, (MessageHandler) msg -> blocked.add(msg.what));
		open();
		// A single tap turns cellular play off, since the first test shows it starts out on.
		click(R.id.setting_cellular_play_toggle);
		Song song = new Song();
		song.contentid = "600001";
		// The stream path on the server, which playback must not reach.
		song.url1 = server.getBaseUrl() + "stream/60001.mp3";
		component.getPlayer().play(song);
		idleFor(500);
		assertEquals(1, blocked.size());
		assertFalse(component.getPlayer().isPlaying());
	}

	/** Pulling the earphones out pauses playback only while the setting is on. */
	@Test
	public void earphonesOutPausesOnlyWhenSet() throws Exception {
		AppComponent component = playLocalSong(app);
		open();
		// With the setting still off, the noisy-audio broadcast must leave playback running.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idleFor(100);
		assertTrue(component.getPlayer().isPlaying());

		// The tap turns the setting on, and the same broadcast must now pause playback.
		click(R.id.setting_earphone_pause_toggle);
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idleFor(100);
		assertFalse(component.getPlayer().isPlaying());
	}

	/** After the confirmation the cached files are deleted; cancelling keeps them. */
	@Test
	public void cleanCacheDeletesTheCachedFiles() throws Exception {
		// A streamed temp file named after the content id in the 12530/temp folder on external
		// storage, plus a cover image in the app cache.
		File temp = new File(Environment.getExternalStorageDirectory(), "12530/temp");
		temp.mkdirs();
		File streamed = new File(temp, "600001.tmp");
		File cached = new File(app.getCacheDir(), "cover.jpg");
		assertTrue(streamed.createNewFile());
		assertTrue(cached.createNewFile());
		// Registers the cover in CacheManager, so cleaning must also drop that entry.
		CacheManager.getInstance().insertCache("http://img.example/cover.jpg", cached.getPath(), "img", "1");
		open();

		// Cancelling the confirmation with the negative button must leave the files in place.
		click(R.id.setting_clean_cache_layout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(streamed.exists());
		click(R.id.setting_clean_cache_layout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion only shows up after the posted work has run.
		idleFor(10);
		assertFalse(streamed.exists());
		assertFalse(cached.exists());
		assertFalse(CacheManager.hasCache("http://img.example/cover.jpg"));
		assertEquals(app.getString(R.string.setting_clean_cache_success_string), ShadowToast.getTextOfLatestToast());
	}

	/** The update check asks the server (5003); its wait dialog closes on the reply, which is shown. */
	@Test
	public void checkForUpdateAsksTheServer() throws Exception {
		open();
		// the reply may come at once: no idling before the request is looked at
		activity.findViewById(R.id.setting_check_update_layout).performClick();
		// Reads the screen's own fields straight after the tap, before a quick reply could clear
		// them.
		Dialog wait = activity.loadingDialog;
		assertNotNull(wait);
		assertEquals(5003, activity.pendingRequest.getRequest().getCode());
		// Polls up to 100 times, sleeping 50 ms and idling each time, which allows about 5 s for
		// the reply to come in from the network and reach the main looper.
		for (int i = 0; i < 100 && wait.isShowing(); i++) {
			Thread.sleep(50);
			idleFor(10);
		}
		assertFalse(wait.isShowing());
		// Once the dialog is dismissed the screen also drops its reference to it.
		assertNull(activity.loadingDialog);
		// the stand-in's newest version is the app's own: the check says so
		Intent said = TestSupport.next();
		assertEquals(DialogActivity.class.getName(), said.getComponent().getClassName());
		// Builds the DialogActivity from the started intent to read the text it shows.
		Activity message = Robolectric.buildActivity(DialogActivity.class, said).setup().get();
		assertEquals(app.getString(R.string.version_just_update), TestSupport.text(message, R.id.dialogcontent));
	}

	/** Logging out (after a cancelled first try) signs the user out and hides the row. */
	@Test
	public void logoutSignsTheUserOut() {
		// The user is set before open, so the screen shows the logout row.
		UserSession.currentUser = new LoginSucessInfo();
		UserSession.callingLineId = "13800000000";
		open();
		View row = activity.findViewById(R.id.setting_logout_layout);
		assertEquals(View.VISIBLE, row.getVisibility());

		click(R.id.setting_logout_layout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button leaves the session as it was.
		assertNotNull(UserSession.currentUser);
		click(R.id.setting_logout_layout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button clears both the user and the calling line id.
		assertNull(UserSession.currentUser);
		assertNull(UserSession.callingLineId);
		// The same row object becomes GONE, so the screen hides it in place without rebuilding.
		assertEquals(View.GONE, row.getVisibility());
		activity.finish();
		// The screen finishes with RESULT_OK once the user has logged out.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}

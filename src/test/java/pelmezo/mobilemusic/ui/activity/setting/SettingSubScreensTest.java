/*
 * Opens each screen reachable from SettingActivity the way the program does. It taps the row on a
 * freshly built SettingActivity and builds the started screen from the very intent that tap
 * produced, then checks what the screen stores, shows or sends. Setup mounts storage and idles as
 * in SettingActivityTest, and playback comes from that class's playLocalSong. Screens not reached
 * through a row are built from an empty Intent with open. One StandInServer serves the whole class
 * and also receives the feedback post.
 */
package pelmezo.mobilemusic.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.idleFor;
import static pelmezo.mobilemusic.TestSupport.mountStorage;
import static pelmezo.mobilemusic.TestSupport.registerStorageSpace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.item.LoginSucessInfo;
import pelmezo.mobilemusic.util.ConfigManager;
import standin.StandInServer;

/** The screens the settings screen opens, each started as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class SettingSubScreensTest {
	private static StandInServer server;

	private Application app;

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
		idleFor(100);
	}

	/** Taps the settings row and starts the screen it asks for, with the intent it built. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T openFromSettings(int rowId, Class<T> screen) {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
		settings.findViewById(rowId).performClick();
		// The started screen is checked against the expected class before it is built, so a wrong
		// row fails here with a clear message.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent()).setup().get();
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idleFor(10);
	}

	/** At the chosen time playback stops; turning the timer off before that keeps it going. */
	@Test
	public void sleepTimerStopsPlaybackAtItsTime() throws Exception {
		AppComponent component = SettingActivityTest.playLocalSong(app);
		SettingTimingActivity timing = openFromSettings(R.id.setting_timing_layout, SettingTimingActivity.class);
		// Choosing ten minutes and then off must clear the stored close time.
		click(timing, R.id.setting_timing_ten);
		click(timing, R.id.setting_timing_off);
		assertNull(app.getSharedPreferences("closetimesharedpre", Context.MODE_PRIVATE).getString("CLOSETIME", null));
		// Idling 11 minutes, past the cancelled ten, shows the timer really was stopped.
		idleFor(11 * 60 * 1000);
		assertTrue(component.getPlayer().isPlaying());

		click(timing, R.id.setting_timing_ten);
		assertNotNull(app.getSharedPreferences("closetimesharedpre", Context.MODE_PRIVATE).getString("CLOSETIME", null));
		// 9 minutes in, playback is still running. Another 61 s brings the total to 601 s, past
		// the 600 s of ten minutes, so playback must stop.
		idleFor(9 * 60 * 1000);
		assertTrue(component.getPlayer().isPlaying());
		idleFor(61 * 1000);
		assertFalse(component.getPlayer().isPlaying());
		// Once the timer fires, the stored close time is removed.
		assertNull(app.getSharedPreferences("closetimesharedpre", Context.MODE_PRIVATE).getString("CLOSETIME", null));
	}

	/** The chosen sound quality is the source Song.getSongPath streams, per network and for members' Dolby. */
	@Test
	public void soundQualityChoiceReachesTheStreamUrl() {
		Song song = new Song();
		song.contentid = "600001";
		song.url1 = "http://music.example/low.mp3";
		song.url3 = "http://music.example/high.mp3";
		song.url4 = "http://music.example/best.mp3";
		song.url7 = "http://music.example/dolby.mp4";
		// Before any choice is made the path is url1.
		assertEquals(song.url1, song.getSongPath());

		SettingVoiceQualityChoiceActivity quality = openFromSettings(R.id.setting_voice_quality_layout,
				SettingVoiceQualityChoiceActivity.class);
		// Choosing high quality for mobile data switches the path to url3.
		click(quality, R.id.voice_quality_mobile_high);
		assertEquals(song.url3, song.getSongPath());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network Wi-Fi. The path stays url3 until a WLAN choice is made, and
		// choosing best then gives url4.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(song.url3, song.getSongPath());
		click(quality, R.id.voice_quality_wlan_best);
		assertEquals(song.url4, song.getSongPath());

		UserSession.currentUser = new LoginSucessInfo();
		// Dolby needs a member, so the user is made grade 3 before the check is tapped, which
		// gives url7.
		UserSession.currentUser.member = 3;
		click(quality, R.id.voice_quality_dolby_check);
		assertEquals(song.url7, song.getSongPath());
	}

	/** A bound share account stays bound on the next visit. */
	@Test
	public void shareAccountsAreKept() {
		SettingShareActivity share = openFromSettings(R.id.setting_share_layout, SettingShareActivity.class);
		click(share, R.id.share_sina_toggle);
		// The screen is finished and a new one is built from an empty Intent, so the bound state
		// must come from storage.
		share.finish();
		share = open(SettingShareActivity.class);
		assertTrue(((ToggleButton) share.findViewById(R.id.share_sina_toggle)).isChecked());
		assertFalse(((ToggleButton) share.findViewById(R.id.share_tenxun_toggle)).isChecked());
	}

	/** An empty message is refused on the screen; a written one goes to the server (5059) whole. */
	@Test
	public void feedbackIsSent() throws Exception {
		SettingFeedBackActivity feedback = openFromSettings(R.id.setting_feedback_layout, SettingFeedBackActivity.class);
		// Sending with no message shows the empty-input toast. A null pendingRequest shows that
		// nothing was sent.
		click(feedback, R.id.titlebar_btn_send);
		assertEquals(app.getString(R.string.global_null_input_string), ShadowToast.getTextOfLatestToast());
		assertNull(feedback.pendingRequest);

		((EditText) feedback.findViewById(R.id.feedback_message_input)).setText("歌词&时间不对");
		((EditText) feedback.findViewById(R.id.feedback_contact_input)).setText("qq=1&tel=138");
		assertEquals("393", ((TextView) feedback.findViewById(R.id.feedback_text_count)).getText().toString());
		feedback.findViewById(R.id.titlebar_btn_send).performClick();
		// The request is read straight after the tap, before the reply arrives.
		assertEquals(5059, feedback.pendingRequest.getRequest().getCode());
		// Polls up to about 5 s, sleeping 50 ms and idling each time, for the reply to finish the
		// screen.
		for (int i = 0; i < 100 && !feedback.isFinishing(); i++) {
			Thread.sleep(50);
			idleFor(10);
		}
		assertTrue(feedback.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The server got exactly one feedback. Both fields arrive unchanged, and the & in each was
		// not taken as a field separator.
		assertEquals(1, server.getFeedback().size());
		assertEquals("歌词&时间不对", server.getFeedback().get(0).get("message"));
		assertEquals("qq=1&tel=138", server.getFeedback().get(0).get("contactinfo"));
	}

	/** The version is shown and the web-site button opens the site in a browser. */
	@Test
	public void aboutShowsTheVersionAndOpensTheSite() {
		SettingAboutActivity about = openFromSettings(R.id.setting_about_layout, SettingAboutActivity.class);
		assertEquals(UserSession.versionName, ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());
		click(about, R.id.about_website_button);
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The site opens through ACTION_VIEW on an http URL, which hands it to a browser.
		assertTrue(web.getData().toString().startsWith("http"));
	}

	/** The traffic screen shows this run's and the total traffic in MB. */
	@Test
	public void trafficFiguresAreShown() throws Exception {
		// Stores a total of 5 × 1048576 bytes and reloads ConfigManager before the screen opens.
		// The screen then shows "5.0MB" for the total and "0.0MB" for this run.
		app.getSharedPreferences("FlowControlInfo", Context.MODE_PRIVATE).edit().putLong("flowTotal", 5 * 1048576L).commit();
		ConfigManager.getInstance(app).load();
		SettingFlowControlActivity flow = openFromSettings(R.id.setting_flow_control_layout, SettingFlowControlActivity.class);
		assertEquals("5.0MB", ((TextView) flow.findViewById(R.id.traffic_total_value_view)).getText().toString());
		assertEquals("0.0MB", ((TextView) flow.findViewById(R.id.traffic_value_view)).getText().toString());
	}

	/** The picture-quality switch is stored and shown again. */
	@Test
	public void pictureQualityIsStored() {
		SettingPictureQualityActivity picture = open(SettingPictureQualityActivity.class);
		click(picture, R.id.is_picturequality_switch);
		// The switch's new state is written under is_picture_quality. A second screen must read it
		// back as checked.
		assertTrue(app.getSharedPreferences("picture_quality", Context.MODE_PRIVATE).getBoolean("is_picture_quality", false));
		picture = open(SettingPictureQualityActivity.class);
		assertTrue(((ToggleButton) picture.findViewById(R.id.is_picturequality_switch)).isChecked());
	}

	/** The cache-cleaning switches only tell their new state. */
	@Test
	public void cacheCleanSwitchesTellTheirState() {
		SettingCleanCacheActivity clean = open(SettingCleanCacheActivity.class);
		// Each tap shows the toggle's new state as a toast, "true" and then "false".
		click(clean, R.id.clean_cache_on_exit_toggle);
		assertEquals("true", ShadowToast.getTextOfLatestToast());
		click(clean, R.id.clean_cache_on_exit_toggle);
		assertEquals("false", ShadowToast.getTextOfLatestToast());
	}
}

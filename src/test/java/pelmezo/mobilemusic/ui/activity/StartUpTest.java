package pelmezo.mobilemusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.await;
import static pelmezo.mobilemusic.TestSupport.idleFor;
import static pelmezo.mobilemusic.TestSupport.next;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.ui.activity.online.ChoosePhoneNumberActivity;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.util.NotificationService;
import pelmezo.mobilemusic.util.ResultChecker;
import standin.StandInServer;

/** The start: launcher, check at start, splash, network prompt, start-up request, push polling, guide. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static StandInServer server;

	private Context app;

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
		app = RuntimeEnvironment.getApplication();
	}

	// ---- helpers ----

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** A later start of the app on this device (the first one stored that it ran). */
	private static void laterRun(boolean networkTip) {
		SettingsDb.initialize();
		SettingsDb.setNetworkTipEnabled(networkTip);
	}

	/** Starts the launcher as the system does: the one activity of its task. */
	private Activity launch() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 1;
		task.topActivity = new ComponentName(app, PreSplashActivityMigu.class);
		// a new list each time: the launcher empties the one it is given
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(new ArrayList<ActivityManager.RunningTaskInfo>(Collections.singletonList(task)));
		return Robolectric.buildActivity(PreSplashActivityMigu.class).setup().get();
	}

	private static AlertDialog prompt() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static CheckBox checkBoxOf(View view) {
		if (view instanceof CheckBox) {
			return (CheckBox) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CheckBox box = checkBoxOf(((ViewGroup) view).getChildAt(i));
				if (box != null) {
					return box;
				}
			}
		}
		return null;
	}

	// ---- jobs ----

	/** The launcher opens the splash in a fresh task, the main screen once the splash was shown. */
	@Test
	public void launcherGoesThroughTheSplashOnceThenToTheMainScreen() {
		ReflectionHelpers.setStaticField(PreSplashActivityMigu.class, "splashShown", false);
		assertTrue(launch().isFinishing());
		assertOpens(SplashActivity.class, next());
		launch();
		Intent main = next();
		assertOpens(MobileMusicActivity.class, main);
		assertTrue(main.hasExtra(ExtraKeys.NETWORK_TYPE));

		// a later run: the splash goes on to the main screen after 800 ms
		laterRun(false);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleFor(700);
		assertNull(next());
		idleFor(200);
		assertOpens(MobileMusicActivity.class, next());
		assertTrue(splash.isFinishing());
	}

	/** The check runs first at start; an application the system did not set up stops its process. */
	@Test
	public void checkAtStartStopsAnUnattachedApplication() {
		assertTrue(ResultChecker.isValid());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		MobileMusicApplication unattached = new MobileMusicApplication();
		unattached.onCreate();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(unattached.getSessionManager());
	}

	/** An advert inside its dates shows on the splash, opens its target and holds the splash 3 s. */
	@Test
	public void datedSplashAdShowsAndOpensItsTarget() throws Exception {
		File image = new File(app.getFilesDir(), "ad.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		long now = System.currentTimeMillis();
		app.getSharedPreferences("splash_ad", 0).edit().putString("image_path", image.getPath())
				.putLong("start_time", now - DAY).putLong("end_time", now + DAY)
				.putString("target", "$package:org.example.notes$,$activity:org.example.notes.MainActivity$").commit();
		laterRun(false);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View ad = splash.findViewById(R.id.splash_ad);
		assertTrue(ad.hasOnClickListeners());
		ad.performClick();
		assertEquals(new ComponentName("org.example.notes", "org.example.notes.MainActivity"), next().getComponent());
		idleFor(2000);
		assertNull(next());
		idleFor(1100);
		assertOpens(MobileMusicActivity.class, next());

		// past its end date the advert is not shown
		app.getSharedPreferences("splash_ad", 0).edit().putLong("end_time", now - 1000).commit();
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertFalse(splash.findViewById(R.id.splash_ad).hasOnClickListeners());
	}

	/** The network prompt; "don't remind again" turns it off; on WLAN the other prompt, and cancel stops. */
	@Test
	public void networkPromptRemembersDontRemindAgain() {
		laterRun(true);
		Robolectric.buildActivity(SplashActivity.class).setup();
		AlertDialog mobile = prompt();
		assertTrue(mobile.isShowing());
		checkBoxOf(mobile.getWindow().getDecorView()).performClick();
		assertFalse(SettingsDb.isNetworkTipEnabled());
		mobile.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(900);
		assertOpens(MobileMusicActivity.class, next());
		Robolectric.buildActivity(SplashActivity.class).setup();
		idleFor(900);
		assertOpens(MobileMusicActivity.class, next());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog wlan = prompt();
		assertTrue(wlan.isShowing());
		assertEquals(app.getString(R.string.network_wlan),
				((TextView) wlan.findViewById(android.R.id.message)).getText().toString());
		wlan.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(splash.isFinishing());
		idleFor(900);
		assertNull(next());
	}

	/** The splash sends the start-up request, and the server's answer sets the session's keys and flags. */
	@Test
	public void splashSendsTheStartUpRequest() throws Exception {
		List<Integer> replies = new CopyOnWriteArrayList<Integer>();
		HttpResponseListener listener = msg -> replies.add(((HttpResponse2) msg.obj).getRequest().getCode());
		MobileMusicApplication.getInstance().getSessionManager().addListener(3003, listener);
		UserSession.randKeySeed = UserSession.copyrightText = null;
		UserSession.shortcutEnabled = false;
		laterRun(false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		await(() -> replies.contains(5002));
		assertTrue(UserSession.startupRequestSent);
		assertEquals("本服务器仅供开发与测试使用。", UserSession.copyrightText);
		assertTrue(UserSession.randKeySeed.length() > 0 && UserSession.shortcutEnabled);
	}

	/** The splash schedules the polling service (StartUpDataTest: what the service does). */
	@Test
	public void pushPollingIsScheduled() {
		laterRun(false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<Long> intervals = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			intervals.add(alarm.interval);
			assertOpens(NotificationService.class, shadowOf(alarm.operation).getSavedIntent());
		}
		Collections.sort(intervals);
		assertEquals(List.of(240L * 60 * 1000, DAY), intervals);
	}

	/** The first launch turns WLAN-only play and download on and opens the guide, which opens the main screen. */
	@Test
	public void firstLaunchGuide() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(splash.get().isFinishing());
		assertTrue(app.getSharedPreferences("just_use_wlan_play", 0).getBoolean("is_just_use_wlan_play", false));
		assertTrue(app.getSharedPreferences("just_use_wlan_download", 0).getBoolean("is_just_use_wlan_download", false));
		Intent lead = next();
		assertOpens(UserLeadActivity.class, lead);

		Activity guide = Robolectric.buildActivity(UserLeadActivity.class, lead).setup().get();
		((CheckBox) guide.findViewById(R.id.user_lead_contacts)).setChecked(false);
		guide.findViewById(R.id.user_lead_start).performClick();
		Intent main = next();
		assertOpens(MobileMusicActivity.class, main);
		assertTrue(main.hasExtra(ExtraKeys.NETWORK_TYPE));
		assertTrue(guide.isFinishing());
		// the contacts picker keeps to the guide's answer
		Activity picker = Robolectric.buildActivity(ChoosePhoneNumberActivity.class).setup().get();
		assertEquals(app.getString(R.string.user_not_authorization_read_contacts),
				((TextView) picker.findViewById(R.id.choose_phone_empty)).getText().toString());
	}
}

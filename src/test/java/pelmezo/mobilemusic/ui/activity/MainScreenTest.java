package pelmezo.mobilemusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.await;
import static pelmezo.mobilemusic.TestSupport.next;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Subscription;
import pelmezo.mobilemusic.db.SubscriptionColumns;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.http.item.LoginSucessInfo;
import pelmezo.mobilemusic.ui.activity.local.MobileLocalMusicActivity;
import pelmezo.mobilemusic.ui.activity.mysonglist.MoblieMusicMySongListActivity;
import pelmezo.mobilemusic.ui.activity.online.MusicMyRingActivity;
import pelmezo.mobilemusic.ui.activity.online.action.MobileMusicActionActivity;
import pelmezo.mobilemusic.ui.activity.online.recommend.MoblieMusicRecommendActivity;
import pelmezo.mobilemusic.ui.activity.online.search.FindMusicActivity;
import pelmezo.mobilemusic.ui.activity.online.search.RankingActivity;
import pelmezo.mobilemusic.ui.activity.online.search.RankingDetailsListActivity;
import pelmezo.mobilemusic.ui.activity.online.subscription.SubscriptionListActivity;
import pelmezo.mobilemusic.ui.activity.privileges.MusicPrivilegeActivity;
import pelmezo.mobilemusic.util.ExtraKeys;
import standin.StandInServer;

/** The main screen: menu pages, start pages, recommended apps, user, overlay, about and help. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Shared by all tests: it is started before the first test and stopped after the last. Its
	 * base URL builds the expected links for downloads and rankings.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServer() {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TestSupport.stopServer(server);
	}

	/**
	 * Runs both before and after each test, so the shortcut flag turned on in
	 * firstRunOverlayAndShortcut cannot reach another test, whatever order the tests run in.
	 */
	@Before
	@After
	public void signOut() {
		UserSession.shortcutEnabled = false;
	}

	/**
	 * putExtra changes the caller's intent and returns it, so the network type is added to that
	 * same intent. setup() takes the activity through create, start and resume before returning.
	 */
	private static ActivityController<MobileMusicActivity> start(Intent extras) {
		return Robolectric.buildActivity(MobileMusicActivity.class, extras.putExtra(ExtraKeys.NETWORK_TYPE, 1001))
				.setup();
	}

	/**
	 * The main screen hosts its pages as child activities. The current activity of the
	 * LocalActivityManager is the page now shown in the content pane.
	 */
	private static Activity page(MobileMusicActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Only the member level varies between tests. Level 2 is what signedInUserShowsInTheMenu
	 * expects to show as the high member level.
	 */
	private static LoginSucessInfo user(int member) {
		LoginSucessInfo user = new LoginSucessInfo();
		user.username = "小雨";
		user.mdn = "13800000001";
		user.uid = "1";
		user.member = member;
		return user;
	}

	/** Each menu entry opens its page in the content pane and is kept as the start page. */
	@Test
	public void menuPagesOpenAndAreRemembered() {
		UserSession.currentUser = user(0);
		MobileMusicActivity main = start(new Intent()).get();
		assertEquals(MoblieMusicRecommendActivity.class, page(main).getClass());
		// Each row holds the menu view to tap, the page class it should show, and the start tab it
		// should store. For example, tapping Chart shows RankingActivity and stores 11. The rows
		// run in order and each tap overwrites the stored tab, so the recommendation row, being
		// last, leaves the tab at 1.
		Object[][] pages = { { R.id.MobileMusicChart, RankingActivity.class, 11 },
				{ R.id.MobileMusicSubList, SubscriptionListActivity.class, 2 },
				{ R.id.MobileMusicFind, FindMusicActivity.class, 3 },
				{ R.id.MobileMusicConcert, MobileMusicActionActivity.class, 4 },
				{ R.id.MobileMusicMonthPackage, MusicPrivilegeActivity.class, 5 },
				{ R.id.MobileMusicMyRing, MusicMyRingActivity.class, 6 },
				{ R.id.MobileMusicLocalMusic, MobileLocalMusicActivity.class, 7 },
				{ R.id.llDownloadManager, SongDownManagerActivity.class, 8 },
				{ R.id.MobileMusicSingleOrder, MoblieMusicMySongListActivity.class, 9 },
				{ R.id.MobileMusicRecommend, MoblieMusicRecommendActivity.class, 1 } };
		for (Object[] p : pages) {
			main.findViewById((Integer) p[0]).performClick();
			assertEquals(p[1], page(main).getClass());
			assertEquals(p[2], SettingsDb.getStartTab());
		}
		// my subscriptions: a subscribed ranking shows, and a tap opens it
		Subscription ranking = new Subscription();
		ranking.id = "rank_hot";
		ranking.title = "热歌榜";
		ranking.url = server.getBaseUrl() + "ranklist?groupcode=rank_hot";
		// The row is inserted after the screen started. Tapping the subscription entry again makes
		// the page's grid list it.
		SubscriptionColumns.insert(ranking);
		main.findViewById(R.id.MobileMusicSubList).performClick();
		GridView grid = (GridView) page(main).findViewById(R.id.subscription_grid);
		assertEquals("热歌榜", grid.getAdapter().getItem(0));
		// Empties the queue of started intents, so the next() after the grid tap returns the
		// intent of that tap.
		while (next() != null) {
			// the pages opened so far
		}
		// Position 0 is the ranking just inserted. The test passes no view to the tap.
		grid.performItemClick(null, 0, 0);
		Intent list = next();
		assertEquals(RankingDetailsListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(ranking.url, list.getStringExtra("url"));
		// A new main screen opens at the subscription list because the last menu tap stored tab 2.
		assertEquals(SubscriptionListActivity.class, page(start(new Intent()).get()).getClass());
		// the signed-in pages are not start pages
		main.findViewById(R.id.MobileMusicMyRing).performClick();
		// The table shows the ring page storing 6, yet a screen started after tapping it shows the
		// recommendation page.
		assertEquals(MoblieMusicRecommendActivity.class, page(start(new Intent()).get()).getClass());
	}

	/** Other screens open the main screen at a page: 10 local music, 5 privileges, 1 recommendations. */
	@Test
	public void typeExtraPicksThePage() {
		// The "type" extra picks the first page. newIntent hands later types to the running screen
		// instead of building a new one.
		ActivityController<MobileMusicActivity> main = start(new Intent().putExtra("type", 10));
		assertEquals(MobileLocalMusicActivity.class, page(main.get()).getClass());
		// the local page marks its menu entry
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.local_music_select).getVisibility());
		main.newIntent(new Intent().putExtra("type", 5));
		assertEquals(MusicPrivilegeActivity.class, page(main.get()).getClass());
		main.newIntent(new Intent().putExtra("type", 1));
		assertEquals(MoblieMusicRecommendActivity.class, page(main.get()).getClass());
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.recommend_select).getVisibility());
	}

	/** The server's recommended apps show in the menu; a tap opens the app, or its download. */
	@Test
	public void recommendedAppsOpenOrDownload() throws Exception {
		MobileMusicActivity main = start(new Intent()).get();
		// The recommended apps arrive from the server after start-up, so the test polls until the
		// container shows. tv1 holds the first app's name and ll3 is the third slot.
		await(() -> main.findViewById(R.id.recommend_container).getVisibility() == View.VISIBLE);
		assertEquals("记事本", ((TextView) main.findViewById(R.id.tv1)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll3).getVisibility());
		while (next() != null) {
			// the pages the main screen opened
		}
		// With the package not installed, the tap gives an ACTION_VIEW intent for the server's
		// download link. Once the shadow package manager knows the package, the same tap gives an
		// intent for the app's MainActivity.
		main.findViewById(R.id.ib1).performClick();
		Intent download = next();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse(server.getBaseUrl() + "app?package=org.example.notes"), download.getData());

		PackageInfo notes = new PackageInfo();
		notes.packageName = "org.example.notes";
		shadowOf(main.getPackageManager()).installPackage(notes);
		main.findViewById(R.id.ib1).performClick();
		assertEquals(new ComponentName("org.example.notes", "org.example.notes.MainActivity"), next().getComponent());
	}

	/** After a sign-in (event 26) the menu shows the user and the member level. */
	@Test
	public void signedInUserShowsInTheMenu() {
		MobileMusicActivity main = start(new Intent()).get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlUnLogin).getVisibility());
		// The user is set after start-up, and then event 26 is sent. Idling the main looper runs
		// the handler, so the menu views are updated before the asserts.
		UserSession.currentUser = user(2);
		MessageDispatcher.getInstance().obtainMessage(26).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.rlUnLogin).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.userInfoPanel).getVisibility());
		assertEquals("小雨", ((TextView) main.findViewById(R.id.tvCurrentUser)).getText().toString());
		assertEquals(main.getString(R.string.string_high_level_of_member),
				((TextView) main.findViewById(R.id.tvMemberLevel)).getText().toString());
	}

	/** The first run shows the overlay (a touch removes it for good) and asks the launcher for a shortcut. */
	@Test
	public void firstRunOverlayAndShortcut() {
		// With this flag set, start-up shows the overlay and sends the install-shortcut broadcast.
		// overlayView is static, so it outlives the activity that added it.
		UserSession.shortcutEnabled = true;
		start(new Intent());
		View overlay = MobileMusicActivity.overlayView;
		assertNotNull(overlay.getParent());
		// The first broadcast sent is taken to be the shortcut request. Its EXTRA_SHORTCUT_INTENT
		// must point at the splash activity.
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), PreSplashActivityMigu.class),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent());
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10) is enough to detach the overlay from its parent.
		overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertNull(overlay.getParent());
		// the next start shows no overlay
		MobileMusicActivity.overlayView = null;
		start(new Intent());
		assertNull(MobileMusicActivity.overlayView);
	}

	/** The logo opens the about page and the help icon the help page, in the app's web page. */
	@Test
	public void aboutAndHelpOpenInTheWebPage() {
		MobileMusicActivity main = start(new Intent()).get();
		// Drains the intents that start-up queued, so each next() below returns the intent of one
		// tap.
		while (next() != null) {
			// the pages the main screen opened
		}
		main.findViewById(R.id.ivLogoMain).performClick();
		Intent about = next();
		assertEquals(MobileMusicWebViewActiviy.class.getName(), about.getComponent().getClassName());
		// The about page address is a fixed string. The help page is checked by its title from the
		// resources instead.
		assertEquals("http://music.example/about.html", about.getStringExtra("url"));
		main.findViewById(R.id.ivHelpMain).performClick();
		Intent help = next();
		assertEquals(MobileMusicWebViewActiviy.class.getName(), help.getComponent().getClassName());
		assertEquals(main.getString(R.string.help), help.getStringExtra("title"));
	}
}

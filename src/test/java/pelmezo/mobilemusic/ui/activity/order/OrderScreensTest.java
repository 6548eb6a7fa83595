/*
 * Robolectric tests that drive the song order activity and its tabs against one local server
 * shared by the whole class. Before each test the server is set unpaid and the static session is
 * cleared, so a test starts signed out and unpaid unless it calls signIn or setPaid. A session
 * listener on message 3003 records the request code of every reply in replies. The gift tests
 * count the 5046 entries there to prove how many polls went out, and the ring test looks for 5042.
 * Results arrive asynchronously, so tests wait with waitFor or waitForDialog before asserting.
 */
package pelmezo.mobilemusic.ui.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.UNPAID;
import static pelmezo.mobilemusic.TestSupport.click;
import static pelmezo.mobilemusic.TestSupport.idleFor;
import static pelmezo.mobilemusic.TestSupport.openTab;
import static pelmezo.mobilemusic.TestSupport.signIn;
import static pelmezo.mobilemusic.TestSupport.song;
import static pelmezo.mobilemusic.TestSupport.text;
import static pelmezo.mobilemusic.TestSupport.waitFor;
import static pelmezo.mobilemusic.TestSupport.waitForDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.MyRingBean;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.item.DownloadInfo;
import pelmezo.mobilemusic.http.item.PolicyItem;
import pelmezo.mobilemusic.server.ServerConfig;
import pelmezo.mobilemusic.ui.activity.LoginActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicActivity;
import pelmezo.mobilemusic.ui.activity.privileges.MiguCoinChargeMobileUserAcitivity;
import pelmezo.mobilemusic.util.ExtraKeys;
import standin.StandInServer;

/** The order screen and its tabs: downloads, ring tones, gift results, my ring tones. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
	/**
	 * Started once in startServer and stopped in stopServer, so every test talks to this instance
	 * and setUp must put its paid flag back.
	 */
	private static StandInServer server;

	/** Type codes of the requests whose replies (3003) arrived. */
	private final List<Integer> replies = new CopyOnWriteArrayList<Integer>();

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
		// Unpaid is the default here; tests that need an accepted order or payment call
		// setPaid(true) themselves.
		server.setPaid(false);
		// UserSession fields are static, so a sign-in from an earlier test would otherwise carry
		// over.
		UserSession.currentUser = null;
		UserSession.callingLineId = null;
		// JUnit makes a new test instance per test, so this registration fills that test's own
		// replies list.
		app().getSessionManager().addListener(3003, new HttpResponseListener() {
			@Override
			public void onHttpResponse(Message msg) {
				// msg.obj is cast to HttpResponse2, and the code of the request it answers is
				// stored, for example 5046 for each gift-result poll.
				replies.add(((HttpResponse2) msg.obj).getRequest().getCode());
			}
		});
	}

	/** The download quality choice opens the order screen on its download tab; without a song it closes. */
	@Test
	public void orderScreenOpensOnTheChosenTab() {
		// Flag 2 is the download quality choice, and the activity starts on tab index 1.
		SongOperateOrderActivity host = Robolectric.buildActivity(SongOperateOrderActivity.class,
				orderIntent(2)).setup().get();
		assertEquals(1, host.getTabHost().getCurrentTab());
		// Selecting index 2 makes the static currentTab read 3, so currentTab counts tabs from 1,
		// while startTab keeps the flag it was opened with.
		host.getTabHost().setCurrentTab(2);
		assertEquals(3, SongOperateOrderActivity.currentTab);
		assertEquals(2, SongOperateOrderActivity.startTab);

		// With no intent there is no songInfo, and the activity finishes during setup.
		SongOperateOrderActivity local = Robolectric.buildActivity(SongOperateOrderActivity.class).setup().get();
		assertTrue(local.isFinishing());
	}

	/** The download offers, a price for each format, show while unpaid; choosing one opens the charge screen. */
	@Test
	public void downloadOffersLeadToTheChargeScreen() {
		signIn(server, "13800000088");
		SongOperateOrderDownloadSong screen = (SongOperateOrderDownloadSong) openTab(song(), 2);
		LinearLayout offers = screen.findViewById(R.id.policy_list_layout);
		// The offer rows are added after the reply arrives, so the test waits for both of them
		// before reading row 1.
		waitFor(() -> offers.getChildCount() == 2);
		assertEquals("雨后晴天", text(screen, R.id.song_name));
		assertEquals("高品质 3.00元", ((TextView) offers.getChildAt(1).findViewById(R.id.pdes)).getText().toString());
		// The click starts the charge screen. TestSupport.next() returns that intent, and its
		// serviceprice extra carries the 3.00 from the row.
		offers.getChildAt(1).performClick();
		Intent charge = TestSupport.next();
		assertEquals(MiguCoinChargeMobileUserAcitivity.class.getName(), charge.getComponent().getClassName());
		assertEquals(3.0f, charge.getFloatExtra("serviceprice", 0), 0);
	}

	/** With the server out of reach the download tab shows the network error; a tap retries. */
	@Test
	public void downloadOffersAfterNetworkFailure() {
		// Starting on port 0 and stopping right away gives a base URL with nothing listening, so
		// the offer request fails to connect.
		StandInServer gone = StandInServer.start(0);
		gone.stop();
		// ServerConfig.baseUrl is static and is what the requests use; it is pointed back at the
		// live server before the retry.
		ServerConfig.baseUrl = gone.getBaseUrl();
		SongOperateOrderDownloadSong screen = (SongOperateOrderDownloadSong) openTab(song(), 2);
		View error = screen.findViewById(R.id.network_error_unusual);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());

		ServerConfig.baseUrl = server.getBaseUrl();
		// Tapping the error view sends the offer request again, and on success the view is hidden.
		error.performClick();
		LinearLayout offers = screen.findViewById(R.id.policy_list_layout);
		waitFor(() -> offers.getChildCount() == 2);
		assertEquals(View.GONE, error.getVisibility());
	}

	/** The download tab offers the chosen quality's offers, and all when none is of it. */
	@Test
	public void downloadTabOffersTheChosenQuality() {
		server.setPaid(true);
		// songDownloadFlag 2 selects the quality whose offers have policy_type "2".
		SongOperateOrderDownloadSong screen = (SongOperateOrderDownloadSong) openTab(orderIntent(2)
				.putExtra("songDownloadFlag", 2));
		LinearLayout offers = screen.findViewById(R.id.policy_list_layout);
		// the stand-in offers online quality only
		waitFor(() -> offers.getChildCount() == 1);

		DownloadInfo info = new DownloadInfo();
		info.policies = new ArrayList<PolicyItem>();
		for (String type : new String[] { "1", "2", "3" }) {
			PolicyItem offer = new PolicyItem();
			offer.policy_type = type;
			offer.pdes = "offer " + type;
			info.policies.add(offer);
		}
		// A reply for request 5039 is fed in by hand with types 1, 2 and 3. Only type "2" matches,
		// so the list is rebuilt with the single row "offer 2", replacing the earlier row rather
		// than adding to it.
		screen.onRequestResult(0, info, 5039);
		assertEquals(1, offers.getChildCount());
		assertEquals("offer 2", ((TextView) offers.getChildAt(0).findViewById(R.id.pdes)).getText().toString());
	}

	/** The ring tone's details load and its preview plays and pauses. */
	@Test
	public void ringToneDetailsAndPreview() {
		// Every media source reports a 20000 ms duration, so the shadow player can prepare the
		// preview.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		SongOperateOrderOrderRing ring = openRing();
		assertEquals("林晓雨", text(ring, R.id.singer));
		assertFalse(text(ring, R.id.summary).isEmpty());
		assertTrue(ring.playButton.isEnabled());

		// The first click creates playerHelper and starts loading; the progress bar turns
		// invisible once playback begins. The second click pauses it.
		click(ring, R.id.play_button);
		waitFor(() -> ring.playerHelper != null && ring.progressBar.getVisibility() == View.INVISIBLE);
		assertFalse(ring.playerHelper.paused);
		click(ring, R.id.play_button);
		assertTrue(ring.playerHelper.paused);
	}

	/**
	 * Without the ring-back service the user is asked to open it, which is refused; with it,
	 * the order itself is refused and the page stays.
	 */
	@Test
	public void orderRingToneIsRefusedWhileUnpaid() {
		signIn(server, "13800000092");
		SongOperateOrderOrderRing ring = openRing();
		// This user lacks the ring-back service, so the order button first asks to open it.
		click(ring, R.id.address_button);
		AlertDialog open = waitForDialog(ring.getString(R.string.order_ring_open_ringtone_msg));
		// Accepting sends the open request. While unpaid it is refused with the UNPAID toast, and
		// crbtuser stays 0.
		open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, UserSession.currentUser.crbtuser);

		// Signing in while paid and then going back to unpaid gives a session user fetched in the
		// paid state, while the order that follows is refused.
		server.setPaid(true);
		signIn(server, "13800000192");
		server.setPaid(false);
		click(ring, R.id.address_button);
		waitForDialog(ring.getString(R.string.order_ring_failed));
		// A 5042 reply shows the order request was sent and answered before the failure dialog.
		assertTrue(replies.contains(5042));
		assertFalse(ring.isFinishing());
	}

	/** Ordering the ring tone while signed out opens the login screen; once signed in the order goes on. */
	@Test
	public void orderRingToneGoesOnAfterLogin() {
		SongOperateOrderOrderRing ring = openRing();
		click(ring, R.id.address_button);
		// Signed out, the order button starts LoginActivity for a result instead of ordering.
		IntentForResult login = shadowOf(ring).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		signIn(server, "13800000090");
		// Delivering RESULT_OK after signIn resumes the order. The new user lacks the service, so
		// the open-service question appears.
		shadowOf(ring).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		waitForDialog(ring.getString(R.string.order_ring_open_ringtone_msg));
	}

	/** Joining membership from the ring page is refused with the server's text. */
	@Test
	public void joinMemberFromRingPage() {
		signIn(server, "13800000093");
		SongOperateOrderOrderRing ring = openRing();
		// The membership row shows for this signed-in user, who is not a member.
		assertEquals(View.VISIBLE, ring.findViewById(R.id.member_lay).getVisibility());
		click(ring, R.id.member_order_button);
		waitForDialog(UNPAID);
		assertEquals(0, UserSession.currentUser.member);
	}

	/** The gift result is polled five times, then the refusal is shown. */
	@Test
	public void giftResultsArePolledThenReported() {
		signIn(server, "13800000097");
		Intent intent = new Intent().putExtra("count", 1).putExtra("contentid", "60001")
				.putExtra("transactionid", "t97");
		SongOperateOrderSendResult results = Robolectric.buildActivity(SongOperateOrderSendResult.class, intent)
				.setup().get();
		// Wall-clock limit of 30 s. idleFor advances the looper so scheduled polls fire, and pause
		// gives network replies real time to arrive.
		long end = System.currentTimeMillis() + 30000;
		while (replies.stream().filter(code -> code == 5046).count() < 5) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idleFor(Duration.ofMillis(500));
			pause();
		}
		// After the fifth poll the refusal dialog shows. Ten more idle seconds with the count
		// still 5 prove no sixth poll was scheduled.
		waitForDialog(UNPAID);
		idleFor(Duration.ofSeconds(10));
		assertEquals(5, replies.stream().filter(code -> code == 5046).count());
		assertFalse(results.isFinishing());
	}

	/** While the gift result comes back without enough items, the polling stops after five attempts. */
	@Test
	public void giftResultPollingStopsAfterFiveAttempts() {
		server.setPaid(true);
		signIn(server, "13800000091");
		Intent intent = new Intent().putExtra("count", 1).putExtra("contentid", "60001")
				.putExtra("transactionid", "t91");
		Robolectric.buildActivity(SongOperateOrderSendResult.class, intent).setup();
		long end = System.currentTimeMillis() + 30000;
		while (replies.stream().filter(code -> code == 5046).count() < 5) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idleFor(Duration.ofMillis(500));
			pause();
		}
		// Up to 5 s of real time, idling 4 s of looper time per pass. The loop leaves early if a
		// sixth reply shows up, and the assertion below then fails.
		end = System.currentTimeMillis() + 5000;
		while (replies.stream().filter(code -> code == 5046).count() == 5 && System.currentTimeMillis() < end) {
			idleFor(Duration.ofSeconds(4));
			pause();
		}
		assertEquals(5, replies.stream().filter(code -> code == 5046).count());
	}

	/** A ring tone ordered (paid) is listed on the user's "my ring tones" page of the main screen. */
	@Test
	public void orderedRingToneIsListed() {
		server.setPaid(true);
		signIn(server, "13800000098");
		SongOperateOrderOrderRing ring = openRing();
		click(ring, R.id.address_button);
		// A paid order closes the ring screen once it is accepted.
		waitFor(ring::isFinishing);
		MobileMusicActivity main = Robolectric.buildActivity(MobileMusicActivity.class,
				new Intent().putExtra(ExtraKeys.NETWORK_TYPE, 1001)).setup().get();
		// The main screen hosts its pages through LocalActivityManager, so after the click the
		// current activity is the my-ring page holding the list.
		main.findViewById(R.id.MobileMusicMyRing).performClick();
		ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.my_ring_list);
		waitFor(() -> list.getCount() == 1);
		assertEquals("雨后晴天", ((MyRingBean) list.getItemAtPosition(0)).getMyRingTitle());
	}

	/**
	 * Tab index 1 is the ring page. Its content scroll view turns visible only after the ring
	 * details have loaded.
	 */
	private SongOperateOrderOrderRing openRing() {
		SongOperateOrderOrderRing ring = (SongOperateOrderOrderRing) openTab(song(), 1);
		waitFor(() -> ring.findViewById(R.id.content_sv).getVisibility() == View.VISIBLE);
		return ring;
	}

	/**
	 * A 20 ms real sleep between looper steps. An interrupt fails the test through AssertionError.
	 */
	private static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * songOperateFlag chooses the tab the order activity opens on, as
	 * orderScreenOpensOnTheChosenTab shows.
	 */
	private static Intent orderIntent(int flag) {
		return new Intent().putExtra("songInfo", song()).putExtra("songOperateFlag", flag);
	}

	/**
	 * Cast to reach the session manager that setUp registers its listener with.
	 */
	private static MobileMusicApplication app() {
		return (MobileMusicApplication) RuntimeEnvironment.getApplication();
	}
}

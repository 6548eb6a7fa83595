/*
 * Drives the membership privilege screens under Robolectric against one StandInServer shared by
 * the class. It checks what each screen shows, which screen each tap starts, and that member
 * orders are refused while the server answers unpaid. Before each test a listener is registered on
 * the session manager under 3003. It records the request code of each HTTP reply it is given, and
 * tests block on that list with await until a code such as 5025, 5026 or 5055 has arrived before
 * they touch the screen. The user reaches the screens through static UserSession fields, set
 * either by signedIn or by a real sign-in.
 */
package pelmezo.mobilemusic.ui.activity.privileges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.await;
import static pelmezo.mobilemusic.TestSupport.next;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.item.LoginSucessInfo;
import pelmezo.mobilemusic.ui.activity.LoginActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicWebViewActiviy;
import standin.StandInServer;

/** The privilege pages; billing answers unpaid, so nothing is bought. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegesTest {
	/** What the stand-in's billing says when it refuses. */
	private static final String UNPAID = "未付费，无法办理此业务";
	/**
	 * Started once in startServer before any test and stopped in stopServer after the last one, so
	 * every test talks to the same server.
	 */
	private static StandInServer server;

	/**
	 * Request codes of the replies seen so far. The listener adds to this list while await polls
	 * it, and a copy-on-write list lets the two happen without a ConcurrentModificationException.
	 */
	private final List<Integer> replies = new CopyOnWriteArrayList<Integer>();
	private final HttpResponseListener listener = new HttpResponseListener() {
		@Override
		public void onHttpResponse(Message msg) {
			// Stores the code of the request behind the reply, not msg.what, which is why tests
			// wait on request codes such as 5025.
			replies.add(((HttpResponse2) msg.obj).getRequest().getCode());
		}
	};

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
		// Registered before the screen is opened, so the screen's first reply is already caught.
		MobileMusicApplication.getInstance().getSessionManager().addListener(3003, listener);
	}

	@After
	public void tearDown() {
		// Puts the server back to unpaid after every test, so the next test starts from refusals
		// again.
		server.setPaid(false);
	}

	/** A signed-in mobile user of member level 0; flag 1 is the region that offers membership. */
	private static void signedIn(int flag) {
		// Member level is not set here, and the refusal tests later check that it still reads 0.
		LoginSucessInfo user = new LoginSucessInfo();
		user.username = "小雨";
		user.mdn = "13800000001";
		user.uid = "1";
		user.flag = flag;
		UserSession.currentUser = user;
		// The calling line id is the same number as the user's mdn.
		UserSession.callingLineId = user.mdn;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent extras) {
		// setClass modifies the caller's Intent and returns it, so any extras put on it reach the
		// activity. setup() runs the activity through create, start and resume.
		return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen))
				.setup().get();
	}

	private static String alert() {
		// Takes the most recent dialog and assumes it is an AlertDialog. The isShowing check fails
		// the test if the dialog was already dismissed.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// android.R.id.message is the AlertDialog's message view, so this returns the text the
		// user is shown.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** The privileges page shows the membership and its rights, also unpaid; a right opens its page. */
	@Test
	public void privilegesPageShowsRights() throws Exception {
		Activity page = open(MusicPrivilegeActivity.class, new Intent());
		// The content is only checked after reply 5025 has come back, since the layout's
		// visibility is asserted on the state after that reply.
		await(() -> replies.contains(5025));
		assertEquals(View.VISIBLE, page.findViewById(R.id.content_layout).getVisibility());
		GridView rights = (GridView) page.findViewById(R.id.member_info_right_grid);
		// Builds the first cell of the rights grid straight from its adapter and reads its label.
		assertEquals("免费下载", ((TextView) rights.getAdapter().getView(0, null, rights)).getText().toString());
		// Clicks position 0 with no view and id 0, which is enough for the grid's item listener.
		rights.performItemClick(null, 0, 0);
		Intent web = next();
		assertEquals(MobileMusicWebViewActiviy.class.getName(), web.getComponent().getClassName());
		// The right's page is the server's base URL plus "pay.html", passed in the "url" extra.
		assertEquals(server.getBaseUrl() + "pay.html", web.getStringExtra("url"));
	}

	/** Applying for super membership is refused unpaid, and outside the region not sent. */
	@Test
	public void superMemberApplicationIsRefusedUnpaid() throws Exception {
		// Flag 1 puts the user in the region where super membership is offered.
		signedIn(1);
		Activity page = open(MusicPrivilegeActivity.class, new Intent());
		await(() -> replies.contains(5025));
		page.findViewById(R.id.ensure_btn).performClick();
		await(() -> replies.contains(5026));
		// The refusal text comes from the server's 5026 reply and is shown in an alert.
		assertEquals(UNPAID, alert());
		assertEquals(0, UserSession.currentUser.member);

		// Switching the flag to 0 moves the user out of the region. Clearing replies first stops
		// the earlier 5026 from satisfying the check below.
		UserSession.currentUser.flag = 0;
		replies.clear();
		page.findViewById(R.id.ensure_btn).performClick();
		// Outside the region the refusal is a local toast, shown at once.
		assertEquals("您所在的区域暂不支持特级会员业务", ShadowToast.getTextOfLatestToast());
		// The sleep gives any request time to make its round trip, and idling the main looper then
		// delivers a reply if one came. The assertFalse below would therefore catch a 5026 that
		// was sent anyway.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(replies.contains(5026));
	}

	/** The sign-in brings the account's region flag; where super membership is offered, applying is sent. */
	@Test
	public void regionFlagFromTheSignInLetsTheUserApply() throws Exception {
		// Signs in through the real login screen with an account the server knows. await returns
		// once the login screen is finishing.
		LoginActivity login = open(LoginActivity.class, new Intent());
		((TextView) login.findViewById(R.id.phone_edittext)).setText("13900000001");
		((TextView) login.findViewById(R.id.password_edittext)).setText("xiaoyu1");
		login.findViewById(R.id.login_button2).performClick();
		await(login::isFinishing);
		// signedIn is not called here, so the region flag can only come from the server's sign-in
		// reply.
		Activity page = open(MusicPrivilegeActivity.class, new Intent());
		await(() -> replies.contains(5025));
		page.findViewById(R.id.ensure_btn).performClick();
		await(() -> replies.contains(5026));
		assertEquals(UNPAID, alert());
	}

	/** The privilege entries open the ring and online-music pages and the monthly download page. */
	@Test
	public void privilegeEntriesOpenTheirPages() {
		// No await here: these entries only start screens and send no request.
		Activity page = open(MusicPrivilegeActivity.class, new Intent());
		page.findViewById(R.id.free_trial_ring_privileges).performClick();
		Intent ring = next();
		assertEquals(MusicPrivilegeRingOrOnlineMusicActivity.class.getName(), ring.getComponent().getClassName());
		// State 0 marks the ring page and 1 the online-music page. The default of -1 catches a
		// missing extra.
		assertEquals(0, ring.getIntExtra("music_privilege_state", -1));
		page.findViewById(R.id.free_trial_online_music_privileges).performClick();
		Intent online = next();
		assertEquals(1, online.getIntExtra("music_privilege_state", -1));
		page.findViewById(R.id.download_monthly_payment_privileges).performClick();
		assertEquals(MusicPrivilegeDownloadMonthlyPaymentActivity.class.getName(), next().getComponent().getClassName());

		// Builds the ring page from the very intent the privileges page started, as the program
		// would.
		Robolectric.buildActivity(MusicPrivilegeRingOrOnlineMusicActivity.class, ring).setup().get()
				.findViewById(R.id.privilege_open_btn).performClick();
		Intent member = next();
		assertEquals(MusicPrivilegeMemberActivity.class.getName(), member.getComponent().getClassName());
		// Grade 3 is the grade the ring page asks for. The default of 0 catches a missing extra.
		assertEquals(3, member.getIntExtra("membership_grade", 0));
		Robolectric.buildActivity(MusicPrivilegeRingOrOnlineMusicActivity.class, online).setup().get()
				.findViewById(R.id.privilege_open_btn).performClick();
		assertEquals(MusicPrivilegeOnlineMusicPayActivity.class.getName(), next().getComponent().getClassName());
	}

	/** Upgrading to a membership grade is refused unpaid; the refusal closes the page. */
	@Test
	public void memberUpgradeIsRefusedUnpaid() throws Exception {
		signedIn(1);
		// Grade 3 matches what the ring page passes when it opens this screen.
		Activity page = open(MusicPrivilegeMemberActivity.class, new Intent().putExtra("membership_grade", 3));
		await(() -> replies.contains(5025));
		page.findViewById(R.id.mp_level_action).performClick();
		await(() -> replies.contains(5026));
		assertEquals(UNPAID, alert());
		assertEquals(0, UserSession.currentUser.member);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(page.isFinishing());
	}

	/** The monthly download packs show; the member order behind them is refused unpaid. */
	@Test
	public void monthlyDownloadIsRefusedUnpaid() throws Exception {
		signedIn(1);
		Activity page = open(MusicPrivilegeDownloadMonthlyPaymentActivity.class, new Intent());
		// Reply 5055 carries the download packs, and the policy container must be visible once it
		// has arrived.
		await(() -> replies.contains(5055));
		assertEquals(View.VISIBLE, page.findViewById(R.id.policy_container).getVisibility());
		page.findViewById(R.id.btn_order).performClick();
		await(() -> replies.contains(5026));
		assertEquals(UNPAID, alert());
		assertEquals(0, UserSession.currentUser.member);
	}
}

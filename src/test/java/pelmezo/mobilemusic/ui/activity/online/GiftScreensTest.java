package pelmezo.mobilemusic.ui.activity.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.UNPAID;
import static pelmezo.mobilemusic.TestSupport.click;
import static pelmezo.mobilemusic.TestSupport.openTab;
import static pelmezo.mobilemusic.TestSupport.signIn;
import static pelmezo.mobilemusic.TestSupport.song;
import static pelmezo.mobilemusic.TestSupport.text;
import static pelmezo.mobilemusic.TestSupport.type;
import static pelmezo.mobilemusic.TestSupport.waitFor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.PhoneNumberBean;
import pelmezo.mobilemusic.ui.activity.LoginActivity;
import standin.StandInServer;

/** Recommending and giving a song to friends. */
@RunWith(RobolectricTestRunner.class)
public class GiftScreensTest {
	/**
	 * Shared by every test; created in startServer and released in stopServer.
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

	@Before
	public void setUp() {
		// Each test starts signed out against a server that refuses payment; tests needing a
		// signed-in user flip it to paid only around the sign-in call.
		server.setPaid(false);
		UserSession.currentUser = null;
		UserSession.callingLineId = null;
	}

	/** A number that is not a mobile number is caught; a good one is sent and refused. */
	@Test
	public void recommendBySms() {
		MusicPayByOtherPeopleActivity screen = open(1);
		// A ten-digit number is caught on the screen with the invalid-mobile toast, and the screen
		// stays open.
		type(screen, R.id.input_phone_number, "1380000009");
		click(screen, R.id.btn_pay);
		assertEquals(screen.getString(R.string.recommend_invalid_mobile_number, "1380000009"),
				ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// Eleven digits pass the screen's check, so the request reaches the server, which refuses
		// it as unpaid; in this mode the refusal closes the screen.
		type(screen, R.id.input_phone_number, "13800000194");
		click(screen, R.id.btn_pay);
		// The server's answer arrives asynchronously, so the test polls for the toast instead of
		// asserting at once.
		waitFor(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());
	}

	/** Giving a ring tone (the order screen's gift tab): a malformed number is caught on the screen, a good one is refused. */
	@Test
	public void giftRingTone() {
		// Sign in while the server accepts, then switch back so that the gift itself is refused.
		server.setPaid(true);
		signIn(server, "13800000095");
		server.setPaid(false);
		MusicPayByOtherPeopleActivity screen = (MusicPayByOtherPeopleActivity) openTab(song(), 3);
		// Seven digits give the phone_number_invalidate message, not the recommend mode's message.
		type(screen, R.id.input_phone_number, "1380000");
		confirmGift(screen);
		assertEquals(screen.getString(R.string.phone_number_invalidate), ShadowToast.getTextOfLatestToast());

		type(screen, R.id.input_phone_number, "13800000195");
		confirmGift(screen);
		waitFor(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		// Unlike recommend mode, a refused gift leaves this screen open.
		assertFalse(screen.isFinishing());
	}

	/** A signed-out user's "give" opens the login screen; once signed in, the gift goes on to the server (refused). */
	@Test
	public void giftGoesOnAfterSigningIn() {
		MusicPayByOtherPeopleActivity screen = open(2);
		type(screen, R.id.input_phone_number, "13800000197");
		// With no current user, "give" starts LoginActivity for a result instead of sending.
		click(screen, R.id.btn_send);
		IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		server.setPaid(true);
		signIn(server, "13800000097");
		server.setPaid(false);
		// Returning RESULT_OK from the login screen lets the gift go on with the number typed
		// before it.
		shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The gift screen as the ring page's "give" opens it: the phone book opens with the chosen numbers; the picked ones fill the number field. */
	@Test
	public void pickContacts() {
		MusicPayByOtherPeopleActivity screen = open(2);
		click(screen, R.id.btn_add_phone_number);
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ChoosePhoneNumberActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(100, started.requestCode);
		assertEquals(2, started.intent.getIntExtra("sendOrPay", 0));

		PhoneNumberBean friend = new PhoneNumberBean();
		friend.setUserName("张三");
		friend.setPhoneNumber("13800000196");
		ArrayList<PhoneNumberBean> picked = new ArrayList<PhoneNumberBean>();
		picked.add(friend);
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra(ChoosePhoneNumberActivity.EXTRA_SELECTED_NUMBERS, picked));
		// A picked contact fills the field as name followed by the number in angle brackets.
		assertEquals("张三<13800000196>", text(screen, R.id.input_phone_number));
	}

	/**
	 * Only 2 adds the "sendOrPay" extra; open(1) starts the screen with no such extra at all.
	 */
	private static MusicPayByOtherPeopleActivity open(int sendOrPay) {
		Intent intent = new Intent().putExtra("songInfo", song());
		if (sendOrPay == 2) {
			intent.putExtra("sendOrPay", 2);
		}
		return Robolectric.buildActivity(MusicPayByOtherPeopleActivity.class, intent).setup().get();
	}

	/** Taps "give" and confirms the preview. */
	private static void confirmGift(MusicPayByOtherPeopleActivity screen) {
		click(screen, R.id.btn_send);
		// The preview is the latest alert dialog; its positive button confirms the gift.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}

/*
 * Robolectric tests of the charge screen and the monthly-package pay screens against one local
 * server shared by the class. Before each test the server is reset to unpaid and the static
 * session is cleared. While unpaid, each payment is refused with the UNPAID text; the tests check
 * the screen stays open and the user's order flag stays 0. One test then switches to paid and sees
 * the charge screen finish. A system property makes spinners report their selection after layout;
 * it is set for this class and cleared afterwards.
 */
package pelmezo.mobilemusic.ui.activity.privileges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.UNPAID;
import static pelmezo.mobilemusic.TestSupport.click;
import static pelmezo.mobilemusic.TestSupport.signIn;
import static pelmezo.mobilemusic.TestSupport.song;
import static pelmezo.mobilemusic.TestSupport.text;
import static pelmezo.mobilemusic.TestSupport.type;
import static pelmezo.mobilemusic.TestSupport.waitFor;
import static pelmezo.mobilemusic.TestSupport.waitForDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import standin.StandInServer;

/** The charge and monthly-package pay screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
	/**
	 * Started once in startServer and stopped in stopServer; setUp resets its paid flag for each
	 * test.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServer() {
		server = TestSupport.startServer();
		// A spinner tells its selection after layout, as Android does, not inside setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void stopServer() {
		TestSupport.stopServer(server);
		// Cleared so test classes run later in the same JVM get Robolectric's default spinner
		// behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Before
	public void setUp() {
		server.setPaid(false);
		// Static session state is cleared, so each test signs in for itself before openCharge
		// reads it.
		UserSession.currentUser = null;
		UserSession.callingLineId = null;
	}

	/** Paying for a download by phone bill is refused while unpaid; the screen stays open. */
	@Test
	public void payForDownloadByPhoneBill() {
		signIn(server, "13800000089");
		MiguCoinChargeMobileUserAcitivity charge = openCharge();
		// bt_right pays by phone bill with the 5039 request from the intent.
		click(charge, R.id.bt_right);
		waitFor(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(charge.isFinishing());
		// A refused payment sets no result and leaves the screen open. The same click after
		// setPaid(true) finishes it.
		assertNull(shadowOf(charge).getResultIntent());

		server.setPaid(true);
		click(charge, R.id.bt_right);
		waitFor(charge::isFinishing);
	}

	/** The account tab loads the account while unpaid: balance 0, the song's price and the top-up button. */
	@Test
	public void chargeScreenLoadsTheAccount() {
		signIn(server, "13800000090");
		MiguCoinChargeMobileUserAcitivity charge = openCharge();
		// The recharge tab loads the account. The 1.50 price shown differs from the 2.0
		// serviceprice extra, so it comes from the loaded data and not the intent.
		click(charge, R.id.btn_tab_recharge);
		waitFor(() -> charge.findViewById(R.id.content_view3).getVisibility() == View.VISIBLE);
		assertEquals("0.00元", text(charge, R.id.tv_balance));
		assertEquals("1.50元", text(charge, R.id.tv_migu_count));
		assertEquals(charge.getString(R.string.string_charge_confirm), text(charge, R.id.bt_right));
	}

	/**
	 * The online-music privilege page opens the monthly package; its account query shows
	 * balance 0; the top-up amount is checked on the screen; the phone-bill activation is refused and
	 * nothing is marked ordered.
	 */
	@Test
	public void onlineMusicMonthlyPackage() {
		signIn(server, "13800000104");
		MusicPrivilegeRingOrOnlineMusicActivity privilege = Robolectric.buildActivity(
				MusicPrivilegeRingOrOnlineMusicActivity.class, new Intent().putExtra("music_privilege_state", 1))
				.setup().get();
		// The open button starts the pay activity, which is then built from that started intent.
		click(privilege, R.id.privilege_open_btn);
		MusicPrivilegeOnlineMusicPayActivity pay = Robolectric.buildActivity(MusicPrivilegeOnlineMusicPayActivity.class,
				shadowOf(privilege).getNextStartedActivity()).setup().get();
		// The expected balance is the screen's own format string filled with 0f, plus the currency
		// suffix.
		String balance = pay.getString(R.string.miguMusicPay_user_balance, 0f) + "元";
		waitFor(() -> balance.equals(text(pay, R.id.miguPayBalanceText)));

		click(pay, R.id.miguPayTabMigu);
		assertEquals("确认充值", text(pay, R.id.miguPayConfirmButton));
		// An empty amount and an amount of 1 are both rejected on the screen with toasts. 20
		// passes those checks and reaches the server, which refuses it.
		type(pay, R.id.miguPayCountEdit, "");
		click(pay, R.id.miguPayConfirmButton);
		assertEquals(pay.getString(R.string.zhifu_count_null), ShadowToast.getTextOfLatestToast());
		type(pay, R.id.miguPayCountEdit, "1");
		click(pay, R.id.miguPayConfirmButton);
		assertEquals(pay.getString(R.string.zhifu_count_beyond), ShadowToast.getTextOfLatestToast());
		type(pay, R.id.miguPayCountEdit, "20");
		click(pay, R.id.miguPayConfirmButton);
		dismiss(waitForDialog(UNPAID));

		// The mobile tab changes the button's label and sends the phone-bill activation instead of
		// a top-up.
		click(pay, R.id.miguPayTabMobile);
		assertEquals("确认开通", text(pay, R.id.miguPayConfirmButton));
		click(pay, R.id.miguPayConfirmButton);
		dismiss(waitForDialog(UNPAID));
		assertEquals(0, UserSession.currentUser.order);
		assertFalse(pay.isFinishing());
	}

	/** The newer monthly page: the balance shows 0; the account activation is refused. */
	@Test
	public void onlineMusicMonthlyPackageNewPage() {
		signIn(server, "13800000105");
		MusicPrivilegeOnlineMusicPayNewActivity pay = Robolectric
				.buildActivity(MusicPrivilegeOnlineMusicPayNewActivity.class).setup().get();
		waitFor(() -> "0.0元".equals(text(pay, R.id.music_privilege_pay_balance_cash_text)));
		// With a balance of 0 the insufficient-balance view is shown.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.music_privilege_pay_insufficient_migu).getVisibility());

		click(pay, R.id.music_privilege_pay_ok_button);
		dismiss(waitForDialog(UNPAID));
		assertEquals(0, UserSession.currentUser.order);
		assertFalse(pay.isFinishing());
	}

	/** Opens the charge screen as the download tab does for a mobile user (startCoinCharge). */
	private static MiguCoinChargeMobileUserAcitivity openCharge() {
		// Must run after signIn: UserSession.currentUser.uid is read below, and callingLineId
		// supplies the phone request's header.
		Song song = song();
		HttpRequest byPhone = HttpRequestFactory.create(5039);
		byPhone.addParam("contentid", song.contentid);
		byPhone.addParam("groupcode", song.groupcode);
		byPhone.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
		byPhone.addParam("type", "1");
		HttpRequest price = HttpRequestFactory.create(5040);
		price.addParam("contentid", song.contentid);
		price.addParam("groupcode", song.groupcode);
		price.addParam("type", "1");
		price.addHeader("uid", UserSession.currentUser.uid);
		// These extras carry both requests and the prices the charge screen reads; serviceprice
		// and realprice are both 2.0 here.
		Intent intent = new Intent().putExtra("moblietask", byPhone).putExtra("migusongpricetask", price)
				.putExtra("month", 0).putExtra("serviceprice", 2.0f).putExtra("realprice", 2.0f)
				.putExtra("chargetitle", "您选择下载歌曲：" + song.title).putExtra("song", song);
		return Robolectric.buildActivity(MiguCoinChargeMobileUserAcitivity.class, intent).setup().get();
	}

	/**
	 * Clicks the positive button to close the refusal dialog before the next step.
	 */
	private static void dismiss(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}

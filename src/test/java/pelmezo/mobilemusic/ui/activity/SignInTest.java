/*
 * Drives the sign-in, SMS-code, registration, agreement and password-reset screens under
 * Robolectric against one StandInServer started before the first test and stopped after the last.
 * Each test builds a screen, types into fields and clicks through TestSupport, then checks toasts,
 * visibility, the activity result or UserSession.currentUser. Network work is asynchronous, so
 * tests block with waitFor on a condition: the server holding an SMS code, a screen finishing, or
 * a reply type turning up in the replies list that setUp fills from a session-manager listener.
 * The static send and login helpers call the app's AccountRequester directly, to prove whether a
 * password works on the server.
 */
package pelmezo.mobilemusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.click;
import static pelmezo.mobilemusic.TestSupport.idleFor;
import static pelmezo.mobilemusic.TestSupport.text;
import static pelmezo.mobilemusic.TestSupport.type;
import static pelmezo.mobilemusic.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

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

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.auth.LoginCallback;
import pelmezo.mobilemusic.server.ServerConfig;
import standin.StandInServer;

/** Sign-in screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * Shared by every test in the class, so accounts and SMS codes persist between tests; each
	 * test uses its own phone number to avoid seeing another's data.
	 */
	private static StandInServer server;

	/** Type codes of the requests whose replies (3003) arrived. */
	private final List<Integer> replies = new CopyOnWriteArrayList<Integer>();

	@BeforeClass
	public static void startServer() {
		// Runs once before any test, so every test can assume the server is up and its base URL is
		// already configured.
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TestSupport.stopServer(server);
	}

	@Before
	public void setUp() {
		// UserSession.currentUser is static, so it is cleared here; otherwise a user signed in by
		// an earlier test would make the null checks fail.
		UserSession.currentUser = null;
		// Registers a listener for message type 3003 before any screen is built, so no reply
		// arriving during the test is missed.
		app().getSessionManager().addListener(3003, new HttpResponseListener() {
			@Override
			public void onHttpResponse(Message msg) {
				// Records the code of the request that produced the reply; tests then wait for a
				// code such as 5004 or 5006 to appear here.
				replies.add(((HttpResponse2) msg.obj).getRequest().getCode());
			}
		});
	}

	/**
	 * An empty password is caught on the screen, a wrong one refused; the right one logs in
	 * and is remembered.
	 */
	@Test
	public void logInWithPhoneAndPassword() {
		String phone = "13800000018";
		server.addAccount("tester18", phone, "secret18");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_edittext, phone);
		click(login, R.id.login_button2);
		// With only the phone filled in, the empty password is refused on the screen by a toast,
		// and no dialog means no request was started.
		assertEquals(login.getString(R.string.login_error_password_null), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		type(login, R.id.password_edittext, "wrong18");
		click(login, R.id.login_button2);
		// The wrong password still produces a 5004 reply; waiting for it ensures the refusal came
		// from the server before checking that the screen stayed open and no user was set.
		waitFor(() -> replies.contains(5004));
		assertFalse(login.isFinishing());
		assertNull(UserSession.currentUser);

		type(login, R.id.password_edittext, "secret18");
		((CheckBox) login.findViewById(R.id.remember_checkbox)).setChecked(true);
		click(login, R.id.login_button2);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(phone, UserSession.currentUser.mdn);
		// Ticking the remember box before the successful login makes the password land in
		// SettingsDb, which a freshly built LoginActivity then reads back into both fields.
		assertEquals("secret18", SettingsDb.getPassword());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(phone, text(again, R.id.phone_edittext));
		assertEquals("secret18", text(again, R.id.password_edittext));
	}

	/** Asking for an SMS code sends it and locks the button for a 60-second countdown. */
	@Test
	public void smsCodeWithCountdown() {
		String phone = "13800000019";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button button = login.findViewById(R.id.validation_code_button);
		// A seven-digit number is refused by the format check, so no request goes out and the
		// button stays clickable.
		type(login, R.id.phone_edittext, "1380000");
		click(login, R.id.validation_code_button);
		assertEquals(login.getString(R.string.phone_number_format_error), ShadowToast.getTextOfLatestToast());
		assertTrue(button.isClickable());

		type(login, R.id.phone_edittext, phone);
		click(login, R.id.validation_code_button);
		waitFor(() -> server.lastCode(phone) != null);
		// Once the code exists on the server, one second of idle time lets the countdown start:
		// the button is locked and its text ends in the seconds unit.
		idleFor(Duration.ofSeconds(1));
		assertFalse(button.isClickable());
		assertTrue(button.getText().toString().endsWith(login.getString(R.string.second)));
		// Sixty more seconds, 61 in all, run past the countdown, after which the button is
		// clickable again and shows its original label.
		idleFor(Duration.ofSeconds(60));
		assertTrue(button.isClickable());
		assertEquals(login.getString(R.string.validation_code_get), button.getText().toString());
	}

	/** The SMS code typed as the password signs in once; used up, it is refused. */
	@Test
	public void smsCodeSignsInOnce() {
		String phone = "13800000119";
		server.addAccount("tester119", phone, "secret119");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_edittext, phone);
		click(login, R.id.validation_code_button);
		waitFor(() -> server.lastCode(phone) != null);
		String code = server.lastCode(phone);
		type(login, R.id.password_edittext, code);
		click(login, R.id.login_button2);
		waitFor(login::isFinishing);
		assertEquals(phone, UserSession.currentUser.mdn);

		UserSession.currentUser = null;
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again, R.id.phone_edittext, phone);
		type(again, R.id.password_edittext, code);
		click(again, R.id.login_button2);
		// Both attempts yield a 5004 reply, the successful first one and the refused second one,
		// so waiting for a count of two means the reused code has been answered.
		waitFor(() -> replies.stream().filter(c -> c == 5004).count() == 2);
		assertNull(UserSession.currentUser);
	}

	/** The login-method panel switches to the phone or e-mail panel and back. */
	@Test
	public void loginMethodPanel() {
		LoginActivitynew screen = Robolectric.buildActivity(LoginActivitynew.class).setup().get();
		View choose = screen.findViewById(R.id.select_login_method);
		View phone = screen.findViewById(R.id.method_phone_number);
		View email = screen.findViewById(R.id.method_email);
		click(screen, R.id.phone_button);
		// Picking the phone button hides the chooser and shows the phone panel; the email button
		// then brings the chooser back and hides the phone panel.
		assertEquals(View.GONE, choose.getVisibility());
		assertEquals(View.VISIBLE, phone.getVisibility());
		click(screen, R.id.email_button);
		assertEquals(View.VISIBLE, choose.getVisibility());
		assertEquals(View.GONE, phone.getVisibility());
		click(screen, R.id.forget_password_button2);
		assertEquals(View.VISIBLE, email.getVisibility());
		click(screen, R.id.forget_password_button3);
		assertEquals(View.GONE, email.getVisibility());
		assertEquals(View.VISIBLE, choose.getVisibility());
	}

	/** Registering checks name and password length and the agreement, then returns the password. */
	@Test
	public void registerAnAccount() {
		String phone = "13800000021";
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.telephone_edit, phone);
		click(register, R.id.telephone_sendcode_btn);
		waitFor(() -> server.lastCode(phone) != null);
		type(register, R.id.verification_edit, server.lastCode(phone));
		// The three-letter name trips the name-length toast before any other check.
		type(register, R.id.username_edit, "abc");
		type(register, R.id.password_edit, "secret21");
		click(register, R.id.registe_btn);
		assertEquals(register.getString(R.string.username_length), ShadowToast.getTextOfLatestToast());
		type(register, R.id.username_edit, "tester21");
		// The padded value is six characters with its spaces and four without; it is refused with
		// the password-length toast, while eight-character "secret21" passes.
		type(register, R.id.password_edit, " abc1 ");
		click(register, R.id.registe_btn);
		assertEquals(register.getString(R.string.error_password_length), ShadowToast.getTextOfLatestToast());
		type(register, R.id.password_edit, "secret21");
		click(register, R.id.registe_btn);
		assertEquals(register.getString(R.string.not_read_service_hint), ShadowToast.getTextOfLatestToast());
		// Without the agreement ticked a toast is shown and no dialog opens, so nothing has been
		// sent yet.
		assertNull(ShadowDialog.getLatestDialog());

		((CheckBox) register.findViewById(R.id.agree_rule_cb)).setChecked(true);
		click(register, R.id.registe_btn);
		waitFor(() -> replies.contains(5006));
		// The screen finishes only some time after the 5006 reply arrives, so two seconds pass
		// before the finish and result checks.
		idleFor(Duration.ofSeconds(2));
		assertTrue(register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals("secret21", shadowOf(register).getResultIntent().getStringExtra("pwd"));
		// A status of 0 from a direct login proves the account really exists on the server with
		// the returned password.
		assertEquals(0, login(phone, "secret21"));
	}

	/** The agreement is fetched and shown. */
	@Test
	public void readServiceAgreement() {
		RegisterRuleActivity rule = Robolectric.buildActivity(RegisterRuleActivity.class).setup().get();
		// The agreement text arrives asynchronously; the scroll view turns visible only once it is
		// loaded.
		waitFor(() -> rule.findViewById(R.id.rule_scv).getVisibility() == View.VISIBLE);
		assertFalse(text(rule, R.id.rule_tv).isEmpty());
	}

	/** With the server unreachable the error view shows; tapping it loads the agreement. */
	@Test
	public void agreementRetriesAfterAFailure() {
		// A server that is started and stopped at once leaves a base URL that no server answers,
		// so the agreement request fails.
		StandInServer gone = StandInServer.start(0);
		gone.stop();
		ServerConfig.baseUrl = gone.getBaseUrl();
		RegisterRuleActivity rule = Robolectric.buildActivity(RegisterRuleActivity.class).setup().get();
		View error = rule.findViewById(R.id.reload);
		waitFor(() -> error.getVisibility() == View.VISIBLE);

		// ServerConfig.baseUrl is static, so it is pointed back at the shared server before the
		// retry; later tests rely on it.
		ServerConfig.baseUrl = server.getBaseUrl();
		error.performClick();
		waitFor(() -> rule.findViewById(R.id.rule_scv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, error.getVisibility());
	}

	/** A new password set with an SMS code replaces the old one; a mismatched repeat is caught. */
	@Test
	public void resetForgottenPassword() {
		String phone = "13800000023";
		server.addAccount("tester23", phone, "secret23");
		ResettingPasswordActivity reset = Robolectric.buildActivity(ResettingPasswordActivity.class,
				new Intent().putExtra("PhoneNum", phone)).setup().get();
		click(reset, R.id.verification_code_btn);
		waitFor(() -> server.lastCode(phone) != null);
		type(reset, R.id.verification_edit, server.lastCode(phone));
		type(reset, R.id.password_edit, "newpass23");
		type(reset, R.id.confirm_password_edit, "newpass32");
		click(reset, R.id.registe_btn);
		// The repeated password differs in its last two digits, so the mismatch toast appears and
		// the screen stays open.
		assertEquals(reset.getString(R.string.cannot_match_password), ShadowToast.getTextOfLatestToast());

		type(reset, R.id.confirm_password_edit, "newpass23");
		click(reset, R.id.registe_btn);
		waitFor(reset::isFinishing);
		assertEquals(0, login(phone, "newpass23"));
		// After the reset the new password gives status 0 and the old one any other status,
		// proving it was replaced.
		assertTrue(login(phone, "secret23") != 0);
	}

	private static MobileMusicApplication app() {
		return (MobileMusicApplication) RuntimeEnvironment.getApplication();
	}

	/** Sends one sign-in request through the app's client; returns the status of its result. */
	private static int send(Consumer<AccountRequester> request) {
		// -1 marks that no result has arrived yet; the array lets the anonymous callback write the
		// status back to this method.
		final int[] status = { -1 };
		AccountRequester requester = new AccountRequester(app().getSessionManager(), app(), new LoginCallback() {
			@Override
			public void onStart2() {
			}

			@Override
			public void onResult(int s, Object result, int type) {
				status[0] = s;
			}
		});
		request.accept(requester);
		// Blocks until onResult has run, so the caller always gets the status the server produced.
		waitFor(() -> status[0] != -1);
		return status[0];
	}

	private static int login(String phone, String password) {
		int status = send(r -> r.login(phone, password));
		// Clears the user so a check-only login leaves no signed-in user behind for later steps.
		UserSession.currentUser = null;
		return status;
	}
}

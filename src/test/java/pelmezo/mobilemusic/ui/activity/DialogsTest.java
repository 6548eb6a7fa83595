/*
 * Checks DialogActivity in each mode chosen by its TYPE_EXTRA int: 1 is the optional update, 2 the
 * forced update, 3 the download retry notice, and 999 here the agreement. dialog(type) opens it
 * with an UpdateInfoBean holding the text and the address to open. Each test then checks the shown
 * views, the next started intent and whether the screen is finishing. The message dialog is
 * reached from the main screen instead: it reacts to a 3006 reply for an update check.
 * UserSession.agreementRequired is static, so the tests set it where they need it and stopServer
 * resets it.
 */
package pelmezo.mobilemusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.click;
import static pelmezo.mobilemusic.TestSupport.next;
import static pelmezo.mobilemusic.TestSupport.text;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.UpdateInfoBean;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.event.EventListener;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.util.ExtraKeys;
import standin.StandInServer;

/** The dialogs: message, optional and forced update, retry and agreement. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * The address the update buttons must open. It is only compared as a Uri and is never fetched.
	 */
	private static final String URL = "http://music.example/new.apk";
	private static StandInServer server;

	@BeforeClass
	public static void startServer() {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TestSupport.stopServer(server);
		// optionalUpdate and retryAndAgreement set this static flag, and it outlives the class.
		UserSession.agreementRequired = false;
	}

	private static Activity dialog(int type) {
		UpdateInfoBean bean = new UpdateInfoBean();
		bean.updateinfo = "新版本：更稳定";
		bean.updateurl = URL;
		// TYPE_EXTRA picks the dialog's mode; BEAN_EXTRA carries the text and the address.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
				.putExtra(ExtraKeys.TYPE_EXTRA, type).putExtra(ExtraKeys.BEAN_EXTRA, bean);
		return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
	}

	/** A failed update check on the main screen shows its reason in the message dialog. */
	@Test
	public void failedUpdateCheckShowsAMessage() {
		Robolectric.buildActivity(MobileMusicActivity.class,
				new Intent().putExtra(ExtraKeys.NETWORK_TYPE, 1001)).setup();
		// Takes every intent the main screen started, so next() afterwards returns only what the
		// failed check starts.
		while (next() != null) {
			// the main screen's own pages
		}
		RequestSender sender = MobileMusicApplication.getInstance().getSessionManager().getRequestSender();
		// The request is sent and then cancelled, so no real reply comes. A 3006 message with its
		// handle is then dispatched by hand, and idle() delivers it to the main screen.
		HttpResponse2 check = sender.send(HttpRequestFactory.create(5003));
		sender.cancel(check);
		MessageDispatcher.getInstance().obtainMessage(3006, check).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = next();
		assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
		Activity message = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		// The message shown is the connect_timeout_common string.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connect_timeout_common),
				text(message, R.id.dialogcontent));
		click(message, R.id.okbutton);
		assertTrue(message.isFinishing());
	}

	/** The optional update opens the new version's address; "later" only closes. */
	@Test
	public void optionalUpdate() {
		// With the flag set, the optional update also shows agreementLayout.
		UserSession.agreementRequired = true;
		Activity offer = dialog(1);
		assertEquals(View.VISIBLE, offer.findViewById(R.id.agreementLayout).getVisibility());
		assertEquals("新版本：更稳定", text(offer, R.id.dialogcontent));
		click(offer, R.id.posetivebutton);
		Intent view = next();
		// The positive button starts an ACTION_VIEW intent for the update address and closes the
		// dialog.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(URL), view.getData());
		assertTrue(offer.isFinishing());

		offer = dialog(1);
		click(offer, R.id.negtivebutton);
		assertTrue(offer.isFinishing());
		// "Later" closes the dialog and starts nothing.
		assertNull(next());
	}

	/** The forced update ignores Back; it updates or closes the whole app. */
	@Test
	public void forcedUpdate() {
		List<Integer> events = new CopyOnWriteArrayList<Integer>();
		EventListener listener = msg -> events.add(msg.what);
		// Collects the app events of type 22, which the forced dialog's negative button must send.
		MobileMusicApplication.getInstance().getSessionManager().addListener(22, listener);
		Activity forced = dialog(2);
		forced.onBackPressed();
		// Back leaves the forced dialog open.
		assertFalse(forced.isFinishing());
		click(forced, R.id.posetivebutton);
		assertEquals(Uri.parse(URL), next().getData());
		// Updating opens the address but keeps the dialog open.
		assertFalse(forced.isFinishing());
		click(forced, R.id.negtivebutton);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one event 22 is sent, and only after the main looper has run.
		assertEquals(List.of(22), events);
	}

	/** The no-network notice of a download retries; the agreement dialog accepts the agreement. */
	@Test
	public void retryAndAgreement() {
		Activity retry = dialog(3);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.downloadNoNetwork),
				text(retry, R.id.dialogcontent));
		click(retry, R.id.okbutton);
		// OK hands RESULT_OK back to the screen that opened the notice.
		assertEquals(Activity.RESULT_OK, shadowOf(retry).getResultCode());
		assertTrue(retry.isFinishing());

		UserSession.agreementRequired = true;
		Activity agreement = dialog(999);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.agreementhint1),
				text(agreement, R.id.agreementtip));
		click(agreement, R.id.okbutton);
		// Accepting clears the static flag and closes the dialog.
		assertFalse(UserSession.agreementRequired);
		assertTrue(agreement.isFinishing());
	}
}

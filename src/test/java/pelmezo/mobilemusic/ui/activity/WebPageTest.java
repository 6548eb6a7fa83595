/*
 * Robolectric tests that open the in-app web page with a fixed URL and title, then drive its
 * WebView through ShadowWebView, since no page really loads. The tests check the URL and extra
 * headers the activity loads, feed client callbacks (error, start, finish, URL override) by hand,
 * and call the JavaScript bridge by reflection. Each test builds its own activity through open().
 * slowPageTimesOut changes the static timeoutMillis and sets it back to 60 s only on its last
 * line, so a failure there leaves the short timeout for later tests.
 */
package pelmezo.mobilemusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.PhoneNumberBean;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.ui.activity.online.ChoosePhoneNumberActivity;
import pelmezo.mobilemusic.util.NetworkUtil;

/** The in-app web page: identity headers, error page, and the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	/**
	 * The URL already carries a query, so the parameters the activity appends start with "&", as
	 * the expected URL in the first test shows.
	 */
	private static final String PAGE = "http://music.example/event?id=7";

	/**
	 * Builds a new activity through its whole lifecycle with the "url" and "title" extras, so each
	 * call gives a fresh WebView and shadow.
	 */
	private static MobileMusicWebViewActiviy open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileMusicWebViewActiviy.class)
				.putExtra("url", PAGE).putExtra("title", "活动");
		return Robolectric.buildActivity(MobileMusicWebViewActiviy.class, intent).setup().get();
	}

	/** The page loads with the app's version and identity headers; a failed load shows the error page. */
	@Test
	public void pageLoadsWithIdentityAndShowsLoadErrors() {
		MobileMusicWebViewActiviy page = open();
		ShadowWebView web = shadowOf(page.webView);
		// For example PAGE + "&version=" + version + "&ua=" + userAgent, compared with the last
		// URL handed to loadUrl.
		assertEquals(PAGE + "&version=" + UserSession.version + "&ua=" + UserSession.userAgent, web.getLastLoadedUrl());
		Map<String, String> headers = web.getLastAdditionalHttpHeaders();
		// The header holds the network type as a decimal string.
		assertEquals(String.valueOf(NetworkUtil.getNetworkType()), headers.get("sst-Network-type"));
		assertTrue(headers.containsKey("imei") && headers.containsKey("channel"));

		// The error callback is called directly with code -2, since the shadow WebView never fails
		// a load by itself.
		web.getWebViewClient().onReceivedError(page.webView, -2, "no host", PAGE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.errorLayout).getVisibility());
	}

	/** A page that has not finished loading in time shows the error panel; a finished one does not. */
	@Test
	public void slowPageTimesOut() throws Exception {
		MobileMusicWebViewActiviy.timeoutMillis = 200; // java.util.Timer keeps real time
		MobileMusicWebViewActiviy page = open();
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		client.onPageStarted(page.webView, PAGE, null);
		// Finishing before the 200 ms timeout passes must keep the error panel hidden.
		client.onPageFinished(page.webView, PAGE);
		// The timer thread runs on wall-clock time, so the test sleeps twice the timeout instead
		// of advancing the Robolectric clock, then idles the main looper to run anything the timer
		// posted.
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, page.errorLayout.getVisibility());
		// A start with no finish must let the timer show the error panel and hide the WebView.
		client.onPageStarted(page.webView, PAGE, null);
		TestSupport.await(() -> page.errorLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.webView.getVisibility());
		MobileMusicWebViewActiviy.timeoutMillis = 60 * 1000;
	}

	/** A link to the recharge result page gives result 1 on ret_code=0 and 2 otherwise. */
	@Test
	public void rechargeResultIsReported() {
		// "0" expects result code 1, any other code, here "7", expects 2.
		for (String code : new String[] { "0", "7" }) {
			MobileMusicWebViewActiviy page = open();
			shadowOf(page.webView).performSuccessfulPageLoadClientCallbacks();
			shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView,
					"http://music.example/payment/payRet.jsp?ret_code=" + code);
			shadowOf(Looper.getMainLooper()).idle();
			// The result code is only read after the back button finishes the page.
			page.findViewById(R.id.btn_back_search).performClick();
			assertEquals("0".equals(code) ? 1 : 2, shadowOf(page).getResultCode());
		}
	}

	/** The page's bridge picks numbers from the contacts and hears the playing song. */
	@Test
	public void bridgePicksContactsAndHearsThePlayer() throws Exception {
		MobileMusicWebViewActiviy page = open();
		// The bridge is looked up by the name it was registered under and called by reflection,
		// because its class is not visible to the test; setAccessible covers a class that is not
		// public.
		Object bridge = shadowOf(page.webView).getJavascriptInterface("migumusicjs");
		Method choose = bridge.getClass().getMethod("chooseLocalPhoneNumber");
		choose.setAccessible(true);
		choose.invoke(bridge);
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(151, pick.requestCode);
		assertEquals(ChoosePhoneNumberActivity.class.getName(), pick.intent.getComponent().getClassName());

		ArrayList<PhoneNumberBean> numbers = new ArrayList<PhoneNumberBean>();
		for (String[] c : new String[][] { { "张三", "13800000001" }, { "李四", "13800000002" } }) {
			PhoneNumberBean bean = new PhoneNumberBean();
			bean.setUserName(c[0]);
			bean.setPhoneNumber(c[1]);
			numbers.add(bean);
		}
		// The result goes to the page's onActivityResult; the expected call joins each contact as
		// name<number>, comma-separated, in list order.
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra(ChoosePhoneNumberActivity.EXTRA_PHONE_NUMBERS, numbers));
		WebView web = page.webView;
		assertEquals("javascript:mobileUtil.setUserPhoneNumber(\"张三<13800000001>,李四<13800000002>\")",
				shadowOf(web).getLastLoadedUrl());

		// No song was started in this test, so the page is told an empty current song once the
		// dispatcher's message is delivered on the main looper.
		MessageDispatcher.getInstance().obtainMessage(1011).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:mobileUtil.setCurrentMusic(\"\")", shadowOf(web).getLastLoadedUrl());
	}
}

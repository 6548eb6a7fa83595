/*
 * Tests OrderColorRingView hosted in a SubscribeSpecialMember activity, with a user signed in
 * against the class-wide StandInServer. The panel is built directly and set as the host's content.
 * It is then given a listener that collects the ids it reports, and started. The test waits until
 * the tip text starts with the membership name before it checks the user name and grade labels. A
 * tap on the monthly-subscription button must reach the listener with that button's id. The close
 * button must hide the panel, and release is called last.
 */
package pelmezo.mobilemusic.view;

import static org.junit.Assert.assertEquals;
import static pelmezo.mobilemusic.TestSupport.signIn;
import static pelmezo.mobilemusic.TestSupport.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.ui.activity.online.recommend.SubscribeSpecialMember;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pelmezo.mobilemusic.R;
import standin.StandInServer;

/** The order pop-up panel. */
@RunWith(RobolectricTestRunner.class)
public class OrderColorRingViewTest {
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
	 * The panel shows the user and grade, loads the membership offer (answered while unpaid),
	 * hands its buttons to the listener and closes.
	 */
	@Test
	public void orderPanel() {
		signIn(server, "13800000106");
		Activity host = Robolectric.buildActivity(SubscribeSpecialMember.class).setup().get();
		OrderColorRingView panel = new OrderColorRingView(host);
		host.setContentView(panel);
		List<Integer> tapped = new ArrayList<Integer>();
		panel.setOperateListener(tapped::add);
		panel.start();
		TextView description = panel.findViewById(R.id.tv_play_tips);
		// Blocks until the offer's reply has filled in the tip text.
		waitFor(() -> description.getText().toString().startsWith("特级会员"));
		assertEquals("user0106", ((TextView) panel.findViewById(R.id.tv_play_orderusername)).getText().toString());
		assertEquals(host.getString(R.string.qllogin_tv_general_member),
				((TextView) panel.findViewById(R.id.tv_play_orderusernumber)).getText().toString());

		panel.findViewById(R.id.bt_play_monthlysubscription).performClick();
		// Exactly one id is reported: that of the tapped button.
		assertEquals(List.of(R.id.bt_play_monthlysubscription), tapped);
		panel.findViewById(R.id.close_view).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		panel.release();
	}
}

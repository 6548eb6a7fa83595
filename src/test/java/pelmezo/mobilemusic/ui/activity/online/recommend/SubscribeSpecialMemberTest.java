/*
 * Two Robolectric tests of the special-member page, each building a fresh page. The first calls
 * onActivityResult directly, first with a wrong request code and then with a wrong result, and
 * then with request 9 and RESULT_OK. It checks that only that last pair finishes the page. The
 * second destroys the page through its controller, then reads the session manager's private
 * "listeners" map by reflection to check that the page is in none of its lists.
 */
package pelmezo.mobilemusic.ui.activity.online.recommend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import pelmezo.mobilemusic.MobileMusicApplication;

/** The special-member page. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeSpecialMemberTest {
	/** The page opens; only an OK answer to its request 9 closes it. */
	@Test
	public void closesOnOkOfRequestNine() {
		SubscribeSpecialMember page = Robolectric.buildActivity(SubscribeSpecialMember.class).setup().get();
		// Request 0 with OK and request 9 cancelled must each leave the page running.
		page.onActivityResult(0, Activity.RESULT_OK, null);
		page.onActivityResult(9, Activity.RESULT_CANCELED, null);
		assertFalse(page.isFinishing());
		page.onActivityResult(9, Activity.RESULT_OK, null);
		assertTrue(page.isFinishing());
	}

	/** A closed page is no longer among the app's listeners. */
	@Test
	public void closingUnregistersThePage() {
		ActivityController<SubscribeSpecialMember> controller = Robolectric.buildActivity(SubscribeSpecialMember.class).setup();
		SubscribeSpecialMember page = controller.get();
		controller.destroy();
		// The map's values are lists of listeners; every list is searched, whatever its key.
		Map<Integer, List<Object>> listeners = ReflectionHelpers.getField(
				MobileMusicApplication.getInstance().getSessionManager(), "listeners");
		assertTrue(listeners.values().stream().noneMatch(list -> list.contains(page)));
	}
}

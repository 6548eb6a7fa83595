package pelmezo.mobilemusic.ui.activity.online.recommend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The special-member page. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeSpecialMemberTest {
	/** The page opens; only an OK answer to its request 9 closes it. */
	@Test
	public void closesOnOkOfRequestNine() {
		SubscribeSpecialMember page = Robolectric.buildActivity(SubscribeSpecialMember.class).setup().get();
		page.onActivityResult(0, Activity.RESULT_OK, null);
		page.onActivityResult(9, Activity.RESULT_CANCELED, null);
		assertFalse(page.isFinishing());
		page.onActivityResult(9, Activity.RESULT_OK, null);
		assertTrue(page.isFinishing());
	}
}

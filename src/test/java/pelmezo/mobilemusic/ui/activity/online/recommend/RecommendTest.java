package pelmezo.mobilemusic.ui.activity.online.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.await;
import static pelmezo.mobilemusic.TestSupport.mountStorage;
import static pelmezo.mobilemusic.TestSupport.next;
import static pelmezo.mobilemusic.TestSupport.player;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowActivity;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.bean.AdListItem;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.PushMessage;
import pelmezo.mobilemusic.ui.activity.MobileMusicActivity;
import pelmezo.mobilemusic.ui.activity.online.search.FindMusicActivity;
import pelmezo.mobilemusic.ui.activity.online.search.RankingDetailsListActivity;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.util.PushMessageItem;
import standin.StandInServer;

/** The recommend page and push messages, as the main screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	private static StandInServer server;
	private MobileMusicActivity main;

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
		mountStorage(180000);
	}

	/** The main screen, showing the recommend page once its songs and banners came. */
	private MoblieMusicRecommendActivity open() throws InterruptedException {
		main = Robolectric.buildActivity(MobileMusicActivity.class, new Intent().putExtra(ExtraKeys.NETWORK_TYPE, 1001))
				.setup().get();
		MoblieMusicRecommendActivity page = (MoblieMusicRecommendActivity) main.getLocalActivityManager()
				.getCurrentActivity();
		await(() -> page.bannerItems.size() > 0);
		while (next() != null) {
			// the pages opened so far
		}
		return page;
	}

	private static PushMessageItem message(String title) {
		PushMessageItem item = new PushMessageItem();
		item.id = title + System.nanoTime();
		item.type = "0";
		item.status = "1";
		item.title = title;
		item.message = title + "的内容";
		PushMessage.insert(item);
		return item;
	}

	/** The recommended songs list, and a tap plays the song. */
	@Test
	public void recommendedSongsPlayOnTap() throws Exception {
		MoblieMusicRecommendActivity page = open();
		assertTrue(page.songListView.getSongCount() > 0);
		Song first = (Song) page.songListView.getSongList().get(0);
		assertEquals("recommend", first.groupcode);
		ListView list = (ListView) page.songListView.findViewById(R.id.list_view);
		list.performItemClick(null, 0, 0);
		await(() -> first.equals(player().getCurrentSong()));
	}

	/** The banners show with a dot each; a tap opens the banner's page, a menu page in the main screen. */
	@Test
	public void bannersOpenTheirPages() throws Exception {
		MoblieMusicRecommendActivity page = open();
		int count = page.bannerItems.size();
		assertEquals(count, ((ViewGroup) page.findViewById(R.id.indicator_linearlayout)).getChildCount());
		for (int type : new int[] { 1, 5 }) {
			int i = 0;
			while (((AdListItem) page.bannerItems.get(i)).recommend_type != type) {
				i++;
			}
			AdListItem banner = (AdListItem) page.bannerItems.get(i);
			// the gallery's positions run round: position p shows banner p % count
			int position = Integer.MAX_VALUE / 2 / count * count + i;
			page.bannerGallery.setSelection(position);
			page.bannerAdapter.getView(position, null, page.bannerGallery).performClick();
			if (type == 1) {
				Intent list = next();
				assertEquals(RankingDetailsListActivity.class.getName(), list.getComponent().getClassName());
				assertEquals(banner.url, list.getStringExtra("url"));
				assertTrue(list.getBooleanExtra("insideImageClick", false));
			} else {
				assertEquals(FindMusicActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
				assertEquals(View.VISIBLE, main.findViewById(R.id.search_select).getVisibility());
			}
		}
	}

	/** The radio button replaces the play list with a radio page and plays it. */
	@Test
	public void radioPlaysARadioPage() throws Exception {
		MoblieMusicRecommendActivity page = open();
		page.findViewById(R.id.recommend_radio_btn).performClick();
		await(() -> player().getCurrentSong() != null && "radio".equals(player().getCurrentSong().groupcode));
	}

	/** Unread push messages show in a bar; closing one marks it read, its title opens it. */
	@Test
	public void pushBarShowsAndClosesMessages() throws Exception {
		PushMessageItem older = message("旧消息");
		PushMessageItem newer = message("新消息");
		MoblieMusicRecommendActivity page = open();
		TextView title = (TextView) page.findViewById(R.id.push_title);
		assertEquals(View.VISIBLE, page.pushLayout.getVisibility());
		assertEquals(newer.title, title.getText().toString());
		page.findViewById(R.id.push_colose_img).performClick();
		assertEquals(older.title, title.getText().toString());
		title.performClick();
		ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(100, open.requestCode);
		assertEquals(older.id, open.intent.getStringExtra("SHOW_PUSHMSG_ID"));
		page.findViewById(R.id.push_colose_img).performClick();
		assertEquals(View.GONE, page.pushLayout.getVisibility());
		// both are read now: a new page shows no bar
		assertEquals(View.GONE, open().pushLayout.getVisibility());
	}

	/** A push message opens read, and the other unread ones page by prev/next. */
	@Test
	public void pushMessagePagesThroughUnreadOnes() {
		message("第一条");
		PushMessageItem second = message("第二条");
		PushMessageItem opened = message("第三条");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMessageInfo.class)
				.putExtra("SHOW_PUSHMSG_ID", opened.id).putExtra("SHOW_PUSHMSG_MSG", opened.message);
		Activity info = Robolectric.buildActivity(PushMessageInfo.class, intent).setup().get();
		TextView text = (TextView) info.findViewById(R.id.push_message_text);
		assertEquals(opened.message, text.getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.push_nav_bar).getVisibility());
		info.findViewById(R.id.push_next_btn).performClick();
		assertEquals(second.message, text.getText().toString());
		// the opened message and the one paged to are read; one unread is left
		Activity again = Robolectric.buildActivity(PushMessageInfo.class, intent).setup().get();
		assertEquals(2, ((PushMessageInfo) again).pushMessages.size());
	}
}

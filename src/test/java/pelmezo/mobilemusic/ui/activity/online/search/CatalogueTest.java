package pelmezo.mobilemusic.ui.activity.online.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.await;
import static pelmezo.mobilemusic.TestSupport.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.bean.Subscription;
import pelmezo.mobilemusic.db.SubscriptionColumns;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.server.ServerConfig;
import pelmezo.mobilemusic.ui.activity.MobileMusicActivity;
import pelmezo.mobilemusic.ui.activity.SongListActivity;
import pelmezo.mobilemusic.ui.activity.SongOpteatorActivity;
import pelmezo.mobilemusic.ui.activity.download.BatchDownLoadActivity;
import pelmezo.mobilemusic.ui.adapter.RankingGridAdapter;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.view.SongListView;
import standin.StandInServer;

/**
 * The online catalogue through its screens, against the stand-in server. The
 * catalogue gets twelve more rankings and twelve more songs of the first singer's first album,
 * all in the hot ranking and the quiet category and all titled with 晴天, so that rankings,
 * ranking songs, album songs, category songs and a search each have a second page; the fifth
 * singer gets ten more albums, so that a singer's albums have a second page too.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	private static StandInServer server;
	private static File catalogue;

	@BeforeClass
	public static void startServer() throws Exception {
		List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get("stubs/catalogue.txt"), StandardCharsets.UTF_8));
		for (int i = 1; i <= 12; i++) {
			lines.add("list\trank_more" + i + "\trank\t测试榜" + i + "\t更多的榜单。");
			lines.add("song\t" + (61000 + i) + "\t晴天" + i + "\t1\t101\t10\trank_hot,class_quiet");
		}
		for (int i = 1; i <= 10; i++) {
			lines.add("album\t" + (200 + i) + "\t测试专辑" + i + "\t5\t更多的专辑。");
		}
		catalogue = File.createTempFile("catalogue", ".txt");
		Files.write(catalogue.toPath(), lines, StandardCharsets.UTF_8);
		System.setProperty("standin.catalogue", catalogue.getPath());
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TestSupport.stopServer(server);
		System.clearProperty("standin.catalogue");
		catalogue.delete();
	}

	@Before
	public void setUp() {
		TestSupport.mountStorage(180000);
		TestSupport.registerStorageSpace();
		// the player service gets bound
		idle();
	}

	// ---- helpers ----

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(app(), screen);
	}

	private static String url(String path) {
		return server.getBaseUrl() + path;
	}

	/** The screen that the app asked to open last. */
	private static Intent next() {
		Intent next = TestSupport.next();
		assertNotNull(next);
		return next;
	}

	/** The page that a main-menu entry opens in the main screen, as the menu opens it. */
	private static Activity mainPage(int menuId) {
		MobileMusicActivity main = Robolectric.buildActivity(MobileMusicActivity.class,
				intent(MobileMusicActivity.class).putExtra(ExtraKeys.NETWORK_TYPE, 1001)).setup().get();
		main.findViewById(menuId).performClick();
		idle();
		while (TestSupport.next() != null) {
			// the pages opened so far
		}
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	private static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private static int count(AdapterView<?> list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** Stops a scroll at the list's end, as the user does to see more. */
	private static void scrollToEnd(AbsListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	/** A tap on a song list view's footer ("more"). */
	private static void more(SongListView view) {
		ListView rows = view.findViewById(R.id.list_view);
		ListAdapter adapter = rows.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, rows).performClick();
		idle();
	}

	private static void playRow(SongListView view, int position) throws InterruptedException {
		Song song = (Song) view.getSongList().get(position);
		clickRow((ListView) view.findViewById(R.id.list_view), position);
		await(() -> song.equals(player().getCurrentSong()) && player().isPlaying());
	}

	private static List<String> titles(List<?> songs) {
		List<String> titles = new ArrayList<String>();
		for (Object o : songs) {
			titles.add(((Song) o).title);
		}
		return titles;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// ---- rankings ----

	/** The ranking grid pages on scrolling to its end; a ranking opens its songs. */
	@Test
	public void rankingGridPaged() throws Exception {
		Activity screen = mainPage(R.id.MobileMusicChart);
		assertEquals(RankingActivity.class, screen.getClass());
		AbsListView grid = screen.findViewById(R.id.grid);
		await(() -> count(grid) == 11);
		scrollToEnd(grid);
		await(() -> count(grid) == 15);
		assertEquals("测试榜12", text(grid.getAdapter().getView(14, null, grid), R.id.ranking_title));
		clickRow(grid, 1);
		Intent next = next();
		assertEquals(RankingDetailsListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("热歌榜", next.getStringExtra("title"));
		assertEquals(url("songlist?groupcode=rank_hot"), next.getStringExtra("url"));
	}

	/** A ranking grid that could not load shows the network-error view; a tap on it loads again. */
	@Test
	public void rankingGridRetriesAfterAFailure() throws Exception {
		String address = ServerConfig.baseUrl;
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		ServerConfig.baseUrl = "http://127.0.0.1:" + closed + "/rdp2/v5.4/";
		RankingActivity screen;
		try {
			screen = open(RankingActivity.class, intent(RankingActivity.class));
			await(() -> screen.findViewById(R.id.nothing_or_neterror).getVisibility() == View.VISIBLE);
		} finally {
			ServerConfig.baseUrl = address;
		}
		AbsListView grid = screen.findViewById(R.id.grid);
		assertEquals(View.GONE, grid.getVisibility());
		click(screen, R.id.nothing_or_neterror);
		await(() -> count(grid) == 11);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.nothing_or_neterror).getVisibility());
	}

	private static RankingDetailsListActivity hotRanking() throws InterruptedException {
		RankingDetailsListActivity screen = open(RankingDetailsListActivity.class, intent(RankingDetailsListActivity.class)
				.putExtra("title", "热歌榜").putExtra("url", url("songlist?groupcode=rank_hot")));
		await(() -> screen.songListView.getSongCount() == 10);
		return screen;
	}

	/** A ranking's songs come page by page; a tap plays one. */
	@Test
	public void rankingSongsPagedAndPlayed() throws Exception {
		RankingDetailsListActivity screen = hotRanking();
		more(screen.songListView);
		await(() -> screen.songListView.getSongCount() == 18);
		assertEquals("晴天12", ((Song) screen.songListView.getSongList().get(17)).title);
		playRow(screen.songListView, 1);
	}

	/**
	 * Subscribing stores the ranking, which then shows on the subscriptions page; the button
	 * shows it subscribed, also on the next visit.
	 */
	@Test
	public void subscribeToARanking() throws Exception {
		RankingDetailsListActivity screen = hotRanking();
		Button subscribe = screen.findViewById(R.id.ranking_subscribe);
		assertTrue(subscribe.isEnabled());
		assertEquals(screen.getString(R.string.subscription), subscribe.getText().toString());
		subscribe.performClick();
		Subscription stored = new Subscription();
		stored.id = "rank_hot";
		assertTrue(SubscriptionColumns.queryId(stored) != 0);
		assertFalse(subscribe.isEnabled());
		assertEquals(screen.getString(R.string.finish_subscription), subscribe.getText().toString());

		Button again = hotRanking().findViewById(R.id.ranking_subscribe);
		assertFalse(again.isEnabled());
		assertEquals(screen.getString(R.string.finish_subscription), again.getText().toString());
		GridView subscriptions = mainPage(R.id.MobileMusicSubList).findViewById(R.id.subscription_grid);
		assertEquals("热歌榜", subscriptions.getAdapter().getItem(0));
	}

	/** A ranking list shown as a picture grid, paged on scrolling to its end. */
	@Test
	public void rankingPictureGridPaged() throws Exception {
		RankingDetailsGridActivity screen = open(RankingDetailsGridActivity.class,
				intent(RankingDetailsGridActivity.class).putExtra("title", "排行榜").putExtra("url", url("ranklist?type=rank")));
		AbsListView grid = screen.findViewById(R.id.ranking_details_gv);
		await(() -> grid.getAdapter() != null && ((RankingGridAdapter) grid.getAdapter()).getDataCount() == 10);
		scrollToEnd(grid);
		await(() -> ((RankingGridAdapter) grid.getAdapter()).getDataCount() == 15);
		assertEquals(15, grid.getAdapter().getCount());
	}

	/** A picture grid that could not load shows the network-error view; a tap loads it again and the view goes. */
	@Test
	public void rankingPictureGridRetriesAfterAFailure() throws Exception {
		String address = ServerConfig.baseUrl;
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		ServerConfig.baseUrl = "http://127.0.0.1:" + closed + "/rdp2/v5.4/";
		RankingDetailsGridActivity screen;
		try {
			screen = open(RankingDetailsGridActivity.class,
					intent(RankingDetailsGridActivity.class).putExtra("title", "排行榜").putExtra("url", "ranklist?type=rank"));
			await(() -> screen.findViewById(R.id.ranking_loading_ll).getVisibility() == View.VISIBLE);
		} finally {
			ServerConfig.baseUrl = address;
		}
		AbsListView grid = screen.findViewById(R.id.ranking_details_gv);
		assertEquals(View.GONE, grid.getVisibility());
		click(screen, R.id.ranking_loading_ll);
		await(() -> grid.getAdapter() != null && ((RankingGridAdapter) grid.getAdapter()).getDataCount() == 10);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ranking_loading_ll).getVisibility());
	}

	// ---- find page ----

	/** Topics, categories and singers on the find page's three tabs, each opening its list. */
	@Test
	public void findPageTabsOpenTheirLists() throws Exception {
		Activity screen = mainPage(R.id.MobileMusicFind);
		assertEquals(FindMusicActivity.class, screen.getClass());
		ListView topics = screen.findViewById(R.id.topic_list);
		await(() -> count(topics) == 2);
		clickRow(topics, 0);
		Intent next = next();
		assertEquals(SongListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("今日推荐", next.getStringExtra("TitleName"));
		assertEquals(url("songlist?groupcode=recommend"), next.getStringExtra("AlbumURL"));

		click(screen, R.id.tab_song);
		ListView categories = screen.findViewById(R.id.classified_list);
		await(() -> count(categories) == 3);
		clickRow(categories, 1);
		assertEquals(url("songlist?groupcode=class_road"), next().getStringExtra("AlbumURL"));

		click(screen, R.id.tab_singer);
		assertTrue(screen.findViewById(R.id.tab_singer).isSelected());
		ListView singers = screen.findViewById(R.id.rank_list);
		await(() -> count(singers) == 5);
		clickRow(singers, 1);
		next = next();
		assertEquals(SingerInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("singerid"));
		assertEquals("陈默", next.getStringExtra("TitleName"));
	}

	// ---- search ----

	private static SearchResultActivity search(String keyword) throws InterruptedException {
		SearchResultActivity screen = open(SearchResultActivity.class, intent(SearchResultActivity.class));
		screen.searchInput.setText(keyword);
		click(screen, R.id.search_go);
		await(() -> !screen.searching);
		return screen;
	}

	/** An empty keyword is caught; songs are found page by page and a tap plays one. */
	@Test
	public void searchSongsPagedAndPlayOne() throws Exception {
		SearchResultActivity screen = search("  ");
		assertEquals(screen.getString(R.string.search_key_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.search_result_container).getVisibility());

		screen.searchInput.setText("晴天");
		click(screen, R.id.search_go);
		await(() -> screen.songListView.getSongCount() == 10);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.search_result_container).getVisibility());
		more(screen.songListView);
		await(() -> screen.songListView.getSongCount() == 16);
		playRow(screen.songListView, 0);
		assertEquals("雨后晴天", player().getCurrentSong().title);
	}

	/** The last five keywords, newest first, are offered in the box; the last row clears them. */
	@Test
	public void searchHistoryKeepsFiveAndClears() throws Exception {
		SearchResultActivity screen = search("一");
		for (String keyword : Arrays.asList("二", "三", "四", "五", "一", "六")) {
			screen.searchInput.setText(keyword);
			click(screen, R.id.search_go);
			await(() -> !screen.searching);
		}
		assertEquals("六,一,五,四,三", app().getSharedPreferences("search_history", 0).getString("keyField", null));

		screen.searchInput.performClick();
		assertTrue(screen.searchInput.isPopupShowing());
		ListAdapter offered = screen.searchInput.getAdapter();
		assertEquals(6, offered.getCount());
		assertEquals("六", offered.getItem(0));
		assertEquals(screen.getString(R.string.search_clear_text), offered.getItem(5));

		// a stored keyword is searched again
		pick(3);
		await(() -> !screen.searching);
		assertEquals("四", screen.keyword);

		screen.searchInput.performClick();
		pick(5);
		assertEquals("", app().getSharedPreferences("search_history", 0).getString("keyField", null));
		assertEquals("", screen.searchInput.getText().toString());
		assertEquals(0, screen.searchInput.getAdapter().getCount());
	}

	/** A tap on a row of the search box's drop-down. */
	private static void pick(int position) {
		ListView dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		clickRow(dropDown, position);
	}

	/** The album, singer and lyric tabs search the keyword when tapped a second time. */
	@Test
	public void searchAlbumsSingersAndLyrics() throws Exception {
		SearchResultActivity screen = search("林晓雨");
		click(screen, R.id.search_tab_album);
		assertEquals(1, screen.viewPager.getCurrentItem());
		click(screen, R.id.search_tab_album);
		ListView albums = screen.albumView.findViewById(R.id.drag_list);
		await(() -> count(albums) >= 2 && !screen.searching);
		assertEquals("雨后晴天", text(albums.getAdapter().getView(0, null, albums), R.id.album_name));
		assertEquals("夜航", text(albums.getAdapter().getView(1, null, albums), R.id.album_name));
		clickRow(albums, 1);
		Intent album = next();
		assertEquals(AlbumSongListInfoActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("102", album.getStringExtra("AlbumID"));

		screen.searchInput.setText("陈");
		click(screen, R.id.search_tab_singer);
		click(screen, R.id.search_tab_singer);
		ListView singers = screen.singerView.findViewById(R.id.drag_list);
		await(() -> count(singers) == 1 && !screen.searching);
		assertEquals("陈默", text(singers.getAdapter().getView(0, null, singers), R.id.singer_name));

		screen.searchInput.setText("夜航");
		click(screen, R.id.search_tab_lyric);
		click(screen, R.id.search_go);
		ListView lyrics = screen.lyricView.findViewById(R.id.drag_list);
		await(() -> count(lyrics) == 2 && !screen.searching);
		View row = lyrics.getAdapter().getView(0, null, lyrics);
		assertEquals("夜航 - 林晓雨", text(row, R.id.lyric_song));
		assertTrue(text(row, R.id.lyric_text).startsWith("夜航 - 林晓雨\n第一句歌词：夜航"));
	}

	/** Voice input pauses playback, searches the recognised text, then playback goes on. */
	@Test
	public void searchByVoice() throws Exception {
		ShadowStatFs.registerStats(app().getFilesDir(), 100000, 100000, 100000);
		player().play(TestSupport.localSong(app().getFilesDir(), "a.mp3"));
		await(() -> player().isPlaying());

		Activity find = mainPage(R.id.MobileMusicFind);
		click(find, R.id.btn_voice);
		Intent voiceSearch = next();
		assertTrue(voiceSearch.getBooleanExtra("FlagVoice", false));
		SearchResultActivity screen = open(SearchResultActivity.class, voiceSearch);
		idle();
		Dialog voice = ShadowDialog.getLatestDialog();
		assertTrue(voice.isShowing());
		assertFalse(player().isPlaying());
		((EditText) voice.findViewById(android.R.id.input)).setText("夜航");
		voice.findViewById(android.R.id.button1).performClick();
		await(() -> screen.songListView.getSongCount() == 2);
		assertEquals("夜航", screen.searchInput.getText().toString());
		assertFalse(voice.isShowing());
		assertTrue(player().isPlaying());
	}

	// ---- albums, song lists, singers ----

	private static AlbumSongListInfoActivity album(String id, String title) throws InterruptedException {
		AlbumSongListInfoActivity screen = open(AlbumSongListInfoActivity.class,
				intent(AlbumSongListInfoActivity.class).putExtra("TitleName", title).putExtra("AlbumID", id));
		await(() -> screen.songListView.getSongCount() > 0);
		return screen;
	}

	/** An album's summary, song count and songs, page by page. */
	@Test
	public void albumPagePaged() throws Exception {
		AlbumSongListInfoActivity screen = album("101", "雨后晴天");
		assertEquals(10, screen.songListView.getSongCount());
		assertEquals("林晓雨的第一张专辑，收录四首抒情歌曲。", text(screen.getWindow().getDecorView(), R.id.singleAlbum_artist_textView));
		assertEquals(screen.getString(R.string.all_song_count, 10), text(screen.getWindow().getDecorView(), R.id.singleAlbum_songCount));
		more(screen.songListView);
		await(() -> screen.songListView.getSongCount() == 16);
	}

	/** A first visit to a ranking and to an album shows the page's guide, and the page settles. */
	@Test
	public void firstVisitGuidesSettle() throws Exception {
		// frames come with the clock: a page that lays out again and again fails here rather than hangs
		ShadowChoreographer.setPaused(true);
		RankingDetailsListActivity ranking = hotRanking();
		AlbumSongListInfoActivity album = album("101", "雨后晴天");
		for (Activity screen : new Activity[] { ranking, album }) {
			idle();
			assertFalse(screen.getWindow().getDecorView().isLayoutRequested());
		}
		assertEquals(View.VISIBLE, ranking.guideView.getVisibility());
		assertEquals(View.VISIBLE, album.guideView.getVisibility());
	}

	/** A tap on the cover opens the album's detail text, which shows it. */
	@Test
	public void albumDetailText() throws Exception {
		AlbumSongListInfoActivity screen = album("103", "南方以南");
		click(screen, R.id.singleAlbum_song_list_image);
		Intent next = next();
		assertEquals(SingerOrAlbumDetailInfo.class.getName(), next.getComponent().getClassName());
		List<String> detail = next.getStringArrayListExtra("Detail");
		assertEquals(url("img/album_103.png"), detail.get(0));
		assertEquals(Arrays.asList("南方以南", "陈默：陈默在南方小城录制的民谣专辑。"), detail.subList(1, 3));
		SingerOrAlbumDetailInfo info = open(SingerOrAlbumDetailInfo.class, next);
		assertEquals("南方以南", text(info.getWindow().getDecorView(), R.id.detail_title));
		assertEquals("陈默：陈默在南方小城录制的民谣专辑。", text(info.getWindow().getDecorView(), R.id.detail_text));
	}

	private static SongListActivity quietSongs() throws InterruptedException {
		SongListActivity screen = open(SongListActivity.class, intent(SongListActivity.class)
				.putExtra("TitleName", "安静").putExtra("AlbumURL", url("songlist?groupcode=class_quiet")));
		SongListView songs = screen.findViewById(R.id.songlist_song_list);
		await(() -> songs.getSongCount() == 10);
		return screen;
	}

	/** A song list from a server address, page by page. */
	@Test
	public void songListFromAUrlPaged() throws Exception {
		SongListActivity screen = quietSongs();
		SongListView songs = screen.findViewById(R.id.songlist_song_list);
		assertEquals(Arrays.asList("雨后晴天", "等风来", "木吉他"), titles(songs.getSongList()).subList(0, 3));
		more(songs);
		await(() -> songs.getSongCount() == 17);
	}

	/** A singer's page shows the singer's songs, and on its second tab the albums, which open. */
	@Test
	public void singerPage() throws Exception {
		SingerInfoActivity screen = open(SingerInfoActivity.class,
				intent(SingerInfoActivity.class).putExtra("singerid", "2").putExtra("TitleName", "陈默"));
		SongListView songs = screen.findViewById(R.id.singer_songs);
		await(() -> songs.getSongCount() == 4);
		assertEquals(Arrays.asList("南方以南", "旧车站", "木吉他", "晚安小镇"), titles(songs.getSongList()));
		click(screen, R.id.singer_tab_albums);
		ListView albums = screen.findViewById(R.id.singer_albums).findViewById(R.id.drag_list);
		await(() -> count(albums) == 1);
		clickRow(albums, 0);
		Intent next = next();
		assertEquals("103", next.getStringExtra("AlbumID"));
		assertEquals("南方以南", next.getStringExtra("TitleName"));
		assertEquals("singer2", next.getStringExtra("groupcode"));
	}

	/** A singer's albums come page by page on scrolling to the list's end; the footer says all are in only after the last. */
	@Test
	public void singerAlbumsPaged() throws Exception {
		SingerInfoActivity screen = open(SingerInfoActivity.class,
				intent(SingerInfoActivity.class).putExtra("singerid", "5").putExtra("TitleName", "星河乐队"));
		click(screen, R.id.singer_tab_albums);
		ListView albums = screen.findViewById(R.id.singer_albums).findViewById(R.id.drag_list);
		// ten albums and the footer
		await(() -> count(albums) == 11);
		assertEquals(screen.getString(R.string.foot_view_load_more), text(albums.getAdapter().getView(10, null, albums), R.id.footer_text));
		scrollToEnd(albums);
		await(() -> count(albums) == 12);
		assertEquals("测试专辑10", text(albums.getAdapter().getView(10, null, albums), R.id.album_name));
		assertEquals(screen.getString(R.string.foot_view_load_more_music_end), text(albums.getAdapter().getView(11, null, albums), R.id.footer_text));
	}

	/** "play all" plays the list; with WLAN-only play on a mobile network it asks first. */
	@Test
	public void playAWholeList() throws Exception {
		SongListActivity screen = quietSongs();
		SongListView songs = screen.findViewById(R.id.songlist_song_list);
		click(screen, R.id.songlist_wlan_play);
		await(() -> player().isPlaying());
		assertSame(songs.getSongList().get(0), player().getCurrentSong());
		assertEquals(10, LocalPlaylistManager.getInstance().getSongs(LocalPlaylistManager.getDefaultList()).size());

		player().stop();
		app().getSharedPreferences("just_use_wlan_play", 0).edit().putBoolean("is_just_use_wlan_play", true).commit();
		AlbumSongListInfoActivity album = album("102", "夜航");
		click(album, R.id.singleAlbum_wlan_play_textView);
		assertFalse(player().isPlaying());
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		await(() -> player().isPlaying() && "夜航".equals(player().getCurrentSong().title));
		assertFalse(app().getSharedPreferences("just_use_wlan_play", 0).getBoolean("is_just_use_wlan_play", true));
	}

	/** Batch download gets the list's online songs and group code; an empty list is refused. */
	@Test
	public void startABatchDownload() throws Exception {
		RankingDetailsListActivity screen = hotRanking();
		click(screen, R.id.ranking_batch_download);
		Intent batch = next();
		assertEquals(BatchDownLoadActivity.class.getName(), batch.getComponent().getClassName());
		assertEquals("rank_hot", batch.getStringExtra("groupcode"));
		List<Song> songs = batch.getParcelableArrayListExtra("download_conrent");
		assertEquals(10, songs.size());
		assertEquals("60002", songs.get(0).contentid);

		SongListActivity empty = open(SongListActivity.class, intent(SongListActivity.class)
				.putExtra("TitleName", "无").putExtra("AlbumURL", url("songlist?groupcode=none")));
		idle();
		click(empty, R.id.songlist_batch_download);
		assertEquals(empty.getString(R.string.no_song_can_down), ShadowToast.getTextOfLatestToast());
	}

	/** A listed song's rights come with it: its pop-up opens downloading; a play-only song's refuses. */
	@Test
	public void songRightsInItsPopup() throws Exception {
		RankingDetailsListActivity screen = hotRanking();
		ListView rows = screen.songListView.findViewById(R.id.list_view);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.song_more).performClick();
		click(open(SongOpteatorActivity.class, next()), R.id.order_second);
		assertEquals(2, next().getIntExtra("songOperateFlag", 0));

		rows.getAdapter().getView(5, null, rows).findViewById(R.id.song_more).performClick();
		SongOpteatorActivity playOnly = open(SongOpteatorActivity.class, next());
		click(playOnly, R.id.order_second);
		assertEquals(playOnly.getString(R.string.song_business_policy_no_download), ShadowToast.getTextOfLatestToast());
	}

	/** The events page (menu 活动) lists the server's web-page banners; a tap opens the event's page. */
	@Test
	public void eventsPageListsWebBanners() throws Exception {
		ListView events = mainPage(R.id.MobileMusicConcert).findViewById(R.id.action_list);
		await(() -> count(events) == 1);
		assertEquals("夏日音乐节", events.getAdapter().getItem(0));
		clickRow(events, 0);
		assertEquals(url("event?name=summer"), next().getStringExtra("url"));
	}

	/** The lyric tab finds a song by a line of its lyrics. */
	@Test
	public void lyricSearchFindsALine() throws Exception {
		SearchResultActivity screen = search("第一句歌词：纸飞机");
		click(screen, R.id.search_tab_lyric);
		click(screen, R.id.search_tab_lyric);
		ListView lyrics = screen.lyricView.findViewById(R.id.drag_list);
		await(() -> count(lyrics) == 1 && !screen.searching);
		assertEquals("纸飞机 - 林晓雨", text(lyrics.getAdapter().getView(0, null, lyrics), R.id.lyric_song));
	}
}

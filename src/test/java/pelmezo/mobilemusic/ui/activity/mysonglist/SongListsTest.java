package pelmezo.mobilemusic.ui.activity.mysonglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.localSong;
import static pelmezo.mobilemusic.TestSupport.mountStorage;
import static pelmezo.mobilemusic.TestSupport.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.bean.UIMusicList;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.auth.LoginCallback;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.activity.AddToActivity;
import pelmezo.mobilemusic.ui.activity.LocalSongOpteatorActivity;
import pelmezo.mobilemusic.ui.activity.MusicPlayListActivity;
import pelmezo.mobilemusic.ui.activity.setting.SettingActivity;
import pelmezo.mobilemusic.view.SongListView;
import standin.StandInServer;

/** The song list screens, as the program opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SongListsTest {
	private static StandInServer server;
	private File dir;

	@BeforeClass
	public static void startServer() {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TestSupport.stopServer(server);
	}

	@Before
	public void setUp() throws Exception {
		UserSession.currentUser = null;
		UserSession.callingLineId = null;
		UserSession.songMenusLoaded = false;
		mountStorage(180000);
		dir = Files.createTempDirectory("songs").toFile();
	}

	// ---- helpers ----

	private static LocalPlaylistManager lists() {
		return LocalPlaylistManager.getInstance();
	}

	private static String favourites() {
		return RuntimeEnvironment.getApplication().getString(R.string.favor_song_list);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Idles the main looper until done holds (replies come from a worker thread); at most 30 s. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static Song onlineSong(String contentid) {
		Song song = new Song();
		song.contentid = contentid;
		song.title = "song " + contentid;
		return song;
	}

	/** Makes a personal list holding the songs. */
	private static void makeList(String name, Song... songs) {
		lists().addSongs(name, new ArrayList<Song>(Arrays.asList(songs)));
	}

	/** Signs in through the app's AccountRequester with an account the stand-in holds. */
	private static void signIn(String phone) throws InterruptedException {
		server.addAccount("listener" + phone, phone, "secret");
		new AccountRequester(MobileMusicApplication.getInstance().getSessionManager(), null, new LoginCallback() {
			@Override
			public void onStart2() {
			}

			@Override
			public void onResult(int status, Object result, int requestType) {
			}
		}).login(phone, "secret");
		await(() -> UserSession.currentUser != null);
	}

	/** Adds songs to the signed-in user's server favourites, as the add screen's request does. */
	private static void addFavourites(String... contentids) throws InterruptedException {
		AppComponent component = MobileMusicApplication.getInstance().getSessionManager();
		final List<Integer> replies = new ArrayList<Integer>();
		HttpResponseListener listener = new HttpResponseListener() {
			@Override
			public void onHttpResponse(Message msg) {
				if (((HttpResponse2) msg.obj).getRequest().getCode() == 5050) {
					replies.add(msg.what);
				}
			}
		};
		component.addListener(3003, listener);
		for (String id : contentids) {
			HttpRequest add = HttpRequestFactory.create(5050);
			add.addParam("contentid", id);
			add.addHeader("uid", UserSession.currentUser.uid);
			component.getRequestSender().send(add);
			// one at a time, so the server keeps them in this order
			int sent = replies.size() + 1;
			await(() -> replies.size() == sent);
		}
		component.removeListener(3003, listener);
	}

	/** Taps the row of a list view, as the list view passes it to its item listener. */
	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Position of the song list with this name in a list view of UIMusicList rows. */
	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((UIMusicList) list.getAdapter().getItem(i)).getSongMenusName())) {
				return i;
			}
		}
		return -1;
	}

	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void pressOk(Dialog dialog) {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(int res, Object... args) {
		return RuntimeEnvironment.getApplication().getString(res, args);
	}

	private static AddToActivity addTo(Intent intent) {
		return Robolectric.buildActivity(AddToActivity.class, intent).setup().get();
	}

	private static Intent addSong(Song song) {
		return new Intent(RuntimeEnvironment.getApplication(), AddToActivity.class).putExtra("songInfo", song);
	}

	private static MoblieMusicMySongListActivity mySongLists() {
		MoblieMusicMySongListActivity screen = Robolectric.buildActivity(MoblieMusicMySongListActivity.class).setup()
				.get();
		idle();
		return screen;
	}

	/** Opens the detail screen as the song lists screen does. */
	private static SongListDetailActivity detail(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListDetailActivity.class);
		intent.putExtra("songlistDetial", new UIMusicList(-1L, name));
		intent.putExtra("IS_SHOW_MENU", true);
		return Robolectric.buildActivity(SongListDetailActivity.class, intent).setup().get();
	}

	/** Opens a list's options dialog from its row, then the option with this view id. */
	private static void option(MoblieMusicMySongListActivity screen, String list, int optionId) {
		ListView rows = screen.findViewById(R.id.my_song_list);
		rows.getAdapter().getView(rowOf(rows, list), null, rows).findViewById(R.id.songmenu_options).performClick();
		ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
		idle();
	}

	// ---- jobs ----

	/** A list view's "play all" puts its songs in the playing list and starts the first. */
	@Test
	public void playAllOfASongListView() throws Exception {
		Song a = localSong(dir, "a.mp3"), b = localSong(dir, "b.mp3");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SongListView view = new SongListView(host);
		view.appendSongs(Arrays.asList(a, b));
		view.playAll();
		idle();
		assertEquals(Arrays.asList(a, b), lists().getSongs(LocalPlaylistManager.getDefaultList()));
		assertSame(a, player().getCurrentSong());
		assertTrue(player().isPlaying());
	}

	/** A song, then a batch, is added to the chosen list; the song a second time is refused. */
	@Test
	public void addASongAndABatchToAList() throws Exception {
		Song a = localSong(dir, "a.mp3"), b = localSong(dir, "b.mp3"), c = localSong(dir, "c.mp3");
		makeList("跑步");
		AddToActivity screen = addTo(addSong(a));
		ListView rows = screen.findViewById(R.id.songMenuListView);
		clickRow(rows, rowOf(rows, "跑步"));
		assertTrue(lists().containsSong("跑步", a));
		assertTrue(screen.isFinishing());

		AddToActivity again = addTo(addSong(a));
		rows = again.findViewById(R.id.songMenuListView);
		clickRow(rows, rowOf(rows, "跑步"));
		assertEquals(text(R.string.addtolivst_duplicate), toast());
		assertFalse(again.isFinishing());
		assertEquals(Arrays.asList(a), lists().getSongs("跑步"));

		Intent batch = new Intent(RuntimeEnvironment.getApplication(), AddToActivity.class)
				.putParcelableArrayListExtra("songListInfo", new ArrayList<Song>(Arrays.asList(b, c)))
				.putExtra("islocalmusic", true);
		AddToActivity batchScreen = addTo(batch);
		rows = batchScreen.findViewById(R.id.songMenuListView);
		assertEquals(-1, rowOf(rows, favourites()));
		clickRow(rows, rowOf(rows, "跑步"));
		assertEquals(text(R.string.addtolist_success, 2), toast());
		assertEquals(Arrays.asList(a, b, c), lists().getSongs("跑步"));
	}

	/** A new list is made from the add screen's dialog and gets the song; an empty name is caught. */
	@Test
	public void createAListFromTheAddDialog() throws Exception {
		Song a = localSong(dir, "a.mp3");
		AddToActivity screen = addTo(addSong(a));
		screen.findViewById(R.id.create).performClick();
		AlertDialog dialog = latestAlert();
		EditText name = dialog.findViewById(R.id.editText);
		name.setText("  ");
		pressOk(dialog);
		assertEquals(text(R.string.dialog_text_null), toast());
		assertTrue(dialog.isShowing());

		name.setText("夜跑");
		pressOk(dialog);
		assertEquals(Arrays.asList(a), lists().getSongs("夜跑"));
		assertTrue(screen.isFinishing());
	}

	/** Signed in, a song goes to the online favourites; one the server refuses shows its reason. */
	@Test
	public void addASongToTheOnlineFavourites() throws Exception {
		signIn("13800000065");
		int added = UserSession.addedCount;
		AddToActivity refused = addTo(addSong(onlineSong("99999")));
		ListView rows = refused.findViewById(R.id.songMenuListView);
		clickRow(rows, rowOf(rows, favourites()));
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertFalse(refused.isFinishing());
		assertEquals(added, UserSession.addedCount);

		AddToActivity screen = addTo(addSong(onlineSong("60005")));
		rows = screen.findViewById(R.id.songMenuListView);
		clickRow(rows, rowOf(rows, favourites()));
		await(screen::isFinishing);
		assertEquals(added + 1, UserSession.addedCount);
	}

	/** Signed in, the play queue's "save as list" has no single song; its favourites row sends nothing. */
	@Test
	public void theFavouritesRowOfTheQueuesSaveAsListSendsNothing() throws Exception {
		signIn("13800000165");
		int added = UserSession.addedCount;
		lists().addSong(LocalPlaylistManager.getDefaultList(), onlineSong("60001"));
		MusicPlayListActivity queue = Robolectric.buildActivity(MusicPlayListActivity.class).setup().get();
		queue.findViewById(R.id.save_as_list).performClick();
		AddToActivity screen = addTo(shadowOf(queue).getNextStartedActivity());
		ListView rows = screen.findViewById(R.id.songMenuListView);
		clickRow(rows, rowOf(rows, favourites()));
		idle();
		assertFalse(screen.isFinishing());
		assertEquals(added, UserSession.addedCount);
	}

	/**
	 * The lists are shown; a personal list opens its detail screen; the favourites ask for a
	 * sign-in first.
	 */
	@Test
	public void seeMySongListsAndOpenOne() throws Exception {
		makeList("跑步", localSong(dir, "a.mp3"));
		MoblieMusicMySongListActivity screen = mySongLists();
		ListView rows = screen.findViewById(R.id.my_song_list);
		assertEquals(lists().getMusicLists().size(), rows.getAdapter().getCount());

		clickRow(rows, rowOf(rows, favourites()));
		assertEquals(text(R.string.not_login), shadowOf(latestAlert()).getTitle().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());

		clickRow(rows, rowOf(rows, "跑步"));
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(SongListDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("跑步", ((UIMusicList) opened.getParcelableExtra("songlistDetial")).getSongMenusName());
		assertTrue(opened.getBooleanExtra("IS_SHOW_MENU", false));
	}

	/** Back on the lists page, a list made meanwhile from the add screen shows. */
	@Test
	public void myListsShowAListMadeWhileAway() throws Exception {
		ActivityController<MoblieMusicMySongListActivity> page = Robolectric.buildActivity(
				MoblieMusicMySongListActivity.class).setup().pause();
		addTo(addSong(localSong(dir, "a.mp3"))).findViewById(R.id.create).performClick();
		((EditText) latestAlert().findViewById(R.id.editText)).setText("旅行");
		pressOk(latestAlert());
		page.resume();
		idle();
		assertTrue(rowOf(page.get().findViewById(R.id.my_song_list), "旅行") >= 0);
	}

	/** A list is made; an empty name is caught and a long one cut to 20 characters. */
	@Test
	public void createAList() throws Exception {
		MoblieMusicMySongListActivity screen = mySongLists();
		ListView rows = screen.findViewById(R.id.my_song_list);
		int before = rows.getAdapter().getCount();
		screen.findViewById(R.id.create_song_list).performClick();
		AlertDialog dialog = latestAlert();
		EditText name = dialog.findViewById(R.id.edittext);
		pressOk(dialog);
		assertEquals(text(R.string.dialog_text_null), toast());
		assertTrue(dialog.isShowing());

		name.setText("一二三四五六七八九十一二三四五六七八九十多余");
		assertEquals(20, name.getText().length());
		name.setText("晨跑");
		pressOk(dialog);
		assertFalse(dialog.isShowing());
		assertTrue(lists().getSongs("晨跑").isEmpty());
		assertEquals(before + 1, rows.getAdapter().getCount());
	}

	/** A list is renamed from its options; the name of another list is refused. */
	@Test
	public void renameAList() throws Exception {
		Song a = localSong(dir, "a.mp3");
		makeList("旧名", a);
		makeList("别的");
		MoblieMusicMySongListActivity screen = mySongLists();
		option(screen, "旧名", R.id.rename);
		AlertDialog dialog = latestAlert();
		EditText name = dialog.findViewById(R.id.edittext);
		assertEquals("旧名", name.getText().toString());
		name.setText("别的");
		pressOk(dialog);
		assertEquals(text(R.string.songlist_name_exist), toast());

		name.setText("新名");
		pressOk(dialog);
		assertNull(lists().getSongs("旧名"));
		assertEquals(Arrays.asList(a), lists().getSongs("新名"));
		ListView rows = screen.findViewById(R.id.my_song_list);
		assertTrue(rowOf(rows, "新名") >= 0);
	}

	/** One list loses its songs, another is deleted, each after the user confirms. */
	@Test
	public void clearAListAndDeleteAnother() throws Exception {
		makeList("甲", localSong(dir, "a.mp3"));
		makeList("乙", localSong(dir, "b.mp3"));
		MoblieMusicMySongListActivity screen = mySongLists();
		option(screen, "乙", R.id.removesonglist);
		pressOk(latestAlert());
		assertTrue(lists().getSongs("乙").isEmpty());

		option(screen, "甲", R.id.delete);
		assertEquals(text(R.string.delete_songlist_confirm, "甲"), shadowOf(latestAlert()).getMessage().toString());
		pressOk(latestAlert());
		assertNull(lists().getSongs("甲"));
		assertEquals(-1, rowOf(screen.findViewById(R.id.my_song_list), "甲"));
	}

	/** Signed in, the song lists screen fetches the favourites from the server and keeps them. */
	@Test
	public void syncTheFavouritesFromTheServer() throws Exception {
		signIn("13800000070");
		addFavourites("60001", "60002");
		mySongLists();
		await(() -> UserSession.songMenusLoaded);
		assertEquals(Arrays.asList(onlineSong("60001"), onlineSong("60002")), lists().getSongs(favourites()));
	}

	/** After a log-out, the next account's favourites replace the first one's. */
	@Test
	public void theFavouritesFollowTheSignedInUser() throws Exception {
		signIn("13800000170");
		addFavourites("60001", "60002");
		ActivityController<MoblieMusicMySongListActivity> page = Robolectric.buildActivity(
				MoblieMusicMySongListActivity.class).setup();
		await(() -> UserSession.songMenusLoaded);
		page.pause();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_logout_layout).performClick();
		pressOk(ShadowDialog.getLatestDialog());
		signIn("13800000171");
		addFavourites("60003");
		page.resume();
		await(() -> Arrays.asList(onlineSong("60003")).equals(lists().getSongs(favourites())));
	}

	/** A list's songs are shown; a tap plays one, a second tap pauses it. */
	@Test
	public void viewAListAndPlayASong() throws Exception {
		Song a = localSong(dir, "a.mp3"), b = localSong(dir, "b.mp3");
		makeList("跑步", a, b);
		SongListDetailActivity screen = detail("跑步");
		ListView rows = screen.findViewById(R.id.return_top_and_bottom_list_view);
		assertEquals(2, rows.getAdapter().getCount());
		clickRow(rows, 1);
		idle();
		assertSame(b, player().getCurrentSong());
		assertTrue(lists().containsSong(LocalPlaylistManager.getDefaultList(), b));
		assertTrue(player().isPlaying());
		clickRow(rows, 1);
		idle();
		assertFalse(player().isPlaying());
	}

	/** In a list of mine, a local song's 移除 takes it out of that list only; the page shows it. */
	@Test
	public void removeALocalSongFromOneOfMyLists() throws Exception {
		Song river = localSong(dir, "河.mp3"), hill = localSong(dir, "山.mp3");
		makeList("旅行", river, hill);
		lists().addSong(LocalPlaylistManager.getDefaultList(), hill);
		ListView mine = mySongLists().findViewById(R.id.my_song_list);
		clickRow(mine, rowOf(mine, "旅行"));
		ActivityController<SongListDetailActivity> page = Robolectric.buildActivity(SongListDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ListView rows = page.get().findViewById(R.id.return_top_and_bottom_list_view);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.song_more).performClick();
		Intent popup = shadowOf(page.get()).getNextStartedActivity();
		page.pause();
		Robolectric.buildActivity(LocalSongOpteatorActivity.class, popup).setup().get()
				.findViewById(R.id.local_song_operator_remove).performClick();
		pressOk(latestAlert());
		page.resume();
		assertEquals(Arrays.asList(river), lists().getSongs("旅行"));
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(lists().containsSong(LocalPlaylistManager.getDefaultList(), hill));
		assertTrue(new File(hill.url1).exists());
	}

	/** "play all" adds the whole list to the playing list and starts its first song. */
	@Test
	public void playAWholePersonalList() throws Exception {
		Song a = localSong(dir, "a.mp3"), b = localSong(dir, "b.mp3");
		makeList("跑步", a, b);
		SongListDetailActivity screen = detail("跑步");
		screen.findViewById(R.id.play).performClick();
		idle();
		assertEquals(text(R.string.tip_songs_added_to_local_playlist, 2), toast());
		assertEquals(Arrays.asList(a, b), lists().getSongs(LocalPlaylistManager.getDefaultList()));
		assertSame(a, player().getCurrentSong());
	}

	/** The favourites load from the server; the songs picked in edit mode are deleted there. */
	@Test
	public void deleteSelectedSongsFromTheFavourites() throws Exception {
		signIn("13800000073");
		addFavourites("60001", "60002", "60003");
		SongListDetailActivity screen = detail(favourites());
		ListView rows = screen.findViewById(R.id.return_top_and_bottom_list_view);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);

		screen.findViewById(R.id.more_button).performClick();
		ListView menu = screen.morePopup.getContentView().findViewById(R.id.popup_list);
		menu.performItemClick(null, 2, 2);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.song_check).performClick();
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.song_check).performClick();
		screen.findViewById(R.id.operation_bar).performClick();
		await(() -> rows.getAdapter().getCount() == 1);
		assertEquals(onlineSong("60002"), rows.getAdapter().getItem(0));
		// The stored favourites follow
		assertEquals(Arrays.asList(onlineSong("60002")), lists().getSongs(favourites()));

		// the server kept only the song left
		SongListDetailActivity reopened = detail(favourites());
		ListView left = reopened.findViewById(R.id.return_top_and_bottom_list_view);
		await(() -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
		assertEquals(onlineSong("60002"), left.getAdapter().getItem(0));
	}
}

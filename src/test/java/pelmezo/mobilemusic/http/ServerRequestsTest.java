package pelmezo.mobilemusic.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.component;
import static pelmezo.mobilemusic.TestSupport.mountStorage;
import static pelmezo.mobilemusic.TestSupport.registerStorageSpace;

import android.os.Looper;
import android.os.Message;

import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.AdListItem;
import pelmezo.mobilemusic.bean.AlbumListItem;
import pelmezo.mobilemusic.bean.AppRecommendInfo;
import pelmezo.mobilemusic.bean.OnlineSingerInfo;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.auth.LoginCallback;
import pelmezo.mobilemusic.http.auth.RankingListener;
import pelmezo.mobilemusic.http.auth.RankingRequester;
import pelmezo.mobilemusic.http.auth.SearchListener;
import pelmezo.mobilemusic.http.auth.SearchRequester;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.http.item.LoginSucessInfo;
import pelmezo.mobilemusic.http.item.RankDetailListInfo;
import pelmezo.mobilemusic.http.item.SingerSongAlbumInfo;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.server.ServerConfig;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The app's requests, sent through its own client and requesters to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
	/**
	 * Shared by every test in the class; its base URL is the server address the app reads.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServer() {
		// Runs before Robolectric creates the application for the first test, so the system
		// property is already set when the app starts.
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		// Also clears the server system property, so nothing later reads the address of a stopped
		// server.
		TestSupport.stopServer(server);
	}

	/** Idles the main looper until done holds; at most 30 s. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// The deadline is 30000 ms from the first call; when it passes, the loop ends and the
		// assertion below fails instead of hanging.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// The sleep gives the worker thread time to answer, and idle() then runs whatever it
			// posted to the main looper; without idle() no listener would ever fire.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks done once more, so a timeout and a condition that was never met both fail here.
		assertTrue(done.getAsBoolean());
	}

	/** Sends through the app's RequestSender and returns the parsed reply of a 3003. */
	private static ResponseParser fetch(HttpRequest request) throws InterruptedException {
		// Holds the matching reply; the lambda in await reads it, so it must be a final local.
		final List<Message> got = new ArrayList<Message>();
		final HttpResponse2 handle = component().getRequestSender().send(request);
		HttpResponseListener listener = new HttpResponseListener() {
			@Override
			public void onHttpResponse(Message msg) {
				// Start-up requests can answer on the same codes; only the reply to this handle's
				// request id counts.
				if (((HttpResponse2) msg.obj).getRequestId() == handle.getRequestId()) {
					// Message.obtain copies what and obj, so the values survive if the delivered
					// message is recycled after the listener returns.
					got.add(Message.obtain(msg));
				}
			}
		};
		// Listening on the failure codes as well lets a failed request end the wait at once; the
		// assertion below then rejects it instead of timing out.
		int[] codes = { 3003, 3004, 3006, 3010 };
		for (int code : codes) {
			component().addListener(code, listener);
		}
		await(() -> !got.isEmpty());
		// Without removal, listeners from earlier fetches would stay registered and keep filtering
		// every later reply.
		for (int code : codes) {
			component().removeListener(code, listener);
		}
		// Only the first matching reply is used; any code other than 3003 fails here.
		assertEquals(3003, got.get(0).what);
		return new ResponseParser(((HttpResponse2) got.get(0).obj).getBody());
	}

	private static ResponseParser fetch(int type, String... params) throws InterruptedException {
		HttpRequest request = HttpRequestFactory.create(type);
		// Parameters come as name, value pairs, so fetch(5008, "groupcode", "recommend", "pageno",
		// "1") adds groupcode=recommend and pageno=1; an odd count throws
		// ArrayIndexOutOfBoundsException at params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			request.addParam(params[i], params[i + 1]);
		}
		return fetch(request);
	}

	/** The data a RankingRequester call delivers; fails on an error or a refusal. */
	private static Object rank(java.util.function.Consumer<RankingRequester> call) throws InterruptedException {
		// A one-element array lets the anonymous listener store a result that the await lambda can
		// read.
		final Object[] result = new Object[1];
		RankingRequester requester = new RankingRequester(component(), null, new RankingListener() {
			@Override
			public void onRequestError() {
				result[0] = "error";
			}

			@Override
			public void onRequestSuccess(int status, Object data) {
				// Status 0 returns the data. Any other status becomes "refused" and an error
				// becomes "error", so a caller that casts the result to a data type fails on
				// either string.
				result[0] = status == 0 ? data : "refused";
			}
		});
		call.accept(requester);
		await(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void startUpRequestsAreAnswered() throws Exception {
		assertEquals(server.getBaseUrl(), ServerConfig.baseUrl);
		// The start-up configuration
		ResponseParser config = fetch(5002);
		assertTrue(ResultChecker.isSuccess(config));
		assertFalse(config.getValue("randomsessionkey").isEmpty());
		// update check: the newest version is the app's own
		ResponseParser update = fetch(5003);
		assertTrue(ResultChecker.isSuccess(update));
		// The reported version equals the app's own, so the update check finds nothing newer.
		assertEquals(UserSession.version, update.getValue("version"));
		// recommended apps, with the shortcut the side menu parses
		List<AppRecommendInfo> apps = fetch(5064).getList("item", AppRecommendInfo.class);
		assertEquals(3, apps.size());
		// Each description must read as $package:NAME$,$activity:NAME$, where each NAME is
		// letters, digits, underscores and dots.
		assertTrue(apps.get(0).description.matches("\\$package:[\\w.]+\\$,\\$activity:[\\w.]+\\$"));
	}

	@Test
	public void songListsPageByGroupCode() throws Exception {
		ResponseParser first = fetch(5008, "groupcode", "recommend", "pageno", "1");
		assertEquals("recommend", first.getValue("groupcode"));
		// Thirteen recommend songs split into pages of 10 and 3, which gives a pagecount of "2".
		assertEquals("2", first.getValue("pagecount"));
		List<Song> page1 = first.getList("item", Song.class);
		List<Song> page2 = fetch(5008, "groupcode", "recommend", "pageno", "2").getList("item", Song.class);
		assertEquals(10, page1.size());
		assertEquals(3, page2.size());
		// The two pages start with different songs, so pageno really selects the rows.
		assertFalse(page1.get(0).contentid.equals(page2.get(0).contentid));
		Song song = page1.get(0);
		assertTrue(song.getSongPath().startsWith(server.getBaseUrl()));
		assertTrue(song.mLyric.startsWith("[00:00.00]"));
		assertTrue(song.filesize1 > 0);
		// a group code that selects nothing is refused
		assertFalse(ResultChecker.isSuccess(fetch(5008, "groupcode", "none", "pageno", "1")));
	}

	@Test
	public void aListedSongStreamsThroughThePlayer() throws Exception {
		// External storage is mounted and every media file is reported as 20000 ms long, so the
		// player can buffer the stream and start playing.
		mountStorage(20000);
		registerStorageSpace();
		Song song = fetch(5008, "groupcode", "rank_folk", "pageno", "1").getList("item", Song.class).get(0);
		MusicPlayer player = component().getPlayer();
		// play is only called once the player's service is ready.
		await(player::isServiceReady);
		player.play(song);
		await(player::isDownloadFinished);
		// The bytes received equal the filesize1 given in the listing.
		assertEquals(song.filesize1, player.getTotalSize());
		await(player::isPlaying);
	}

	@Test
	public void searchFindsSongsAndItsGroupCodePages() throws Exception {
		final ListInfo[] result = new ListInfo[1];
		SearchRequester search = new SearchRequester(null, component());
		search.setListener(new SearchListener() {
			@Override
			public void onRequestError() {
			}

			@Override
			public void onRequestSuccess(Object info) {
				result[0] = (ListInfo) info;
			}
		});
		assertTrue(search.search("星河", 5020, 1));
		await(() -> result[0] != null);
		// All four hits contain the keyword in their title, singer or album.
		assertEquals(4, result[0].list.size());
		for (Object o : result[0].list) {
			Song s = (Song) o;
			assertTrue(s.title.contains("星河") || s.singer.contains("星河") || s.album.contains("星河"));
		}
		// the song list pages the search through its group code
		List<Song> paged = fetch(5008, "groupcode", result[0].groupcode, "pageno", "1").getList("item", Song.class);
		assertEquals(4, paged.size());
	}

	@Test
	public void rankingsLeadToTheirSongs() throws Exception {
		ListInfo ranks = (ListInfo) rank(r -> r.request("rank", 1));
		assertEquals(3, ranks.list.size());
		// The second ranking entry is rank_hot, and its url is what requestRankDetail takes.
		AdListItem hot = (AdListItem) ranks.list.get(1);
		assertEquals("rank_hot", hot.groupcode);
		RankDetailListInfo detail = (RankDetailListInfo) rank(r -> r.requestRankDetail(hot.url, 1));
		assertEquals("热歌榜", detail.topic);
		assertEquals("rank_hot", detail.groupcode);
		assertEquals(6, detail.list.size());
		// the ranking grid at the url a banner hands out
		List<AdListItem> banners = fetch(5061).getList("rec", AdListItem.class);
		assertEquals(4, banners.size());
		for (AdListItem b : banners) {
			assertNotNull(ResultChecker.getClassName(b.recommend_type));
		}
		// The second banner's url serves as the ranking grid address.
		ListInfo grid = (ListInfo) rank(r -> r.requestRankingList(banners.get(1).url, 1));
		assertEquals(3, grid.list.size());
	}

	@Test
	public void singersAlbumsAndAlbumSongs() throws Exception {
		// The method reference passes the requester to load, which gives the singer list.
		ListInfo singers = (ListInfo) rank(RankingRequester::load);
		assertEquals(5, singers.list.size());
		OnlineSingerInfo singer = (OnlineSingerInfo) singers.list.get(0);
		SingerSongAlbumInfo albums = (SingerSongAlbumInfo) rank(r -> r.loadAlbums(null, singer.singerid, 1));
		assertEquals(2, albums.list.size());
		AlbumListItem album = (AlbumListItem) albums.list.get(0);
		SingerSongAlbumInfo songs = (SingerSongAlbumInfo) rank(r -> r.requestAlbumSongs(null, album.albumid, "1"));
		assertEquals(4, songs.list.size());
		assertEquals(album.albumname, ((Song) songs.list.get(0)).album);
		// An unknown album id answers with a non-zero status, which rank turns into "refused".
		assertEquals("refused", rank(r -> r.requestAlbumSongs(null, "999", "1")));
	}

	@Test
	public void agreementAndFeedback() throws Exception {
		ResponseParser agreement = fetch(5067, "type", "service");
		assertTrue(ResultChecker.isSuccess(agreement));
		assertTrue(agreement.getValue("content").startsWith("服务协议"));
		// feedback goes as a raw form body, as the feedback screen sends it
		HttpRequest request = HttpRequestFactory.create(5059);
		// Feedback goes as a raw URL-encoded form body instead of added parameters.
		request.setContentType("application/x-www-form-urlencoded");
		request.setBody("message=播放很流畅&contactinfo=13900000001");
		assertTrue(ResultChecker.isSuccess(fetch(request)));
		assertEquals("播放很流畅", server.getFeedback().get(server.getFeedback().size() - 1).get("message"));
		request = HttpRequestFactory.create(5059);
		// An empty message and an empty contact are refused.
		request.setBody("message=&contactinfo=");
		assertFalse(ResultChecker.isSuccess(fetch(request)));
	}

	@Test
	public void signInRoundAndFavourites() throws Exception {
		final List<int[]> results = new ArrayList<int[]>();
		AccountRequester account = new AccountRequester(component(), null, new LoginCallback() {
			@Override
			public void onStart2() {
			}

			@Override
			public void onResult(int status, Object result, int requestType) {
				results.add(new int[] { status, requestType });
			}
		});
		String phone = "13800000001";
		// Each await below waits for exactly one more callback, so the calls are checked strictly
		// in order: code, register, wrong login, right login.
		account.requestVerifyCode(phone, 104);
		await(() -> results.size() == 1);
		assertEquals(0, results.get(0)[0]);
		account.register("听众", phone, "secret1", server.lastCode(phone));
		await(() -> results.size() == 2);
		assertEquals(0, results.get(1)[0]);
		account.login(phone, "wrong");
		await(() -> results.size() == 3);
		// The wrong password gives status 1 instead of 0.
		assertEquals(1, results.get(2)[0]);
		account.login(phone, "secret1");
		await(() -> results.size() == 4);
		assertEquals(0, results.get(3)[0]);
		// A successful login fills the static UserSession.currentUser.
		LoginSucessInfo user = UserSession.currentUser;
		assertEquals(phone, user.mdn);
		assertEquals(0, user.member);

		// favourites are kept for the signed-in user
		HttpRequest add = HttpRequestFactory.create(5050);
		add.addParam("contentid", "60005");
		// The uid header ties the favourite to the user who signed in.
		add.addHeader("uid", user.uid);
		assertTrue(ResultChecker.isSuccess(fetch(add)));
		HttpRequest list = HttpRequestFactory.create(5052);
		list.addHeader("uid", user.uid);
		list.addParam("pageno", "1");
		List<Song> favs = fetch(list).getList("item", Song.class);
		assertEquals(1, favs.size());
		assertEquals("60005", favs.get(0).contentid);
	}

	@Test
	public void billingAnswersUnpaid() throws Exception {
		HttpRequest request = HttpRequestFactory.create(5026);
		request.addParam("member", "3");
		ResponseParser reply = fetch(request);
		assertFalse(ResultChecker.isSuccess(reply));
		assertFalse(reply.getValue("info").isEmpty());
		assertFalse(ResultChecker.isSuccess(fetch(5041, "contentid", "60001", "type", "1")));
	}
}

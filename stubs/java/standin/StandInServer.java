/*
 * Answers the app's requests from a catalogue that is loaded once and never changed, plus
 * in-memory state that requests change: accounts by phone, the last SMS code per phone, favourites
 * by uid, and each account's ring tones and monthly packs. start() seeds the accounts from the
 * catalogue and sends every request to handle(), which picks the reply by the path under ROOT.
 * Paths under stream/ get MP3 bytes from Media, paths under img/ get a PNG, and three paths get a
 * plain page; every other path gets an XML reply built with Reply, or a 404 if answer() knows no
 * such path. The methods that read or change accounts and codes are synchronized on the server.
 * The report lists are copy-on-write and the paid flag is volatile, so tests can read them and set
 * paid from other threads.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's music server, which can't be had: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) that answers the requests the app's client sends, computed
 * from the catalogue in stubs/catalogue.txt (another file through the system property
 * standin.catalogue) and from the request. Point the app at it with the system property
 * mobilemusic.server = getBaseUrl().
 * <p>
 * Replies are {@code <response><code>000000</code><info>…</info>…</response>}; lists are
 * repeated elements whose children are the reply beans' field names. Song streams are MP3 data
 * that Media makes, served with Range support. Sign-in keeps the catalogue's accounts and those it
 * is given; SMS codes can't be sent, so lastCode shows them, and one signs in once in place of the
 * password. Billing queries (download offers, member info, account, monthly packs) are answered;
 * the steps that buy, open, order or charge answer unpaid unless setPaid(true) is called.
 * Favourites, ordered ring tones and packs, feedback and reports are kept in memory.
 */
public final class StandInServer {
	/** The path under which the app's requests arrive. */
	static final String ROOT = "/rdp2/v5.4/";
	/** Songs, albums and lists per page. */
	static final int PAGE_SIZE = 10;

	static final String OK = "000000";
	/** A request this server can't fulfil: unknown item, missing or wrong value. */
	static final String FAILED = "100001";
	/** Sign-in refused. */
	static final String REFUSED = "100002";
	/** A billing request while unpaid. */
	static final String UNPAID = "300001";
	static final String UNPAID_INFO = "未付费，无法办理此业务";

	/** The billing paths (request types 5019, 5025-5028, 5036/5037/5072, 5039-5042, 5046, 5053-5057, 5069, 5071). */
	private static final Set<String> BILLING = new LinkedHashSet<String>(java.util.Arrays.asList("song/send",
			"member/info", "member/open", "member/cancel", "crbt/open", "month/open", "dl/info", "dl/buy",
			"dl/batch", "ring/order", "ring/gift", "ring/giftresult", "monthdl/policies", "monthdl/order",
			"monthdl/cancel", "account", "account/recharge"));
	/** The billing queries, answered whether paid or not. */
	private static final Set<String> QUERIES = new LinkedHashSet<String>(java.util.Arrays.asList("member/info",
			"dl/info", "monthdl/policies", "account"));
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final HttpServer server;
	private final ExecutorService executor;
	private final Catalogue catalogue;
	private volatile boolean paid;
	private final SecureRandom random = new SecureRandom();

	/** Accounts by phone number. */
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** The uid the last new account got. */
	private int lastUid = 10000;
	/** The last SMS code made for each phone number. */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** Favourite content ids by account uid. */
	private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
	private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<Map<String, String>>();
	private final List<Map<String, String>> playReports = new CopyOnWriteArrayList<Map<String, String>>();
	private final List<Map<String, String>> errorReports = new CopyOnWriteArrayList<Map<String, String>>();

	private static final class Account {
		String uid;
		String name;
		String phone;
		String password;
		int flag;
		/** The ordered ring tones: content id and the time each was opened. */
		final Map<String, Date> rings = new LinkedHashMap<String, Date>();
		/** The service ids of the ordered monthly packs. */
		final Set<String> monthlies = new LinkedHashSet<String>();
	}

	/** One request: its path under ROOT, its parameters (query and form) and headers. */
	private static final class Call {
		String path;
		Map<String, String> params = new HashMap<String, String>();
		Headers headers;

		String param(String name) {
			return params.get(name);
		}
	}

	/** A song list as a group code selects it. */
	private static final class Group {
		String code;
		String title;
		String summary;
		String detail;
		String image;
		List<Catalogue.Song> songs;
	}

	private StandInServer(HttpServer server, ExecutorService executor, Catalogue catalogue) {
		this.server = server;
		this.executor = executor;
		this.catalogue = catalogue;
	}

	/** Starts a stand-in on 127.0.0.1 at the port (0 = any free port). */
	public static StandInServer start(int port) {
		Catalogue catalogue = Catalogue.load();
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			}
		});
		final StandInServer s = new StandInServer(http, executor, catalogue);
		for (Catalogue.Account a : catalogue.accounts) {
			s.addAccount(a.name, a.phone, a.password, a.flag);
		}
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				s.handle(exchange);
			}
		});
		http.setExecutor(executor);
		http.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The base url to give the app, ending in "/". */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + ROOT;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Whether billing answers paid; false (unpaid) unless a test sets it. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** The last SMS code made for this phone number, or null; no SMS can be sent here. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Adds an account, as a registration would. */
	public void addAccount(String name, String phone, String password) {
		addAccount(name, phone, password, 0);
	}

	/** Adds an account whose sign-in answers this region flag (1: super membership offered). */
	public synchronized void addAccount(String name, String phone, String password, int flag) {
		Account a = new Account();
		a.flag = flag;
		a.uid = String.valueOf(++lastUid);
		a.name = name;
		a.phone = phone;
		a.password = password;
		accounts.put(phone, a);
	}

	/** The feedback received (5059), oldest first: message, contactinfo, phone. */
	public List<Map<String, String>> getFeedback() {
		return Collections.unmodifiableList(feedback);
	}

	/** The play reports received (5065), oldest first: their parameters. */
	public List<Map<String, String>> getPlayReports() {
		return Collections.unmodifiableList(playReports);
	}

	/** The error reports received (5060), oldest first: their parameters. */
	public List<Map<String, String>> getErrorReports() {
		return Collections.unmodifiableList(errorReports);
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (!path.startsWith(ROOT)) {
				send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Call call = new Call();
			call.path = path.substring(ROOT.length());
			call.headers = exchange.getRequestHeaders();
			parseForm(exchange.getRequestURI().getRawQuery(), call.params);
			byte[] body = readAll(exchange.getRequestBody());
			if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), call.params);
			}
			if (call.path.startsWith("stream/")) {
				stream(exchange, call);
			} else if (call.path.startsWith("img/")) {
				send(exchange, 200, "image/png", Media.png(call.path.substring(4)));
			} else if (call.path.equals("pay.html") || call.path.equals("app") || call.path.equals("event")) {
				page(exchange, call);
			} else {
				String reply = answer(call);
				if (reply == null) {
					send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "text/xml; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Adds name=value pairs, percent-decoded; text that is not encoded passes as it is. */
	static void parseForm(String text, Map<String, String> into) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(name), decode(value));
		}
	}

	/** Percent-decoding that keeps a '%' not followed by two hex digits. */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
					b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
					i++;
				}
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	/** A song's stream, whole or the range asked for. */
	private void stream(HttpExchange exchange, Call call) throws IOException {
		String name = call.path.substring("stream/".length());
		String id = name.endsWith(".mp3") ? name.substring(0, name.length() - 4) : name;
		Catalogue.Song song = catalogue.songs.get(id);
		if (song == null) {
			send(exchange, 404, "text/plain; charset=UTF-8", "no such song".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long size = Media.mp3Size(song.seconds);
		long start = 0;
		long end = size - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null) {
			Matcher m = RANGE.matcher(range.trim());
			if (m.matches() && (m.group(1).length() > 0 || m.group(2).length() > 0)) {
				// A suffix range counts back from the end. For a size of 100, "bytes=-30" gives
				// start 70 and end 99. A range that cannot be parsed is ignored, and the whole
				// stream is sent with status 200.
				if (m.group(1).length() == 0) {
					start = Math.max(0, size - Long.parseLong(m.group(2)));
				} else {
					start = Long.parseLong(m.group(1));
					if (m.group(2).length() > 0) {
						end = Math.min(end, Long.parseLong(m.group(2)));
					}
				}
				if (start >= size || start > end) {
					exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
					send(exchange, 416, "text/plain; charset=UTF-8", new byte[0]);
					return;
				}
				status = 206;
				exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
			}
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(exchange, status, "audio/mpeg", Media.mp3Bytes(start, (int) (end - start + 1)));
	}

	/** The plain web pages the replies hand out: the recharge page, an event's page and an app's download page. */
	private void page(HttpExchange exchange, Call call) throws IOException {
		String text;
		if (call.path.equals("pay.html")) {
			text = paid ? "已支付" : UNPAID_INFO;
		} else if (call.path.equals("event")) {
			text = "没有这个活动";
			for (Catalogue.Banner b : catalogue.banners) {
				if (b.recommendType == 3 && b.target.equals(call.param("name"))) {
					text = b.title;
				}
			}
		} else {
			text = "此处不提供应用下载：" + (call.param("package") == null ? "" : call.param("package"));
		}
		String html = "<html><head><meta charset=\"UTF-8\"></head><body><p>" + escape(text) + "</p></body></html>";
		send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- replies ----

	/** The reply to a request under ROOT, or null for an unknown path. */
	private String answer(Call call) {
		String p = call.path;
		if (BILLING.contains(p)) {
			return billing(call);
		}
		switch (p) {
		case "config":
			return config();
		case "update":
			return update();
		case "push":
			return push();
		case "apprecommend":
			return apps();
		case "songlist":
		case "search":
			return songList(call);
		case "banner":
			return banners();
		case "ranklist":
			return lists(call, call.param("type") == null ? "rank" : call.param("type"));
		case "classlist":
			return lists(call, "class");
		case "singerlist":
			return singers();
		case "singeralbums":
			return singerAlbums(call);
		case "albumsongs":
			return albumSongs(call);
		case "agreement":
			return agreement(call);
		case "ring/info":
			return ringInfo(call);
		case "ring/list":
			return rings(call);
		case "feedback":
			return feedback(call);
		case "playlog":
			playReports.add(new LinkedHashMap<String, String>(call.params));
			return new Reply(OK, "已记录").toString();
		case "errorreport":
			errorReports.add(new LinkedHashMap<String, String>(call.params));
			return new Reply(OK, "感谢您的报告").toString();
		case "fav/add":
		case "fav/del":
		case "fav/list":
			return favourites(call);
		case "login":
		case "autologin":
		case "register":
		case "verifycode":
		case "resetpwd":
			return signIn(call);
		default:
			return null;
		}
	}

	private String base() {
		return getBaseUrl();
	}

	private String image(String name) {
		return base() + "img/" + name + ".png";
	}

	private String streamUrl(Catalogue.Song song) {
		return base() + "stream/" + song.contentId + ".mp3";
	}

	private static int page(Call call) {
		try {
			// A missing, blank or non-numeric pageno gives page 1, because the
			// NullPointerException or NumberFormatException is caught here. Zero or a negative
			// number is raised to 1.
			return Math.max(1, Integer.parseInt(call.param("pageno").trim()));
		} catch (RuntimeException e) {
			return 1;
		}
	}

	/**
	 * Rounds up, so 23 items make 3 pages and slice(all, 3) returns items 20 to 22. An empty list
	 * makes 0 pages. A page past the end gives an empty list rather than an error.
	 */
	private static int pageCount(int size) {
		return (size + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	private static <T> List<T> slice(List<T> all, int page) {
		int from = (page - 1) * PAGE_SIZE;
		if (from >= all.size()) {
			return Collections.emptyList();
		}
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	private String config() {
		Reply r = new Reply(OK, "成功");
		// Both keys are fresh random hex on every config call, and nothing in this server reads
		// them back or checks them on later requests.
		r.field("randomsessionkey", Long.toHexString(random.nextLong()));
		r.field("randkeyseed", Long.toHexString(random.nextLong()));
		r.field("servertime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
		for (Map.Entry<String, String> e : catalogue.config.entrySet()) {
			r.field(e.getKey(), e.getValue());
		}
		splashAd(r);
		return r.toString();
	}

	private String apps() {
		Reply r = new Reply(OK, "成功");
		r.open("list");
		for (Catalogue.App a : catalogue.apps) {
			r.open("item");
			r.field("title", a.title);
			r.field("icon", image("app_" + a.packageName));
			r.field("description", "$package:" + a.packageName + "$,$activity:" + a.activity + "$");
			r.field("download_url", base() + "app?package=" + a.packageName);
			r.close("item");
		}
		r.close("list");
		return r.toString();
	}

	/**
	 * The group a code selects: a catalogue list, "album" + id, "singer" + id, or "search_" +
	 * keyword; null when it selects nothing.
	 */
	private Group group(String code) {
		if (code == null) {
			return null;
		}
		Group g = new Group();
		g.code = code;
		Catalogue.SongList list = catalogue.lists.get(code);
		if (list != null) {
			g.title = list.title;
			g.summary = list.summary;
			g.detail = list.summary;
			g.image = "list_" + code;
			g.songs = catalogue.songsInList(code);
			return g;
		}
		if (code.startsWith("album")) {
			Catalogue.Album a = catalogue.albums.get(code.substring(5));
			if (a == null) {
				return null;
			}
			g.title = a.name;
			g.summary = a.summary;
			g.detail = a.singer.name + "：" + a.summary;
			g.image = "album_" + a.id;
			g.songs = catalogue.songsOfAlbum(a.id);
			return g;
		}
		if (code.startsWith("singer")) {
			Catalogue.Singer s = catalogue.singers.get(code.substring(6));
			if (s == null) {
				return null;
			}
			g.title = s.name;
			g.summary = s.summary;
			g.detail = s.summary;
			g.image = "singer_" + s.id;
			g.songs = catalogue.songsOfSinger(s.id);
			return g;
		}
		if (code.startsWith("search_") && code.length() > 7) {
			String keyword = code.substring(7);
			g.title = keyword;
			g.summary = "";
			g.detail = "";
			g.image = "search";
			g.songs = catalogue.search(keyword);
			return g;
		}
		return null;
	}

	/** songlist (5008, 5009, 5017, 5018) by groupcode, and search (5020) by keyword; paged. */
	private String songList(Call call) {
		String code;
		if (call.path.equals("search")) {
			String keyword = call.param("keyword");
			if (keyword == null || keyword.trim().length() == 0) {
				return new Reply(FAILED, "请输入搜索内容").toString();
			}
			code = "search_" + keyword.trim();
		} else {
			code = call.param("groupcode");
		}
		Group g = group(code);
		if (g == null) {
			return new Reply(FAILED, "没有这个歌单").toString();
		}
		return songPage(g, page(call));
	}

	private String songPage(Group g, int page) {
		Reply r = new Reply(OK, "成功");
		r.field("groupcode", g.code);
		r.field("topic", g.title);
		r.field("image", image(g.image));
		r.field("small_image", image(g.image + "_small"));
		r.field("img", image(g.image));
		r.field("summary", g.summary);
		r.field("detail", g.detail);
		r.field("pagecount", String.valueOf(pageCount(g.songs.size())));
		for (Catalogue.Song s : slice(g.songs, page)) {
			songItem(r, s, g.code);
		}
		return r.toString();
	}

	private void songItem(Reply r, Catalogue.Song s, String groupCode) {
		r.open("item");
		r.field("contentid", s.contentId);
		r.field("title", s.title);
		r.field("singer", s.singer.name);
		r.field("singerid", s.singer.id);
		r.field("album", s.album.name);
		r.field("albumid", s.album.id);
		r.field("groupcode", groupCode != null ? groupCode : s.groups.isEmpty() ? "album" + s.album.id : s.groups.get(0));
		r.field("img", image("album_" + s.album.id));
		r.field("url1", streamUrl(s));
		r.field("filesize1", String.valueOf(Media.mp3Size(s.seconds)));
		r.field("formatid1", "mp3");
		r.field("mDuration", String.valueOf(s.seconds * 1000));
		r.field("mLyric", s.lyric.toString());
		r.field("company", copyright());
		r.field("control", s.control);
		r.close("item");
	}

	private String copyright() {
		String c = catalogue.config.get("copyright");
		return c == null ? "" : c;
	}

	private String banners() {
		Reply r = new Reply(OK, "成功");
		for (int i = 0; i < catalogue.banners.size(); i++) {
			Catalogue.Banner b = catalogue.banners.get(i);
			r.open("rec");
			r.field("contentid", "");
			r.field("title", b.title);
			r.field("img", image("banner" + (i + 1)));
			r.field("recommend_type", String.valueOf(b.recommendType));
			if (b.recommendType == 1) {
				r.field("groupcode", b.target);
				r.field("url", base() + "songlist?groupcode=" + b.target);
			} else if (b.recommendType == 2) {
				r.field("groupcode", b.target);
				r.field("url", base() + "ranklist?type=" + b.target);
			} else if (b.recommendType == 3) {
				r.field("url", base() + "event?name=" + b.target);
			}
			r.close("rec");
		}
		return r.toString();
	}

	/** ranklist (5011, 5016) and classlist (5012): the lists of a kind, paged, each with its url. */
	private String lists(Call call, String kind) {
		List<Catalogue.SongList> all = catalogue.listsOfKind(kind);
		if (all.isEmpty()) {
			return new Reply(FAILED, "没有这个榜单").toString();
		}
		Reply r = new Reply(OK, "成功");
		r.field("groupcode", kind);
		r.field("image", image("lists_" + kind));
		r.field("pagecount", String.valueOf(pageCount(all.size())));
		for (Catalogue.SongList l : slice(all, page(call))) {
			r.open("item");
			r.field("contentid", "");
			r.field("groupcode", l.groupCode);
			r.field("title", l.title);
			r.field("img", image("list_" + l.groupCode));
			r.field("url", base() + "songlist?groupcode=" + l.groupCode);
			r.field("recommend_type", "1");
			r.close("item");
		}
		return r.toString();
	}

	private String singers() {
		Reply r = new Reply(OK, "成功");
		r.field("pagecount", "1");
		for (Catalogue.Singer s : catalogue.singers.values()) {
			r.open("item");
			r.field("singerid", s.id);
			r.field("singername", s.name);
			r.field("img", image("singer_" + s.id));
			r.close("item");
		}
		return r.toString();
	}

	private String singerAlbums(Call call) {
		Catalogue.Singer s = call.param("singerid") == null ? null : catalogue.singers.get(call.param("singerid"));
		if (s == null) {
			return new Reply(FAILED, "没有这位歌手").toString();
		}
		List<Catalogue.Album> all = catalogue.albumsOfSinger(s.id);
		Reply r = new Reply(OK, "成功");
		r.field("groupcode", "singer" + s.id);
		r.field("img", image("singer_" + s.id));
		r.field("summary", s.summary);
		r.field("detail", s.summary);
		r.field("pagecount", String.valueOf(pageCount(all.size())));
		for (Catalogue.Album a : slice(all, page(call))) {
			r.open("item");
			r.field("albumid", a.id);
			r.field("albumname", a.name);
			r.field("img", image("album_" + a.id));
			r.close("item");
		}
		return r.toString();
	}

	private String albumSongs(Call call) {
		Group g = call.param("albumid") == null ? null : group("album" + call.param("albumid"));
		if (g == null) {
			return new Reply(FAILED, "没有这张专辑").toString();
		}
		return songPage(g, page(call));
	}

	private String agreement(Call call) {
		if (!"service".equals(call.param("type"))) {
			return new Reply(FAILED, "没有这份协议").toString();
		}
		Reply r = new Reply(OK, "成功");
		r.field("content", catalogue.agreement.toString().trim());
		return r.toString();
	}

	private String ringInfo(Call call) {
		Catalogue.Song s = song(call);
		if (s == null) {
			return new Reply(FAILED, "没有这首歌").toString();
		}
		Reply r = new Reply(OK, "成功");
		r.field("contentid", s.contentId);
		r.field("song", s.title);
		r.field("singer", s.singer.name);
		r.field("copyright", copyright());
		r.field("summary", s.album.summary);
		r.field("url", streamUrl(s));
		r.field("icon", image("album_" + s.album.id));
		String tips = catalogue.config.get("require_tips");
		r.field("require_tips", tips == null ? "" : tips);
		return r.toString();
	}

	private Catalogue.Song song(Call call) {
		String id = call.param("contentid");
		return id == null ? null : catalogue.songs.get(id);
	}

	private String feedback(Call call) {
		String message = call.param("message");
		if (message == null || message.trim().length() == 0) {
			return new Reply(FAILED, "请填写反馈内容").toString();
		}
		Map<String, String> entry = new LinkedHashMap<String, String>();
		entry.put("message", message);
		entry.put("contactinfo", call.param("contactinfo") == null ? "" : call.param("contactinfo"));
		String phone = call.headers.getFirst("migu-x-up-calling-line-id");
		entry.put("phone", phone == null ? "" : phone);
		feedback.add(entry);
		return new Reply(OK, "感谢您的反馈").toString();
	}

	// ---- favourites ----

	/** The signed-in account a request names by header uid or calling line id, or null. */
	private synchronized Account caller(Call call) {
		String phone = call.headers.getFirst("migu-x-up-calling-line-id");
		if (phone != null && accounts.containsKey(phone)) {
			return accounts.get(phone);
		}
		String uid = call.headers.getFirst("uid");
		if (uid != null) {
			for (Account a : accounts.values()) {
				if (a.uid.equals(uid)) {
					return a;
				}
			}
		}
		return null;
	}

	private synchronized String favourites(Call call) {
		Account a = caller(call);
		if (a == null) {
			return new Reply(REFUSED, "请先登录").toString();
		}
		Set<String> favs = favourites.get(a.uid);
		if (favs == null) {
			favs = new LinkedHashSet<String>();
			favourites.put(a.uid, favs);
		}
		if (call.path.equals("fav/add")) {
			Catalogue.Song s = song(call);
			if (s == null) {
				return new Reply(FAILED, "没有这首歌").toString();
			}
			boolean added = favs.add(s.contentId);
			return new Reply(OK, added ? "已添加到我的收藏" : "这首歌已在我的收藏中").toString();
		}
		if (call.path.equals("fav/del")) {
			String ids = call.param("contentids");
			int removed = 0;
			if (ids != null) {
				for (String id : ids.split("_")) {
					if (favs.remove(id.trim())) {
						removed++;
					}
				}
			}
			if (removed == 0) {
				return new Reply(FAILED, "收藏中没有这些歌曲").toString();
			}
			return new Reply(OK, "已删除" + removed + "首歌曲").toString();
		}
		List<Catalogue.Song> all = new ArrayList<Catalogue.Song>();
		for (String id : favs) {
			all.add(catalogue.songs.get(id));
		}
		Reply r = new Reply(OK, "成功");
		r.field("topic", "我的收藏");
		r.field("pagecount", String.valueOf(pageCount(all.size())));
		for (Catalogue.Song s : slice(all, page(call))) {
			songItem(r, s, null);
		}
		return r.toString();
	}

	// ---- sign-in ----

	private synchronized String signIn(Call call) {
		String phone = call.param("phone");
		String password = call.param("password");
		switch (call.path) {
		case "autologin":
			// Autologin is refused every time, whatever number or headers come with the request;
			// only an account sign-in gets through.
			return new Reply(REFUSED, "无法识别本机号码，请用帐号登录").toString();
		case "verifycode": {
			if (phone == null || !PHONE.matcher(phone).matches()) {
				return new Reply(REFUSED, "请输入正确的手机号码").toString();
			}
			if ("103".equals(call.param("type")) && !accounts.containsKey(phone)) {
				return new Reply(REFUSED, "该号码尚未注册").toString();
			}
			// A new code replaces any earlier one for the same number, so only the last code made
			// is accepted. lastCode() lets a test read it.
			String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
			codes.put(phone, code);
			return new Reply(OK, "验证码已发送").toString();
		}
		case "register": {
			String name = call.param("name");
			if (phone == null || !PHONE.matcher(phone).matches()) {
				return new Reply(REFUSED, "请输入正确的手机号码").toString();
			}
			if (name == null || name.trim().length() == 0 || password == null || password.length() == 0) {
				return new Reply(REFUSED, "请填写用户名和密码").toString();
			}
			if (accounts.containsKey(phone)) {
				return new Reply(REFUSED, "该号码已注册").toString();
			}
			if (!checkCode(phone, call.param("code"))) {
				return new Reply(REFUSED, "验证码不正确").toString();
			}
			addAccount(name.trim(), phone, password);
			return new Reply(OK, "注册成功").toString();
		}
		case "resetpwd": {
			Account a = phone == null ? null : accounts.get(phone);
			if (a == null) {
				return new Reply(REFUSED, "该号码尚未注册").toString();
			}
			if (password == null || password.length() == 0) {
				return new Reply(REFUSED, "请填写新密码").toString();
			}
			if (!checkCode(phone, call.param("code"))) {
				return new Reply(REFUSED, "验证码不正确").toString();
			}
			a.password = password;
			return new Reply(OK, "密码已重置").toString();
		}
		default: {
			Account a = null;
			// The phone parameter is matched against each account's phone or name, and the first
			// match in insertion order wins, so a name that equals another account's number can
			// hide that account.
			for (Account each : accounts.values()) {
				if (each.phone.equals(phone) || each.name.equals(phone)) {
					a = each;
					break;
				}
			}
			// a code made for the number signs in once in place of the password
			if (a == null || password == null || !a.password.equals(password) && !checkCode(a.phone, password)) {
				return new Reply(REFUSED, "用户名或密码错误").toString();
			}
			Reply r = new Reply(OK, "登录成功");
			r.field("username", a.name);
			r.field("mdn", a.phone);
			r.field("uid", a.uid);
			r.field("member", paid ? "3" : "0");
			r.field("flag", String.valueOf(a.flag));
			r.field("order", paid ? "1" : "0");
			r.field("crbtuser", paid ? "1" : "0");
			r.field("qqorder2", paid ? "1" : "0");
			return r.toString();
		}
		}
	}

	/** Whether the code is the one last made for the phone; a right code is used up. */
	private boolean checkCode(String phone, String code) {
		String expected = codes.get(phone);
		if (expected == null || !expected.equals(code)) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	// ---- billing ----

	/**
	 * Billing, payment, membership and ordering. The queries are answered from the catalogue and
	 * the caller's account; the steps that buy, open, order or charge answer unpaid unless
	 * setPaid(true). A 5039 with a policy type and no uid is the charge screen's purchase by phone
	 * bill.
	 */
	private synchronized String billing(Call call) {
		// dl/buy is always a purchase. dl/info is one only when it has a type and no uid header.
		// While unpaid, purchases and every billing path outside QUERIES get UNPAID, so a plain
		// dl/info query still lists the offers.
		boolean purchase = call.path.equals("dl/buy")
				|| call.path.equals("dl/info") && call.param("type") != null && call.headers.getFirst("uid") == null;
		if (!paid && (purchase || !QUERIES.contains(call.path))) {
			return new Reply(UNPAID, UNPAID_INFO).toString();
		}
		Account a = caller(call);
		Reply r = new Reply(OK, "办理成功");
		switch (call.path) {
		case "member/info": {
			Catalogue.Member m = catalogue.members.get(call.param("member"));
			if (m == null) {
				return new Reply(FAILED, "没有这个会员等级").toString();
			}
			r.field("title", m.title);
			r.field("prices", yuan(m.price) + "/月");
			r.field("description", m.description);
			r.field("cancel_prompt", "确定要退订" + m.title + "吗？");
			for (String right : m.rights) {
				r.open("right");
				r.field("title", right);
				r.field("url", base() + "pay.html");
				r.close("right");
			}
			break;
		}
		case "dl/info":
		case "dl/buy": {
			Catalogue.Song s = song(call);
			if (s == null) {
				return new Reply(FAILED, "没有这首歌").toString();
			}
			List<Catalogue.Format> offers = new ArrayList<Catalogue.Format>();
			for (Catalogue.Format f : catalogue.formats.values()) {
				if (s.prices.containsKey(f.id) && (call.param("type") == null || call.param("type").equals(f.policyType))
						&& (call.param("formatid") == null || call.param("formatid").equals(f.id))) {
					offers.add(f);
				}
			}
			if (offers.isEmpty()) {
				return new Reply(FAILED, "这首歌不提供此下载").toString();
			}
			String groupCode = call.param("groupcode") == null ? s.groups.get(0) : call.param("groupcode");
			if (purchase) {
				Catalogue.Format f = offers.get(0);
				r.field("durl", streamUrl(s));
				r.field("filename", s.title + ".mp3");
				r.field("filesize", String.valueOf(Media.mp3Size(s.seconds)));
				r.field("formatid", f.id);
				r.field("contentid", s.contentId);
				r.field("groupcode", groupCode);
				r.field("singer", s.singer.name);
				r.field("price", String.valueOf(s.prices.get(f.id)));
				break;
			}
			r.field("contentid", s.contentId);
			r.field("song", s.title);
			r.field("singer", s.singer.name);
			r.field("img", image("album_" + s.album.id));
			r.field("copyright", copyright());
			r.field("groupcode", groupCode);
			for (Catalogue.Format f : offers) {
				int price = s.prices.get(f.id);
				r.open("policy");
				r.field("pdes", f.description + " " + yuan(price));
				r.field("policy_type", f.policyType);
				r.field("query", "1");
				r.field("price", String.valueOf(price));
				r.field("oprice", String.valueOf(price));
				r.field("filename", s.title + ".mp3");
				r.field("filesize", String.valueOf(Media.mp3Size(s.seconds)));
				r.field("formatid", f.id);
				r.close("policy");
			}
			break;
		}
		case "dl/batch": {
			r.field("query", "0");
			r.field("query_info", "");
			r.field("summary", "");
			String ids = call.param("contentids");
			for (String id : ids == null ? new String[0] : ids.split("_")) {
				Catalogue.Song s = catalogue.songs.get(id.trim());
				if (s == null || s.prices.isEmpty()) {
					continue;
				}
				String formatId = s.prices.keySet().iterator().next();
				r.open("policy");
				r.field("durl", streamUrl(s));
				r.field("filename", s.title + ".mp3");
				r.field("singer", s.singer.name);
				r.field("filesize", String.valueOf(Media.mp3Size(s.seconds)));
				r.field("contentid", s.contentId);
				r.field("groupcode", s.groups.isEmpty() ? "album" + s.album.id : s.groups.get(0));
				r.field("formatid", formatId);
				r.field("bizcode", "0");
				r.field("price", String.valueOf(s.prices.get(formatId)));
				r.close("policy");
			}
			break;
		}
		case "ring/order": {
			Catalogue.Song s = song(call);
			if (s == null || s.control.charAt(1) != '1') {
				return new Reply(FAILED, "这首歌不能设为彩铃").toString();
			}
			if (a == null) {
				return new Reply(REFUSED, "请先登录").toString();
			}
			if (!a.rings.containsKey(s.contentId)) {
				a.rings.put(s.contentId, new Date());
			}
			break;
		}
		case "monthdl/policies": {
			StringBuilder titles = new StringBuilder();
			String cancel = "";
			for (Catalogue.Monthly m : catalogue.monthlies.values()) {
				boolean ordered = a != null && a.monthlies.contains(m.serviceId);
				titles.append(titles.length() == 0 ? "" : "、").append(m.title);
				cancel = ordered ? "确定要退订" + m.title + "吗？" : cancel;
				r.open("policy");
				r.field("serviceid", m.serviceId);
				r.field("subscribe", ordered ? "1" : "0");
				r.field("prompt", m.title + " " + yuan(m.price) + "/月");
				r.close("policy");
			}
			r.field("description", titles.toString());
			r.field("cancel_prompt", cancel);
			break;
		}
		case "monthdl/order":
		case "monthdl/cancel": {
			String id = call.param("serviceid");
			if (a == null || id == null || !catalogue.monthlies.containsKey(id)) {
				return new Reply(FAILED, "没有这个包月业务").toString();
			}
			if (call.path.equals("monthdl/order")) {
				a.monthlies.add(id);
			} else {
				a.monthlies.remove(id);
			}
			break;
		}
		case "account":
			// no top-up reaches an account here
			r.field("acount", "0.00");
			r.open("payment");
			r.field("payid", "1");
			r.field("offreason", "1.0");
			r.field("mSel", "1");
			r.close("payment");
			break;
		case "account/recharge":
			r.field("payment_url", base() + "pay.html");
			break;
		default:
			break;
		}
		return r.toString();
	}

	// ---- start-up data: update check, splash advert, push messages ----

	/** update (5003): the catalogue's newest version, whether it is forced, its page and what is new. */
	private String update() {
		Catalogue.Update u = catalogue.update;
		if (u == null) {
			return new Reply(FAILED, "没有版本信息").toString();
		}
		Reply r = new Reply(OK, "成功");
		r.field("version", u.version);
		r.field("forced", u.forced ? "1" : "0");
		r.field("updateurl", base() + u.url);
		r.field("updateinfo", u.text);
		return r.toString();
	}

	/**
	 * The config reply's advert: image, first and end moment (yyyyMMddHHmmss, from the days the
	 * catalogue gives counted from today) and target ("$package:P$,$activity:A$" for an app record).
	 */
	private void splashAd(Reply r) {
		Catalogue.SplashAd ad = catalogue.splashAd;
		if (ad == null) {
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
		Calendar day = Calendar.getInstance();
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
		day.add(Calendar.DATE, ad.firstDay);
		r.field("adstart", format.format(day.getTime()));
		// adend is the midnight after lastDay. With firstDay 0 and lastDay 2, adstart is today at
		// 00:00 and adend is three days later at 00:00.
		day.add(Calendar.DATE, ad.lastDay - ad.firstDay + 1);
		r.field("adend", format.format(day.getTime()));
		r.field("adimg", image(ad.image));
		String target = ad.target;
		for (Catalogue.App a : catalogue.apps) {
			if (a.packageName.equals(ad.target)) {
				target = "$package:" + a.packageName + "$,$activity:" + a.activity + "$";
			}
		}
		r.field("adtarget", target);
	}

	/** push (NotificationService): the catalogue's push messages. */
	private String push() {
		Reply r = new Reply(OK, "成功");
		for (Catalogue.Push p : catalogue.pushes) {
			r.open("item");
			r.field("id", p.id);
			r.field("type", p.type);
			r.field("status", p.status);
			r.field("title", p.title);
			r.field("message", p.message);
			r.close("item");
		}
		return r.toString();
	}

	private static String yuan(int hundredths) {
		return String.format(Locale.ROOT, "%.2f元", hundredths / 100.0);
	}

	/** ring/list (5043): the caller's ordered ring tones, as MyRingBean's fields. */
	private synchronized String rings(Call call) {
		Account a = caller(call);
		if (a == null) {
			return new Reply(REFUSED, "请先登录").toString();
		}
		Reply r = new Reply(OK, "成功");
		for (Map.Entry<String, Date> e : a.rings.entrySet()) {
			Catalogue.Song s = catalogue.songs.get(e.getKey());
			r.open("ring");
			r.field("myRingTitle", s.title);
			r.field("myRingSongSinger", s.singer.name);
			r.field("myRingPassTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(e.getValue()));
			r.field("myRingSongNameString", s.title + " - " + s.album.name);
			r.close("ring");
		}
		return r.toString();
	}

	/** A reply document: code, info, then fields and list elements in order. */
	private static final class Reply {
		private final StringBuilder sb = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");

		Reply(String code, String info) {
			field("code", code);
			field("info", info);
		}

		void field(String name, String value) {
			sb.append('<').append(name).append('>').append(escape(value == null ? "" : value)).append("</")
					.append(name).append('>');
		}

		void open(String name) {
			sb.append('<').append(name).append('>');
		}

		void close(String name) {
			sb.append("</").append(name).append('>');
		}

		@Override
		public String toString() {
			return sb.toString() + "</response>";
		}
	}

	/**
	 * Only &, < and > are replaced, which is enough for element text. That is the only place
	 * Reply.field and page() put the escaped text.
	 */
	static String escape(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&') {
				out.append("&amp;");
			} else if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** Starts the stand-in on the port given as argument (default any) and prints its base url. */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		StandInServer s = start(port);
		System.out.println(s.getBaseUrl());
	}
}

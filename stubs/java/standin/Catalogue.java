package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in server's data: the catalogue file (stubs/catalogue.txt), one tab-separated record
 * a line; the file's head comment lists the kinds of record. Read once, never changed.
 */
final class Catalogue {
	/** The system property that names another catalogue file. */
	static final String FILE_SETTING = "standin.catalogue";
	/** The catalogue's place, relative to the project root. */
	static final String DEFAULT_FILE = "stubs/catalogue.txt";

	static final class Singer {
		String id;
		String name;
		String summary;
	}

	static final class Album {
		String id;
		String name;
		Singer singer;
		String summary;
	}

	/** A song list that a group code selects: a ranking, a category or another list. */
	static final class SongList {
		String groupCode;
		String kind;
		String title;
		String summary;
	}

	static final class Song {
		String contentId;
		String title;
		Singer singer;
		Album album;
		int seconds;
		List<String> groups = new ArrayList<String>();
		StringBuilder lyric = new StringBuilder();
		/** The rights as the app reads them; without the column the app's own default, play only. */
		String control = "1000";
		/** Download prices in hundredths of a yuan by formatid. */
		Map<String, Integer> prices = new LinkedHashMap<String, Integer>();
	}

	/** A download format: its id, the policy type the app shows it as and its description. */
	static final class Format {
		String id;
		String policyType;
		String description;
	}

	static final class Member {
		String grade;
		String title;
		int price;
		String description;
		List<String> rights = new ArrayList<String>();
	}

	/** A monthly download pack. */
	static final class Monthly {
		String serviceId;
		String title;
		int price;
	}

	static final class Account {
		String name;
		String phone;
		String password;
		int flag;
	}

	static final class Banner {
		String title;
		int recommendType;
		String target;
	}

	static final class App {
		String title;
		String packageName;
		String activity;
	}

	/** The newest version of the app, as the update check answers it. */
	static final class Update {
		String version;
		boolean forced;
		/** Its download page, under the server's address. */
		String url;
		String text;
	}

	/** An advert for the splash, shown from firstDay to lastDay (days from today, both included). */
	static final class SplashAd {
		String image;
		int firstDay;
		int lastDay;
		/** An app record's package, or a link. */
		String target;
	}

	static final class Push {
		String id;
		String type;
		String status;
		String title;
		String message;
	}

	final Map<String, Singer> singers = new LinkedHashMap<String, Singer>();
	final Map<String, Album> albums = new LinkedHashMap<String, Album>();
	final Map<String, SongList> lists = new LinkedHashMap<String, SongList>();
	final Map<String, Song> songs = new LinkedHashMap<String, Song>();
	final List<Banner> banners = new ArrayList<Banner>();
	final Map<String, Format> formats = new LinkedHashMap<String, Format>();
	final Map<String, Member> members = new LinkedHashMap<String, Member>();
	final Map<String, Monthly> monthlies = new LinkedHashMap<String, Monthly>();
	final List<Account> accounts = new ArrayList<Account>();
	final List<App> apps = new ArrayList<App>();
	final Map<String, String> config = new LinkedHashMap<String, String>();
	final StringBuilder agreement = new StringBuilder();
	/** The newest version of the app; a later record replaces an earlier one. */
	Update update;
	/** The splash advert; a later record replaces an earlier one. */
	SplashAd splashAd;
	final List<Push> pushes = new ArrayList<Push>();

	/** Reads the file that the system property names, or stubs/catalogue.txt. */
	static Catalogue load() {
		String path = System.getProperty(FILE_SETTING, DEFAULT_FILE);
		File file = new File(path);
		try {
			return parse(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("stand-in catalogue not readable: " + file.getAbsolutePath(), e);
		}
	}

	static Catalogue parse(List<String> lines) {
		Catalogue c = new Catalogue();
		int number = 0;
		for (String line : lines) {
			number++;
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t", -1);
			try {
				c.add(f);
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("catalogue line " + number + ": " + line, e);
			}
		}
		return c;
	}

	private void add(String[] f) {
		String kind = f[0];
		if ("singer".equals(kind)) {
			Singer s = new Singer();
			s.id = f[1];
			s.name = f[2];
			s.summary = f[3];
			singers.put(s.id, s);
		} else if ("album".equals(kind)) {
			Album a = new Album();
			a.id = f[1];
			a.name = f[2];
			a.singer = need(singers.get(f[3]), f[3]);
			a.summary = f[4];
			albums.put(a.id, a);
		} else if ("list".equals(kind)) {
			SongList l = new SongList();
			l.groupCode = f[1];
			l.kind = f[2];
			l.title = f[3];
			l.summary = f[4];
			lists.put(l.groupCode, l);
		} else if ("song".equals(kind)) {
			Song s = new Song();
			s.contentId = f[1];
			s.title = f[2];
			s.singer = need(singers.get(f[3]), f[3]);
			s.album = need(albums.get(f[4]), f[4]);
			s.seconds = Integer.parseInt(f[5]);
			for (String g : f[6].split(",")) {
				if (g.trim().length() > 0) {
					s.groups.add(need(lists.get(g.trim()), g).groupCode);
				}
			}
			if (f.length > 8) {
				s.control = f[7];
				for (String p : f[8].split(",")) {
					String[] price = p.split(":");
					if (price.length == 2) {
						s.prices.put(need(formats.get(price[0].trim()), price[0]).id, Integer.valueOf(price[1].trim()));
					}
				}
			}
			songs.put(s.contentId, s);
		} else if ("lyric".equals(kind)) {
			Song s = need(songs.get(f[1]), f[1]);
			s.lyric.append(f[2]).append('\n');
		} else if ("banner".equals(kind)) {
			Banner b = new Banner();
			b.title = f[1];
			b.recommendType = Integer.parseInt(f[2]);
			// The app opens banners of recommend_type 1 to 10 (ResultChecker.getClassName).
			if (b.recommendType < 1 || b.recommendType > 10) {
				throw new IllegalArgumentException("recommend_type the app does not open: " + f[2]);
			}
			b.target = f[3];
			banners.add(b);
		} else if ("format".equals(kind)) {
			Format t = new Format();
			t.id = f[1];
			t.policyType = f[2];
			t.description = f[3];
			formats.put(t.id, t);
		} else if ("member".equals(kind)) {
			Member m = new Member();
			m.grade = f[1];
			m.title = f[2];
			m.price = Integer.parseInt(f[3]);
			m.description = f[4];
			for (String r : f[5].split(",")) {
				m.rights.add(r.trim());
			}
			members.put(m.grade, m);
		} else if ("monthly".equals(kind)) {
			Monthly m = new Monthly();
			m.serviceId = f[1];
			m.title = f[2];
			m.price = Integer.parseInt(f[3]);
			monthlies.put(m.serviceId, m);
		} else if ("account".equals(kind)) {
			Account a = new Account();
			a.name = f[1];
			a.phone = f[2];
			a.password = f[3];
			a.flag = Integer.parseInt(f[4]);
			accounts.add(a);
		} else if ("app".equals(kind)) {
			App a = new App();
			a.title = f[1];
			a.packageName = f[2];
			a.activity = f[3];
			apps.add(a);
		} else if ("config".equals(kind)) {
			config.put(f[1], f[2]);
		} else if ("agreement".equals(kind)) {
			agreement.append(f[1]).append('\n');
		} else if ("update".equals(kind)) {
			update = new Update();
			update.version = f[1];
			update.forced = "1".equals(f[2]);
			update.url = f[3];
			update.text = f[4];
		} else if ("splash".equals(kind)) {
			splashAd = new SplashAd();
			splashAd.image = f[1];
			splashAd.firstDay = Integer.parseInt(f[2]);
			splashAd.lastDay = Integer.parseInt(f[3]);
			splashAd.target = f[4];
		} else if ("push".equals(kind)) {
			Push p = new Push();
			p.id = f[1];
			p.type = f[2];
			p.status = f[3];
			p.title = f[4];
			p.message = f[5];
			pushes.add(p);
		} else {
			throw new IllegalArgumentException("unknown record " + kind);
		}
	}

	private static <T> T need(T value, String key) {
		if (value == null) {
			throw new IllegalArgumentException("unknown id " + key);
		}
		return value;
	}

	/** The songs in the list with this group code, in catalogue order. */
	List<Song> songsInList(String groupCode) {
		List<Song> out = new ArrayList<Song>();
		for (Song s : songs.values()) {
			if (s.groups.contains(groupCode)) {
				out.add(s);
			}
		}
		return out;
	}

	List<Song> songsOfAlbum(String albumId) {
		List<Song> out = new ArrayList<Song>();
		for (Song s : songs.values()) {
			if (s.album.id.equals(albumId)) {
				out.add(s);
			}
		}
		return out;
	}

	List<Song> songsOfSinger(String singerId) {
		List<Song> out = new ArrayList<Song>();
		for (Song s : songs.values()) {
			if (s.singer.id.equals(singerId)) {
				out.add(s);
			}
		}
		return out;
	}

	List<Album> albumsOfSinger(String singerId) {
		List<Album> out = new ArrayList<Album>();
		for (Album a : albums.values()) {
			if (a.singer.id.equals(singerId)) {
				out.add(a);
			}
		}
		return out;
	}

	List<SongList> listsOfKind(String kind) {
		List<SongList> out = new ArrayList<SongList>();
		for (SongList l : lists.values()) {
			if (l.kind.equals(kind)) {
				out.add(l);
			}
		}
		return out;
	}

	/** Songs whose title, singer, album or lyric text (time tags left out) contains the keyword, ignoring case. */
	List<Song> search(String keyword) {
		String k = keyword.trim().toLowerCase(Locale.ROOT);
		List<Song> out = new ArrayList<Song>();
		if (k.length() == 0) {
			return out;
		}
		for (Song s : songs.values()) {
			if (s.title.toLowerCase(Locale.ROOT).contains(k) || s.singer.name.toLowerCase(Locale.ROOT).contains(k)
					|| s.album.name.toLowerCase(Locale.ROOT).contains(k)
					|| s.lyric.toString().replaceAll("\\[[^\\]]*\\]", "").toLowerCase(Locale.ROOT).contains(k)) {
				out.add(s);
			}
		}
		return out;
	}
}

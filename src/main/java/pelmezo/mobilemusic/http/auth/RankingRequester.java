package pelmezo.mobilemusic.http.auth;

import android.content.Context;
import android.os.Message;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.bean.AdListItem;
import pelmezo.mobilemusic.bean.AlbumListItem;
import pelmezo.mobilemusic.bean.OnlineSingerInfo;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.http.item.RankDetailListInfo;
import pelmezo.mobilemusic.http.item.SingerSongAlbumInfo;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;

import java.util.List;

/**
 * Loads rankings, categories, singers, albums and their songs, one request at a time (a new
 * request replaces a pending one). Pages are 1-based. Results go to the listener on the main
 * thread.
 */
public class RankingRequester extends PendingRequester {
	private static final int TYPE_RANKS = 5011;
	private static final int TYPE_CATEGORIES = 5012;
	private static final int TYPE_SINGERS = 5013;
	private static final int TYPE_SINGER_ALBUMS = 5014;
	private static final int TYPE_ALBUM_SONGS = 5015;
	private static final int TYPE_RANKING_LIST = 5016;
	private static final int TYPE_RANK_DETAIL = 5017;
	private static final int TYPE_SONGS = 5018;

	private RankingListener listener;

	/** context is not needed for the requests; it is taken for the callers' convenience. */
	public RankingRequester(AppComponent component, Context context, RankingListener listener) {
		super(component);
		this.listener = listener;
	}

	/** A page of a ranking kind (e.g. "rank"): ListInfo of AdListItem. */
	public void request(String kind, int page) {
		HttpRequest request = HttpRequestFactory.create(TYPE_RANKS);
		request.addParam("type", kind);
		request.addParam("pageno", String.valueOf(page));
		send(request);
	}

	/** A page of the music categories: ListInfo of AdListItem. */
	public void request(int page) {
		HttpRequest request = HttpRequestFactory.create(TYPE_CATEGORIES);
		request.addParam("pageno", String.valueOf(page));
		send(request);
	}

	/** The singer list: ListInfo of OnlineSingerInfo. */
	public void load() {
		send(HttpRequestFactory.create(TYPE_SINGERS));
	}

	/** A page of a singer's albums: SingerSongAlbumInfo of AlbumListItem. */
	public void loadAlbums(String groupCode, String singerId, int page) {
		HttpRequest request = HttpRequestFactory.create(TYPE_SINGER_ALBUMS);
		request.addParam("singerid", singerId);
		request.addParam("groupcode", groupCode);
		request.addParam("pageno", String.valueOf(page));
		send(request);
	}

	/** A page of an album's songs: SingerSongAlbumInfo of Song. */
	public void requestAlbumSongs(String groupCode, String albumId, String page) {
		HttpRequest request = HttpRequestFactory.create(TYPE_ALBUM_SONGS);
		request.addParam("albumid", albumId);
		request.addParam("groupcode", groupCode);
		request.addParam("pageno", page);
		send(request);
	}

	/** A page of the ranking list at a server address: ListInfo of AdListItem. */
	public void requestRankingList(String url, int page) {
		sendToUrl(TYPE_RANKING_LIST, url, String.valueOf(page));
	}

	/** A page of the ranking at a server address: RankDetailListInfo of Song. */
	public void requestRankDetail(String url, int page) {
		sendToUrl(TYPE_RANK_DETAIL, url, String.valueOf(page));
	}

	/** A page of the song list at a server address: SingerSongAlbumInfo of Song. */
	public void requestSongs(String url, String page) {
		sendToUrl(TYPE_SONGS, url, page);
	}

	/** Drops the pending request; the listener hears nothing more. */
	public void release() {
		dropPending();
		listener = null;
	}

	private void sendToUrl(int type, String url, String page) {
		HttpRequest request = HttpRequestFactory.create(type);
		if (url != null) {
			request.setUrl(url);
		}
		request.addParam("pageno", page);
		send(request);
	}

	@Override
	final void onReply(Message msg, HttpResponse2 response) {
		RankingListener target = listener;
		if (target == null) {
			return;
		}
		if (msg.what != 3003) {
			target.onRequestError();
			return;
		}
		ResponseParser parser = new ResponseParser(response.getBody());
		if (parser.getRoot() == null) {
			target.onRequestSuccess(1, null);
			return;
		}
		int status = ResultChecker.isSuccess(parser) ? 0 : 1;
		target.onRequestSuccess(status, read(response.getRequest().getCode(), parser));
	}

	/** The bean for a reply of the given request type. */
	private static Object read(int type, ResponseParser parser) {
		String groupCode = parser.getValue("groupcode");
		int pageCount = toInt(parser.getValue("pagecount"));
		switch (type) {
		case TYPE_SINGER_ALBUMS:
		case TYPE_ALBUM_SONGS:
		case TYPE_SONGS: {
			SingerSongAlbumInfo info = new SingerSongAlbumInfo();
			info.groupcode = groupCode;
			info.img = parser.getValue("img");
			info.summary = parser.getValue("summary");
			info.detail = parser.getValue("detail");
			info.pagecount = pageCount;
			if (type == TYPE_SINGER_ALBUMS) {
				info.list = parser.getList("item", AlbumListItem.class);
			} else {
				info.list = songs(parser, groupCode);
			}
			return info;
		}
		case TYPE_RANK_DETAIL: {
			RankDetailListInfo info = new RankDetailListInfo();
			info.image = parser.getValue("image");
			info.small_image = parser.getValue("small_image");
			info.code = parser.getValue("code");
			info.groupcode = groupCode;
			info.topic = parser.getValue("topic");
			info.summary = parser.getValue("summary");
			info.pagecount = pageCount;
			info.list = songs(parser, groupCode);
			return info;
		}
		default: {
			ListInfo info = new ListInfo();
			info.image = parser.getValue("image");
			info.groupcode = groupCode;
			info.pagecount = pageCount;
			if (type == TYPE_SINGERS) {
				info.list = parser.getList("item", OnlineSingerInfo.class);
			} else {
				info.list = parser.getList("item", AdListItem.class);
			}
			return info;
		}
		}
	}

	/** The reply's songs, each given the reply's group code when it has none. */
	static List songs(ResponseParser parser, String groupCode) {
		List list = parser.getList("item", Song.class);
		if (list != null && groupCode != null) {
			for (Object o : list) {
				Song song = (Song) o;
				if (song.groupcode == null || "<unknown>".equals(song.groupcode)) {
					song.groupcode = groupCode;
				}
			}
		}
		return list;
	}

	static int toInt(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

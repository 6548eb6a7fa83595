package pelmezo.mobilemusic.http.auth;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.item.ListInfo;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends searches, one at a time (a new search replaces a pending one), and reports each page as a
 * ListInfo. A listener that is also a SearchPageListener is told when each search is over.
 */
public class SearchRequester extends PendingRequester {
	/** Request type of the song search. */
	private static final int TYPE_SONG_SEARCH = 5020;
	/** ListInfo.mType of song results. */
	private static final int RESULT_SONGS = 0;

	private SearchListener listener;

	/** context is not needed for the requests; it is taken for the caller's convenience. */
	public SearchRequester(Context context, AppComponent component) {
		super(component);
	}

	public void setListener(SearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Searches keyword with a search request type (5020 = songs) for a 1-based page. False, and
	 * nothing sent, for an empty keyword.
	 */
	public boolean search(String keyword, int type, int page) {
		if (TextUtils.isEmpty(keyword) || keyword.trim().length() == 0) {
			return false;
		}
		HttpRequest request = HttpRequestFactory.create(type);
		String value;
		try {
			value = URLEncoder.encode(keyword.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			value = keyword.trim();
		}
		request.addParam("keyword", value);
		request.addParam("pageno", String.valueOf(page));
		send(request);
		return true;
	}

	/** Drops the pending search; the listener hears nothing more. */
	public void cancel() {
		dropPending();
		listener = null;
	}

	@Override
	final void onReply(Message msg, HttpResponse2 response) {
		SearchListener target = listener;
		if (target == null) {
			return;
		}
		ListInfo info = null;
		if (msg.what == 3003) {
			ResponseParser parser = new ResponseParser(response.getBody());
			if (ResultChecker.isSuccess(parser)) {
				info = new ListInfo();
				info.groupcode = parser.getValue("groupcode");
				info.pagecount = RankingRequester.toInt(parser.getValue("pagecount"));
				info.mType = response.getRequest().getCode() == TYPE_SONG_SEARCH ? RESULT_SONGS : -1;
				info.list = RankingRequester.songs(parser, info.groupcode);
			}
		}
		if (info != null) {
			target.onRequestSuccess(info);
		} else {
			target.onRequestError();
		}
		if (target instanceof SearchPageListener) {
			((SearchPageListener) target).onRequestFinish();
		}
	}
}

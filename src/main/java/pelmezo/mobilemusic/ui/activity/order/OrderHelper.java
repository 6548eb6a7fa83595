package pelmezo.mobilemusic.ui.activity.order;

import android.app.Activity;
import android.os.Message;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.bean.UserCenterModePaymentItem;
import pelmezo.mobilemusic.download.DownloadTask;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.item.DownloadInfo;
import pelmezo.mobilemusic.http.item.MiguAcountItem;
import pelmezo.mobilemusic.http.item.OrderPolicyItem;
import pelmezo.mobilemusic.http.item.PolicyItem;
import pelmezo.mobilemusic.http.item.Tip;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;

import java.util.List;

/**
 * Sends the order requests of a song (download offers, purchase, account) one at a time and hands
 * each outcome to its OrderCallback (see there for the result shapes). A new request replaces the
 * pending one, whose reply is then dropped.
 */
public class OrderHelper {
	/** The HTTP outcomes listened to while a request is pending. */
	private static final int[] HTTP_CODES = { 3003, 3004, 3006, 3010 };
	private static final String SUCCESS = "000000";

	private final AppComponent component;
	private final Activity activity;
	private OrderCallback callback;
	private HttpResponse2 pending;

	private final HttpResponseListener listener = new HttpResponseListener() {
		@Override
		public void onHttpResponse(Message msg) {
			handleResponse(msg);
		}
	};

	public OrderHelper(AppComponent component, Activity activity, OrderCallback callback) {
		this.component = component;
		this.activity = activity;
		this.callback = callback;
	}

	/** The song's download offers for an anonymous or mobile user (5039, by phone number). */
	public void queryDownloadInfo(Song song) {
		HttpRequest request = createInfoRequest(5039, song);
		if (UserSession.currentUser != null) {
			request.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
		}
		request(request);
	}

	/** The song's download offers for a signed-in user without a mobile number (5040, by uid). */
	public void queryDownloadInfoForUser(Song song) {
		HttpRequest request = createInfoRequest(5040, song);
		if (UserSession.currentUser != null) {
			request.addHeader("uid", UserSession.currentUser.uid);
		}
		request(request);
	}

	/** Sends a request made elsewhere; the reply is read by the request's type. */
	public void request(HttpRequest request) {
		cancel();
		for (int code : HTTP_CODES) {
			component.addListener(code, listener);
		}
		pending = component.getRequestSender().send(request);
	}

	/** Drops the pending request; nothing is reported for it. */
	public void cancel() {
		if (pending != null) {
			component.getRequestSender().cancel(pending);
			pending = null;
		}
		for (int code : HTTP_CODES) {
			component.removeListener(code, listener);
		}
	}

	/** Drops the pending request and the callback; the helper reports nothing more. */
	public void release() {
		cancel();
		callback = null;
	}

	/** The purchase of a song with one of its download offers (5041). */
	public static HttpRequest createPurchaseRequest(Song song, PolicyItem policy) {
		HttpRequest request = createInfoRequest(5041, song);
		if (policy != null) {
			request.addParam("type", policy.policy_type);
			request.addParam("formatid", policy.formatid);
		}
		if (UserSession.currentUser != null) {
			request.addHeader("uid", UserSession.currentUser.uid);
			request.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
		}
		return request;
	}

	/** The reply data of a successful request of this type; see OrderCallback. */
	protected Object parse(int type, ResponseParser parser) {
		switch (type) {
		case 5039:
		case 5040:
			return toDownloadInfo(parser);
		case 5041:
			return toDownloadTask(parser);
		case 5069:
			return toAccount(parser);
		case 5071:
			return parser.getValue("payment_url");
		default:
			return null;
		}
	}

	/** The download task that a purchase reply describes: file address, name and size. */
	protected static DownloadTask toDownloadTask(ResponseParser parser) {
		long now = System.currentTimeMillis();
		String fileName = parser.getValue("filename");
		return new DownloadTask(-1L, 3, parser.getValue("durl"), now, now, fileName, fileName, fileName,
				toLong(parser.getValue("filesize")), 0L, 0L, null, 80, 2, parser.getValue("contentid"),
				parser.getValue("groupcode"), parser.getValue("singer"), NetworkUtil.getNetworkTag(),
				parser.getValue("formatid"), parser.getValue("bizcode"), parser.getValue("price"),
				parser.getValue("bizcode"));
	}

	private static HttpRequest createInfoRequest(int type, Song song) {
		HttpRequest request = HttpRequestFactory.create(type);
		request.addParam("contentid", song.contentid);
		String groupCode = song.groupcode;
		if (groupCode != null) {
			request.addParam("groupcode", "<unknown>".equals(groupCode) ? "unknown" : groupCode);
		}
		return request;
	}

	private static DownloadInfo toDownloadInfo(ResponseParser parser) {
		DownloadInfo info = new DownloadInfo();
		info.song = parser.getValue("song");
		info.singer = parser.getValue("singer");
		info.img = parser.getValue("img");
		info.copyright = parser.getValue("copyright");
		info.groupcode = parser.getValue("groupcode");
		info.contentid = parser.getValue("contentid");
		info.policies = parser.getList("policy", PolicyItem.class);
		info.orderPolicies = parser.getList("order_policy", OrderPolicyItem.class);
		return info;
	}

	private static MiguAcountItem toAccount(ResponseParser parser) {
		MiguAcountItem account = new MiguAcountItem();
		try {
			account.acount = Float.parseFloat(parser.getValue("acount"));
		} catch (Exception e) {
			account.acount = 0;
		}
		account.lstData = parser.getList("payment", UserCenterModePaymentItem.class);
		StringBuilder tips = new StringBuilder();
		List<Tip> tipList = parser.getList("item", Tip.class);
		for (Tip tip : tipList) {
			if (tips.length() > 0) {
				tips.append('\n');
			}
			tips.append(tip);
		}
		account.mtips = tips.toString();
		return account;
	}

	private static long toLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return 0L;
		}
	}

	private void handleResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		if (response == null || response != pending) {
			return;
		}
		pending = null;
		cancel();
		if (callback == null) {
			return;
		}
		if (msg.what != 3003) {
			callback.showNetworkError();
			return;
		}
		int type = response.getRequest().getCode();
		ResponseParser parser = new ResponseParser(response.getBody());
		if (parser.getRoot() == null) {
			callback.onRequestResult(-1, activity.getString(R.string.fail_to_parse_xml_common), type);
			return;
		}
		String code = parser.getValue("code");
		if (SUCCESS.equals(code)) {
			callback.onRequestResult(0, parse(type, parser), type);
			return;
		}
		int result;
		try {
			result = Integer.parseInt(code);
		} catch (Exception e) {
			result = -1;
		}
		callback.onRequestResult(result, parser.getValue("info"), type);
	}
}

/*
 * Shows the signed-in user's number and, when ring-tones can be ordered, the list of the user's
 * ring-back tones fetched with one server request. onCreate builds the list with its empty view,
 * registers this screen on the shared session component for four response codes and sends request
 * 5043. onHttpResponse takes only the reply whose request id matches the pending request, then
 * fills the adapter from a successful body. onDestroy removes the listeners and cancels a request
 * that is still waiting.
 */
package pelmezo.mobilemusic.ui.activity.online;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.MyRingBean;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.view.TitleBarView;

/**
 * "My ring tones", a page of the main screen that opens only for a signed-in user: the user's
 * number and the ring-back tones in the user's library, which the server lists (request 5043,
 * MyRingBean: title, singer and opening time shown). Ring-back tones are a carrier service: for a
 * number outside it the page says so and asks nothing.
 */
public class MusicMyRingActivity extends BaseActivity implements HttpResponseListener {
	/**
	 * Response codes this screen is registered for; only 3003 leads to parsing, and the other
	 * codes just end the wait for the reply.
	 */
	private static final int[] HTTP_CODES = { 3003, 3004, 3006, 3010 };

	private ArrayAdapter<MyRingBean> adapter;
	private AppComponent component;
	/**
	 * The request in flight: null when no request was sent or once its reply has arrived, so
	 * onDestroy cancels only a request still waiting.
	 */
	private HttpResponse2 pending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_music_my_ring_layout);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.meun_myring_item);
		titleBar.setButtons(0);
		TextView user = (TextView) findViewById(R.id.my_ring_user);
		// Without a signed-in user the number field keeps its layout text.
		if (UserSession.currentUser != null) {
			user.setText(UserSession.currentUser.mdn);
		}
		TextView empty = (TextView) findViewById(R.id.my_ring_empty);
		// The same canOrderRingtone test decides below whether a request is sent at all, so an
		// unsupported number gets the "not supported" text and an empty list.
		empty.setText(ResultChecker.canOrderRingtone() ? R.string.my_ring_empty : R.string.my_ring_nosupport);
		// Each row shows the title in the first line and the singer and opening time, joined by
		// two spaces, in the second.
		adapter = new ArrayAdapter<MyRingBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				MyRingBean ring = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(ring.getMyRingTitle());
				((TextView) row.findViewById(android.R.id.text2)).setText(ring.getMyRingSongSinger() + "  "
						+ ring.getMyRingPassTime());
				return row;
			}
		};
		ListView list = (ListView) findViewById(R.id.my_ring_list);
		list.setAdapter(adapter);
		list.setEmptyView(empty);
		component = MobileMusicApplication.getInstance().getSessionManager();
		if (ResultChecker.canOrderRingtone()) {
			for (int code : HTTP_CODES) {
				component.addListener(code, this);
			}
			HttpRequest request = HttpRequestFactory.create(5043);
			request.addHeader("migu-x-up-calling-line-id", UserSession.currentUser.mdn);
			request.addHeader("uid", UserSession.currentUser.uid);
			pending = component.getRequestSender().send(request);
		}
	}

	@Override
	protected void onDestroy() {
		for (int code : HTTP_CODES) {
			component.removeListener(code, this);
		}
		if (pending != null) {
			component.getRequestSender().cancel(pending);
		}
		super.onDestroy();
	}

	@Override
	public void onHttpResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		// Replies for other requests arrive under the same codes; a missing response or a
		// different request id is ignored.
		if (pending == null || response == null || response.getRequestId() != pending.getRequestId()) {
			return;
		}
		// Cleared before the code check, so an error reply also ends the wait and onDestroy does
		// not cancel a finished request.
		pending = null;
		if (msg.what != 3003) {
			return;
		}
		ResponseParser parser = new ResponseParser(response.getBody());
		if (ResultChecker.isSuccess(parser)) {
			// Appends the "ring" items; at most one request is sent per screen, so the list is
			// filled once.
			adapter.addAll(parser.getList("ring", MyRingBean.class));
		}
	}
}

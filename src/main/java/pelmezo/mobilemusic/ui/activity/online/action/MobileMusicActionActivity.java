/*
 * Lists the server's banners that open web pages and opens the tapped one in the in-app web
 * screen. onCreate shows a loading text in the empty view, registers for four response codes and
 * sends request 5061. onHttpResponse accepts only the reply to that request, switches the empty
 * text to "no events" and, on a successful 3003 reply, keeps the web-page banners. The events list
 * and the adapter's titles are filled together, so a row's position is also its index in events.
 */
package pelmezo.mobilemusic.ui.activity.online.action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.AdListItem;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicWebViewActiviy;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * "Events", a page of the main screen: the server's promotions that are web pages (banners,
 * request 5061, whose recommend_type opens the web screen). A tap opens the page in the app.
 */
public class MobileMusicActionActivity extends BaseActivity implements HttpResponseListener,
		AdapterView.OnItemClickListener {
	/** The banner type whose target is a web page (ResultChecker.getClassName). */
	private static final int TYPE_WEB_PAGE = 3;
	/**
	 * Only 3003 carries a body to parse; the other codes end the wait with the empty text shown.
	 */
	private static final int[] HTTP_CODES = { 3003, 3004, 3006, 3010 };

	/**
	 * Kept in step with the adapter: item i here is the banner whose title is row i.
	 */
	private final List<AdListItem> events = new ArrayList<AdListItem>();
	private ArrayAdapter<String> adapter;
	private TextView emptyView;
	private AppComponent component;
	private HttpResponse2 pending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_music_action);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.meun_action_item);
		titleBar.setButtons(0);
		titleBar.setShowNetWorkSetting(true);
		emptyView = (TextView) findViewById(R.id.action_empty);
		// Stays until the reply arrives, since the empty list is shown while loading.
		emptyView.setText(R.string.foot_view_load_more_action_loading);
		ListView list = (ListView) findViewById(R.id.action_list);
		adapter = new ArrayAdapter<String>(this, R.layout.action_item_layout, R.id.action_title);
		list.setAdapter(adapter);
		list.setEmptyView(emptyView);
		list.setOnItemClickListener(this);
		component = MobileMusicApplication.getInstance().getSessionManager();
		for (int code : HTTP_CODES) {
			component.addListener(code, this);
		}
		pending = component.getRequestSender().send(HttpRequestFactory.create(5061));
	}

	@Override
	protected void onDestroy() {
		for (int code : HTTP_CODES) {
			component.removeListener(code, this);
		}
		component.getRequestSender().cancel(pending);
		super.onDestroy();
	}

	@Override
	public void onHttpResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		if (pending == null || response == null || response.getRequestId() != pending.getRequestId()) {
			return;
		}
		pending = null;
		// Set for any matching reply, so a failed request also ends with the "no events" text.
		emptyView.setText(R.string.actionlist_empty);
		if (msg.what != 3003) {
			return;
		}
		ResponseParser parser = new ResponseParser(response.getBody());
		if (!ResultChecker.isSuccess(parser)) {
			return;
		}
		for (AdListItem item : parser.getList("rec", AdListItem.class)) {
			// A banner is kept only if it is type 3 and has a non-empty url; for example, a type 3
			// banner with an empty url and a type 1 banner are both skipped, so no row is added
			// that could not open.
			if (item.recommend_type == TYPE_WEB_PAGE && item.url != null && item.url.length() > 0) {
				events.add(item);
				adapter.add(item.title);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on events and the adapter having been filled in the same order.
		AdListItem item = events.get(position);
		Intent intent = new Intent(this, MobileMusicWebViewActiviy.class);
		intent.putExtra("url", item.url);
		intent.putExtra("title", item.title);
		startActivity(intent);
	}
}

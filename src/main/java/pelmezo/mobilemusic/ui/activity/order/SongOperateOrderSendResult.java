/*
 * Polls the server for the result of a send transaction (request 5046, contentid and transactionid
 * from the intent) and lists the items once enough are reported. onCreate schedules the first poll
 * 4500 ms in (retryDelay 3000 × 3 / 2). Each failed answer, or one with fewer than requiredCount
 * items, schedules the next poll retryDelay later while attemptCount is below maxAttempts. The
 * handler's stateWaiting message sends a poll and stateDone closes the dialog; onHttpResponse
 * handles only the answer to the latest poll.
 */
package pelmezo.mobilemusic.ui.activity.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.item.PresentResultItem;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.adapter.PresentResultAdapter;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.List;

public class SongOperateOrderSendResult extends BaseActivity implements
		OnClickListener, HttpResponseListener {

	private TitleBarView titleBar;
	CommonNothingOrNetErrorView errorView;
	private AppComponent requestManager = null;
	RequestSender requestSender = null;
	HttpResponse2 currentRequest = null;

	Dialog dialog;

	List items;
	PresentResultAdapter adapter;
	ListView listView;

	/**
	 * Handler message codes: stateWaiting triggers a poll and stateDone dismisses the dialog.
	 */
	private final int stateIdle = 0;
	private final int stateWaiting = 1;
	private final int stateDone = 2;
	/**
	 * Number of items expected, from the intent extra count; 0 when absent, so the first
	 * successful answer ends polling.
	 */
	int requiredCount;
	/**
	 * Polls sent so far, counted in requestResult, including those from taps; no automatic poll is
	 * scheduled once it reaches maxAttempts (5).
	 */
	private int attemptCount = 0;
	private int maxAttempts = 5;
	long retryDelay = 3000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_operate_send_result_layout);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.present_result);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		errorView = (CommonNothingOrNetErrorView) findViewById(R.id.result_error_view);
		errorView.setOnClickListener(this);
		requiredCount = getIntent().getIntExtra("count", 0);
		requestManager = ((MobileMusicApplication) getApplication())
				.getSessionManager();
		requestSender = requestManager.getRequestSender();

		requestManager.addListener(3003, this);
		requestManager.addListener(3005, this);
		requestManager.addListener(3004, this);
		requestManager.addListener(3006, this);
		requestManager.addListener(3010, this);

		handler.sendEmptyMessage(stateIdle);
		handler.sendEmptyMessageDelayed(stateWaiting, retryDelay * 3 / 2);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.result_error_view:
			requestResult();
			errorView.setVisibility(View.GONE);
			break;
		case R.id.send_button:
			requestResult();
			errorView.setVisibility(View.GONE);
			break;
		
		}
	}

	/**
	 * Sends one poll signed with the caller's number, a yyyyMMddhhmmss timestamp and a key built
	 * from both; the returned handle replaces currentRequest, so an older poll's late answer is
	 * ignored.
	 */
	final void requestResult() {
		attemptCount++;
		HttpRequest request = HttpRequestFactory.create(5046);
		request.addParam("contentid",
				getIntent().getStringExtra("contentid"));
		request.addParam("transactionid", getIntent().getStringExtra("transactionid"));

		String mdn = UserSession.callingLineId;
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = df.format(currentTime);
		String randString = NetworkUtil.generateRandKey(mdn, date);

		request.addHeader("migu-x-up-calling-line-id", mdn);
		request.addHeader("randkey", randString);
		request.addHeader("TimeStep", date);
		request.addHeader("mode", "android");

		currentRequest = requestSender.send(request, false);
	}

	private void showNetworkError() {
		errorView.setType(1);
		errorView.setVisibility(View.VISIBLE);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case stateWaiting:
				requestResult();
				break;
			case stateDone:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			}
		}
	};

	@Override
	public void onHttpResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		if (response == null || currentRequest == null)
			return;
		if (response.getRequestId() != currentRequest.getRequestId())
			return;
		switch (msg.what) {
		case 3003:
			int requestType = response.getRequest().getCode();
			ResponseParser parser = new ResponseParser(response.getBody());
			// A failed answer hides the error view and polls again after retryDelay while attempts
			// remain; after the fifth it shows the server info, or a parse-failure text when info
			// is blank, in a dialog.
			if (!ResultChecker.isSuccess(parser)) {
				errorView.setType(0);
				errorView.setVisibility(View.GONE);
				String info = parser.getValue("info");
				if (info == null || "".equals(info.trim())) {
					info = getString(R.string.fail_to_parse_xml_common);
				}
				if (attemptCount < maxAttempts) {
					handler.sendEmptyMessageDelayed(stateWaiting, retryDelay);
				} else {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					dialog = DialogUtil.showConfirmDialog(this, getResources().getText(
							R.string.title_information_common), info, true,
							new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface arg0) {
								}
								
							}, getString(R.string.retry),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							}, null);
				}
				return;
			}
			if (requestType == 5046) {
				if (ResultChecker.isSuccess(parser)) {
					items = parser.getList("item", PresentResultItem.class);
				} else {
					ToastUtil.makeText(this, parser.getValue("info"), Toast.LENGTH_LONG).show();
					break;
				}
				// Stops polling and fills the list once enough items have arrived. Otherwise
				// another poll follows after retryDelay until attemptCount reaches maxAttempts.
				if (items.size() >= requiredCount) {
					// stateDone goes through the handler and dismisses any open dialog; the list
					// is filled only when at least one item came back.
					handler.sendEmptyMessage(stateDone);
					if (items != null && items.size() != 0) {
						listView = (ListView) findViewById(R.id.list);
						adapter = new PresentResultAdapter(this, items);
						listView.setAdapter(adapter);
					}
					break;
				}
				// Example: with requiredCount 3 and two items in each answer, polls run at 4500 ms
				// and then 3000 ms after each answer, and stop after the fifth.
				if (attemptCount < maxAttempts) {
					handler.sendEmptyMessageDelayed(stateWaiting, retryDelay);
				}
			}
			break;
		// Network errors show a dialog and the error view but schedule no further poll; tapping
		// the view sends one.
		case 3006:
			NetworkUtil.showErrorDialog(this,
					3006);
			showNetworkError();
			break;
		case 3010:
			NetworkUtil
					.showErrorDialog(this,
							3010);
			showNetworkError();
			break;
		case 3004:
			NetworkUtil.showErrorDialog(this,
					3004);
			showNetworkError();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		requestManager.removeListener(3003, this);
		requestManager.removeListener(3005, this);
		requestManager.removeListener(3004, this);
		requestManager.removeListener(3006, this);
		requestManager.removeListener(3010,
				this);
		// Dropping pending messages cancels any scheduled poll, so none is sent after the page is
		// gone.
		handler.removeCallbacksAndMessages(null);

		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		super.onDestroy();
	}
}

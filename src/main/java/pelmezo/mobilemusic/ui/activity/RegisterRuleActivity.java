/*
 * Shows the service agreement text, fetched from the server when the screen opens and again on
 * each retry. loadRule sends the request and keeps its handle in currentRequest. onHttpResponse is
 * registered in onCreate for five message codes and drops any response whose request id differs
 * from that handle. A good reply fills the scrolling text view. A server-side failure opens a
 * dialog with the server's info and a retry button, and the three network codes show an error
 * dialog plus the error view. onDestroy clears the handle and unregisters the same five codes.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;
import pelmezo.mobilemusic.view.TitleBarView;

public class RegisterRuleActivity extends BaseActivity implements
		OnClickListener, HttpResponseListener {
	private TitleBarView titleBar;
	private AppComponent requestCenter = null;
	RequestSender requestManager = null;
	/**
	 * Handle of the latest request. Responses are matched to it by request id, and it is null
	 * before the first send and after onDestroy, so any response that arrives then is ignored.
	 */
	HttpResponse2 currentRequest = null;
	/**
	 * Holds the loading dialog, or after a failed reply the message dialog, so the next matching
	 * response dismisses whichever one is showing.
	 */
	Dialog loadingDialog;
	CommonNothingOrNetErrorView emptyView;
	TextView contentTextView;
	ScrollView scrollView;
	
	private OnClickListener retryListener = new RuleRetryListener(this);

	/**
	 * Both content views are hidden while loading, so only the dialog is visible until a response
	 * decides what to show.
	 */
	private void loadRule() {
		loadingDialog = DialogUtil.showLoadingDialog(this,
				getString(R.string.musicbox_dialog_loading_content),
				retryListener);
		this.emptyView.setVisibility(View.GONE);
		this.scrollView.setVisibility(View.GONE);
		HttpRequest request = HttpRequestFactory.create(5067);
		request.addParam("type", "service");
		// Each call replaces the handle, so a reply to an earlier send no longer matches and is
		// skipped.
		currentRequest = requestManager.send(request, true);
	}

	private void showErrorView() {
		scrollView.setVisibility(View.GONE);
		this.emptyView.setType(1);
		this.emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onHttpResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		if ((response != null) && (currentRequest != null)) {
			// ignore responses that belong to an earlier request
			if (response.getRequestId() != currentRequest.getRequestId()) {
				return;
			}
			// The dialog closes for every matching response, including code 3005, which has no
			// case below and so leaves both content views hidden.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			switch (msg.what) {
			case 3003: {
				response.getRequest().finish();
				ResponseParser p = new ResponseParser(response.getBody());
			    // When ResultChecker rejects the parsed body, the server's "info" text goes into a
			    // dialog whose retry listener holds this activity, and the content views stay
			    // hidden.
			    if(ResultChecker.isSuccess(p) == false){
			    	String error = p.getValue("code");
			    	loadingDialog = DialogUtil.showMessageDialog(this,
			    			getString(R.string.register_rule_error_title),
			    			p.getValue("info"), getString(R.string.retry),
			    			new RuleErrorDialogListener(this));
			    	return;
			    }
			    emptyView.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				contentTextView.setVisibility(View.VISIBLE);
				contentTextView.setText(p.getValue("content"));
			}
				break;

			// Each network failure code is passed unchanged to the shared error dialog, and then
			// the error view takes the place of the content.
			case 3004:
				NetworkUtil.showErrorDialog(this, 3004);
				showErrorView();
				break;

			case 3006:
				NetworkUtil.showErrorDialog(this, 3006);
				showErrorView();
				break;

			case 3010:
				NetworkUtil.showErrorDialog(this, 3010);
				showErrorView();
				break;
			default:
				break;

			}
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.reload:
			this.loadRule();
			this.emptyView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_rule);
		this.titleBar = ((TitleBarView) findViewById(R.id.title_bar));
		this.titleBar.setButtons(2);
		this.titleBar.setBackBtnOnClickListner(this);
		this.titleBar.setTitle(R.string.register_rule_title);
		
		// The error view carries the id R.id.reload, which is why onClick treats a tap on it as a
		// retry; it starts visible, but loadRule hides it again at once.
		this.emptyView = (CommonNothingOrNetErrorView) findViewById(R.id.reload);
		this.emptyView.setVisibility(View.VISIBLE);
		this.emptyView.setOnClickListener(this);
		
		this.contentTextView = (TextView) findViewById(R.id.rule_tv);
		this.scrollView = (ScrollView) findViewById(R.id.rule_scv);
		
		this.requestCenter = (((MobileMusicApplication) getApplication())
				.getSessionManager());
		this.requestManager = this.requestCenter.getRequestSender();
		// The listeners are added before loadRule sends, so even a fast reply already has a
		// receiver.
		this.requestCenter.addListener(3003, this);
		this.requestCenter.addListener(3005, this);
		this.requestCenter.addListener(3004, this);
		this.requestCenter.addListener(3006, this);
		this.requestCenter.addListener(3010, this);
		this.loadRule();
	}

	@Override
	protected void onDestroy() {
		// The handle is cleared first, so the id check drops a reply that is delivered before the
		// listeners are removed.
		currentRequest = null;
		this.requestCenter.removeListener(3003, this);
		this.requestCenter.removeListener(3005, this);
		this.requestCenter.removeListener(3004, this);
		this.requestCenter.removeListener(3006, this);
		this.requestCenter.removeListener(3010, this);
		super.onDestroy();
	}
}

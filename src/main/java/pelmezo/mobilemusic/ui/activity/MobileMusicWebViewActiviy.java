/*
 * Shows a web page inside a WebView, loading the URL from the Intent with device, channel and
 * session headers, and links the page to the app in both directions. onCreate registers this
 * activity with the session manager for HTTP-response and player message codes, wires the title
 * bar, back button, loading dialog and error layout, and then loads the page; onDestroy removes
 * the same registrations and releases the views, dialogs and timer. Each page start schedules a
 * TimerTask that posts message 3 to timeoutHandler, which shows the error layout unless
 * onPageFinished cancels the task first. Player events, and numbers chosen in the phone-number
 * picker, are pushed into the page by calling its mobileUtil JavaScript functions. resultCode, set
 * from payment result URLs, is returned through setResult when the user leaves with the back key
 * or the title back button.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.GlobalConfig;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.PhoneNumberBean;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.player.MessageHandler;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.ui.activity.online.ChoosePhoneNumberActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.LoadingDialog;
import pelmezo.mobilemusic.view.TitleBarView;

import com.dravavex.playerengine.logs.PlayerEngineLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player events arrive in handleMessage and request results arrive in onHttpResponse; onCreate
 * registers the activity for both.
 */
public class MobileMusicWebViewActiviy extends BaseActivity implements MessageHandler, HttpResponseListener {

	private WebSettings webSettings;
	WebView webView;
	private TitleBarView titleBar;
	ImageView progressImage;
	ImageView backButton = null;

	/**
	 * 60 * 1000 = 60000 ms, the delay onPageStarted gives each page before the timeout message
	 * fires; being static, the value is shared by all instances.
	 */
	static long timeoutMillis = 60 * 1000;

	Dialog loadingDialog;

	/**
	 * Kept from the Intent so that reloadListener can load the same page again.
	 */
	String url = null;
	LoadingDialog menuPopup2;

	AppComponent sessionManager = null;
	RequestSender configStore = null;

	/**
	 * onHttpResponse drops any response whose request id differs from this one's, and drops every
	 * response while this field is null.
	 */
	HttpResponse2 currentRequest = null;

	/**
	 * Holds at most one alert created by onHttpResponse; it is dismissed and cleared before each
	 * matching response is handled.
	 */
	Dialog dialog;
	Timer timer;
	TimerTask timerTask;
	private String title;
	boolean fromNotification;
	String typeExtraKey = "type";
	/**
	 * With sourceType other than -1, the title back button starts the main activity with type 2,
	 * or with -1 when sourceType equals 9. For example, sourceType 3 gives 2 and sourceType 9
	 * gives -1.
	 */
	int targetType = 2;
	int originType = 9;
	int sourceType = -1;

	public MobileMusicWebViewActiviy() {
		super();

		// The no-argument Handler binds to the Looper of the thread that builds the activity, so
		// the TimerTask can post from the Timer's own thread and the views are still changed on
		// this thread.
		timeoutHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 3:
					if (webView != null) {
						loadTimedOut = true;

						errorText.setText(R.string.pageloadfail);
						errorLayout.setVisibility(View.VISIBLE);
						webView.setVisibility(View.GONE);
					}

					// Shown even when webView is already null, so a timeout that fires during
					// teardown still produces the toast.
					ToastUtil.makeText(MobileMusicWebViewActiviy.this, "超时", Toast.LENGTH_LONG).show();
					break;
				}

				// Runs for every message, not only case 3, so any message closes the loading
				// dialog.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		};
	}

	/**
	 * Set to true on a timeout or when the user cancels the loading dialog, and reset to false by
	 * reloadListener.
	 */
	boolean loadTimedOut = false;
	RelativeLayout errorLayout;
	TextView errorText;
	int phoneNumberType = 0;
	/**
	 * 0 until a payment result page is seen, then 1 for success and 2 for failure. The parameter
	 * of the same name hides this field inside onActivityResult.
	 */
	int resultCode = 0;

	// 支付结果页：根据 ret_code 记录充值是否成功
	void checkRechargeResult(String url) {
		// Only payment result URLs change the code. A ret_code of "0" gives 1, and any other
		// value, or no ret_code at all, gives 2. Other URLs leave the earlier result unchanged.
		if (url.indexOf("payment/payRet.jsp") != -1) {
			if (!"0".equals(Uri.parse(url).getQueryParameter("ret_code"))) {
				resultCode = 2;
				Log.v("user_center", "recharge fail");
				return;
			}
			resultCode = 1;
			Log.v("user_center", "recharge succeed");
		}
	}

	// 从 "$package:包名$,..." 形式的配置中取出包名
	static String parsePackageName(String config) {
		// "$package:" is 9 characters long; the name is the text after it, up to the first "$,".
		// For example, "$package:com.a.b$,$activity:Main$" yields "com.a.b". Null or empty input,
		// or a missing marker, gives null.
		if (config != null && config.length() != 0) {
			int start = config.indexOf("$package:");
			if (start != -1) {
				String rest = config.substring(start + 9);
				int end = rest.indexOf("$,");
				if (end != -1) {
					return rest.substring(0, end);
				}
			}
		}
		return null;
	}

	// 从 "$package:包名$,$activity:类名$" 形式的配置中取出activity名
	static String parseActivityName(String config) {
		if (config != null && config.length() != 0) {
			int start = config.indexOf("$package:");
			if (start != -1) {
				String rest = config.substring(start + 9);
				// "$,$activity:" is 12 characters long and is searched only after the package
				// marker; the name runs up to the next "$". The example above yields "Main".
				int activityStart = rest.indexOf("$,$activity:");
				if (activityStart != -1) {
					String activityPart = rest.substring(activityStart + 12);
					int end = activityPart.indexOf("$");
					if (end != -1) {
						return activityPart.substring(0, end);
					}
				}
			}
		}
		return null;
	}

	private void loadPage(String url) {
		// These headers are sent only on the non-null URL path below; the asset page and the
		// IS_USER_CENTER path in onCreate load without them.
		Map<String, String> map = new HashMap<String, String>();

		String channel = GlobalConfig.channelCode;
		String channelName = GlobalConfig.channelName;
		String randomSession = UserSession.randomSessionKey;
		String imei = UserSession.deviceId;
		String imsi = UserSession.subscriberId;
		String sstUserAgent = UserSession.sstUserAgent;
		String caller = null;
		String networktype = String.valueOf(NetworkUtil.getNetworkType());
		String networkstandard = NetworkUtil.getNetworkStandard();

		map.put("channel", channel);
		map.put("subchannel", channelName);
		map.put("randomsessionkey", randomSession);
		map.put("imei", imei);
		map.put("imsi", imsi);
		map.put("sst-user-agent", sstUserAgent);
		// The calling-line key is always present, with a null value when no user is logged in.
		if (UserSession.currentUser != null) {
			caller = UserSession.callingLineId;
			map.put("migu-x-up-calling-line-id", caller);
		} else {
			map.put("migu-x-up-calling-line-id", null);
		}

		map.put("sst-Network-type", networktype);
		map.put("sst-Network-standard", networkstandard);

		// A null URL loads the bundled asset page, and an empty one loads nothing.
		if (url == null) {
			webView.loadUrl("file:///android_asset/test.html");
		} else if (!"".equals(url) && url.length() != 0) {
			if (!url.endsWith(".html")) {
				StringBuilder suffix = new StringBuilder();
				if (url.indexOf('?') >= 0) {
					suffix.append("&");
				} else {
					suffix.append("?");
				}
				suffix.append("version=" + UserSession.version + "&ua=" + UserSession.userAgent);
				url += suffix.toString();
			}

			PlayerEngineLog.e("web", url);

			webView.loadUrl(url, map);
		}
	}

	/**
	 * Each field is copied only when its key exists. If a value has the wrong type, the
	 * JSONException stops the copying at that field and the song is returned with only the earlier
	 * fields set, so the result is never null.
	 */
	static Song parseSong(String json) {
		Song song = new Song();
		JSONObject object;
		try {
			object = new JSONObject(json);
			if (object.has("title")) {
				song.title = object.getString("title");
			}

			if (object.has("singer")) {
				song.singer = object.getString("singer");
			}

			if (object.has("album")) {
				song.album = object.getString("album");
			}

			if (object.has("contentid")) {
				song.contentid = object.getString("contentid");
			}

			if (object.has("groupcode")) {
				song.groupcode = object.getString("groupcode");
			}

			if (object.has("url1")) {
				song.url1 = object.getString("url1");
			}

			if (object.has("url2")) {
				song.url2 = object.getString("url2");
			}

			if (object.has("url3")) {
				song.url3 = object.getString("url3");
			}

			if (object.has("url4")) {
				song.url4 = object.getString("url4");
			}

			if (object.has("url5")) {
				song.url5 = object.getString("url5");
			}

			if (object.has("url6")) {
				song.url6 = object.getString("url6");
			}

			if (object.has("url7")) {
				song.url7 = object.getString("url7");
			}

			if (object.has("url8")) {
				song.url8 = object.getString("url8");
			}

			if (object.has("filesize1")) {
				song.filesize1 = object.getLong("filesize1");
			}
			if (object.has("filesize2")) {
				song.filesize2 = object.getLong("filesize2");
			}

			if (object.has("filesize3")) {
				song.filesize3 = object.getLong("filesize3");
			}

			if (object.has("filesize4")) {
				song.filesize4 = object.getLong("filesize4");
			}

			if (object.has("filesize5")) {
				song.filesize5 = object.getLong("filesize5");
			}

			if (object.has("filesize6")) {
				song.filesize6 = object.getLong("filesize6");
			}

			if (object.has("filesize7")) {
				song.filesize7 = object.getLong("filesize7");
			}
			if (object.has("filesize8")) {
				song.filesize8 = object.getLong("filesize8");
			}

			if (object.has("formatid1")) {
				song.formatid1 = object.getString("formatid1");
			}

			if (object.has("formatid2")) {
				song.formatid2 = object.getString("formatid2");
			}

			if (object.has("formatid3")) {
				song.formatid3 = object.getString("formatid3");
			}

			if (object.has("singerid")) {
				song.singerid = object.getInt("singerid");
			}

			if (object.has("albumid")) {
				song.albumid = object.getInt("albumid");
			}
			if (object.has("control")) {
				song.control = object.getString("control");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return song;
	}

	// 检查packagename所对应的apk是否安装
	public final boolean isPackageInstalled(String packagename) {
		// Null or empty names count as not installed, and a failed lookup (NameNotFoundException)
		// returns false instead of throwing.
		if (packagename == null || "".equals(packagename)) {
			return false;
		}

		try {
			getApplicationContext().getPackageManager().getApplicationInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		// The four codes share one action. Other codes do nothing, including 1007, which onCreate
		// also registers.
		switch (msg.what) {
		case 1005:
		case 1008:
		case 1009:
		case 1011:
		{
			Song song = MobileMusicApplication.getInstance().getSessionManager().getPlayer().getCurrentSong();
			if (song != null) {
				// Passes the song's contentid in double quotes; when no song is playing, an empty
				// string is passed so the page can clear its marker.
				webView.loadUrl("javascript:mobileUtil.setCurrentMusic(\"" + song.contentid + "\")");
			} else {
				webView.loadUrl("javascript:mobileUtil.setCurrentMusic(\"\")");
			}
		}
			break;
		}
	}

	@Override
	public final void onHttpResponse(Message msg) {
		final HttpResponse2 res = (HttpResponse2) msg.obj;
		// Responses to other requests, or arriving with no request pending, are ignored before any
		// dialog is touched.
		if (res == null || currentRequest == null || res.getRequestId() != currentRequest.getRequestId()) {
			return;
		}

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		switch (msg.what) {
		// On failure, the server's "info" is shown in an alert, or the unsubscribe_failed string
		// when info is blank. On success, info is shown as a toast and the page goes back one
		// step.
		case 3003: {
			ResponseParser parser = new ResponseParser(res.getBody());
			String info = parser.getValue("info");
			if (!ResultChecker.isSuccess(parser)) {
				if (info == null || "".equals(info.trim())) {
					info = getResources().getString(R.string.unsubscribe_failed);
				}
				dialog = DialogUtil.showAlertDialog(this, getResources().getText(R.string.alert),
						info, getResources().getText(R.string.confirm),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
							}
						});
			} else {
				ToastUtil.makeText(this, info, Toast.LENGTH_SHORT).show();

				webView.goBack();
			}
			break;
		}
		case 3004: {

			// 3004, 3006 and 3010 each pass their own code to the shared error dialog. 3005 is
			// registered but reaches default and does nothing.
			NetworkUtil.showErrorDialog(MobileMusicWebViewActiviy.this, 3004);

			break;
		}
		case 3006: {

			NetworkUtil.showErrorDialog(MobileMusicWebViewActiviy.this, 3006);

			break;
		}
		case 3010: {

			NetworkUtil.showErrorDialog(MobileMusicWebViewActiviy.this, 3010);

			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// A phoneNumberType of 0 or less calls setUserPhoneNumber with the current user's
			// number; any positive type calls setUserPhoneNumberByType with both the number and
			// the type.
			if (phoneNumberType <= 0) {
				webView.loadUrl("javascript:mobileUtil.setUserPhoneNumber(\"" + UserSession.currentUser.mdn + "\")");
			} else {
				webView.loadUrl("javascript:mobileUtil.setUserPhoneNumberByType('" + UserSession.currentUser.mdn + "','"
						+ phoneNumberType + "')");
			}
		} else if (requestCode == 151 && resultCode == Activity.RESULT_OK) {
			// Result of the picker started by the bridge's chooseLocalPhoneNumber with request
			// code 151.
			List<PhoneNumberBean> phoneNumberList = data.getParcelableArrayListExtra(ChoosePhoneNumberActivity.EXTRA_PHONE_NUMBERS);
			if (phoneNumberList != null) {
				StringBuffer ret = new StringBuffer();
				// Each entry is written as name<number> and followed by a comma, and the last
				// comma is removed afterwards. For example, A/111 and B/222 give "A<111>,B<222>";
				// an empty list gives "".
				for (int i = 0; i < phoneNumberList.size(); i++) {
					ret.append(phoneNumberList.get(i).getUserName());
					ret.append("<" + phoneNumberList.get(i).getPhoneNumber() + ">");
					ret.append(",");
				}
				if (phoneNumberList.size() > 0) {
					ret.deleteCharAt(ret.lastIndexOf(","));
				}
				webView.loadUrl("javascript:mobileUtil.setUserPhoneNumber(\"" + ret.toString() + "\")");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);

		sessionManager = ((MobileMusicApplication) getApplication()).getSessionManager();

		configStore = sessionManager.getRequestSender();

		// Every code registered here is removed in onDestroy; a code added here also needs a
		// matching removal there.
		sessionManager.addListener(3003, this);
		sessionManager.addListener(3005, this);
		sessionManager.addListener(3004, this);
		sessionManager.addListener(3006, this);
		sessionManager.addListener(3010, this);

		sourceType = getIntent().getIntExtra(typeExtraKey, -1);

		fromNotification = this.getIntent().getBooleanExtra("isfromnorification", false);

		webView = (WebView) findViewById(R.id.webView);

		errorLayout = (RelativeLayout) findViewById(R.id.errorLayout);
		errorLayout.setOnClickListener(reloadListener);

		progressImage = (ImageView) findViewById(R.id.progressImage);
		errorText = (TextView) findViewById(R.id.errorText);

		backButton = (ImageView) findViewById(R.id.back_button);

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back one step, then hides the button once there is no more history, so it
				// is only visible while going back is possible.
				if (webView.canGoBack()) {
					webView.goBack();
				}
				if (webView.canGoBack()) {
					backButton.setVisibility(View.VISIBLE);
				} else {
					backButton.setVisibility(View.GONE);
				}
			}
		});

		// A fresh WebView has no history, so the button starts hidden.
		if (!webView.canGoBack()) {
			backButton.setVisibility(View.GONE);
		}

		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		url = this.getIntent().getStringExtra("url");
		String strTitle = this.getIntent().getStringExtra("title");
		if (strTitle != null) {
			titleBar.setTitle(strTitle);
		}

		// The dialog's button gives up waiting: it shows the error page and stops the load, after
		// which errorLayout's reloadListener can try again.
		loadingDialog = DialogUtil.showLoadingDialog(this, this.getString(R.string.data_loading), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 在请求尚未完成时，选择不等待了，展示错误页
				loadTimedOut = true;

				errorText.setText(R.string.pageloadfail);
				errorLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				webView.stopLoading();
			}
		});

		if (url != null && url.contains("3292/58454")) {

			// While an EditText has focus, a touch on the page sends a BACK key-up. Returning
			// false still lets the WebView handle the touch.
			webView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionevent) {
					if (MobileMusicWebViewActiviy.this.getWindow().getCurrentFocus() instanceof EditText) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
						dispatchKeyEvent(event);
					}
					return false;
				}
			});
		}

		// Stored for onKeyUp, which shows the menu only when this title equals the menu command
		// string; the listen-music title gets button set 2 instead of 1.
		title = this.getIntent().getStringExtra("title");
		titleBar.setTitle(title);
		//特殊处理 点我听歌页
		if (title != null && title.equals(getString(R.string.name_listen_music))) {
			titleBar.setButtons(2);
		} else {
			titleBar.setButtons(1);
		}
		titleBar.setBackBtnResource(R.drawable.ffl_title_button_back_bg_selector);

		titleBar.setBackBtnOnClickListner(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The main activity is started with type 1 here, but unlike the back-key path this
				// branch does not call finish.
				if (fromNotification) {
					Intent intent = new Intent(getApplicationContext(), MobileMusicActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					return;
				}
				// An open popup is closed first; otherwise the screen exits, either through the
				// main activity chosen by sourceType or by returning resultCode to the caller.
				if (menuPopup2 != null && menuPopup2.getDialog() != null && menuPopup2.getDialog().isShowing()) {
					menuPopup2.dismiss();
					menuPopup2 = null;
				} else if (sourceType != -1) {
					Intent intent = new Intent(getApplicationContext(), MobileMusicActivity.class);
					if (originType != sourceType) {
						intent.putExtra(typeExtraKey, targetType);
					} else {
						intent.putExtra(typeExtraKey, -1);
					}
					startActivity(intent);
					finish();
				} else {
					MobileMusicWebViewActiviy.this.setResult(resultCode);
					MobileMusicWebViewActiviy.this.finish();
				}
			}
		});

		webSettings = webView.getSettings();
		// The mobileUtil calls made by handleMessage and onActivityResult, and the jsObject
		// bridge, all need JavaScript.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.addJavascriptInterface(new jsObject(), "migumusicjs");
		webView.setDownloadListener(new WebViewDownLoadListener());//下载监听器

		// User-center pages load the bare URL, with no headers and no version suffix.
		boolean isUserCenter = getIntent().getExtras().getBoolean("IS_USER_CENTER", false);
		if (isUserCenter) {
			webView.loadUrl(url);
		} else {
			loadPage(url);
		}
		// 注册Player消息监听
		MobileMusicApplication.getInstance().getSessionManager().addListener(1007, this);
		MobileMusicApplication.getInstance().getSessionManager().addListener(1009, this);
		MobileMusicApplication.getInstance().getSessionManager().addListener(1008, this);
		MobileMusicApplication.getInstance().getSessionManager().addListener(1005, this);
		MobileMusicApplication.getInstance().getSessionManager().addListener(1011, this);

	}

	class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
		}
	}

	private static final int WEBVIEW_JAVA_SCRIPT_LOADED = 1;

	Handler timeoutHandler;

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Titles containing a '.' are skipped, so "Charts" becomes the window title but
			// "m.example.com/x" does not.
			if (title != null && TextUtils.indexOf(title, '.') < 0) {
				MobileMusicWebViewActiviy.this.getWindow().setTitle(title);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Reaching 100 also hides an error layout shown earlier by the timeout, so a page that
			// finishes late still becomes visible.
			if (newProgress == 100) {
				loadingDialog.dismiss();
				errorLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only shows the error layout; the WebView itself stays visible.
			errorLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
			// Every navigation stays in this WebView: returning true cancels the default handling
			// and the URL is loaded here instead. An empty URL is simply dropped.
			if (!"".equals(urlStr)) {
				view.loadUrl(urlStr);
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			checkRechargeResult(url);
			// 页面在 timeoutMillis 内未加载完成时，由 timeoutHandler 展示错误页
			if (timerTask != null) {
				timerTask.cancel();
			}
			if (timer == null) {
				timer = new Timer();
			}
			timerTask = new TimerTask() {
				@Override
				public void run() {
					timeoutHandler.sendEmptyMessage(3);
				}
			};
			timer.schedule(timerTask, timeoutMillis);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Only the task is cancelled; the Timer is kept for the next page.
			if (timerTask != null) {
				timerTask.cancel();
			}
		}
	}

	private class jsObject {

		// The page calls the bridge on a background thread, so the view is changed on the UI thread.
		@android.webkit.JavascriptInterface
		public void setwebViewVisible() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webView != null) {
						webView.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void chooseLocalPhoneNumber() {
			Intent intent = new Intent(MobileMusicWebViewActiviy.this, ChoosePhoneNumberActivity.class);
			// Request code 151 is matched in onActivityResult, which passes the chosen numbers
			// back to the page.
			startActivityForResult(intent, 151);
		}

		@android.webkit.JavascriptInterface
		public void showToast(String info) {
			ToastUtil.makeText(MobileMusicWebViewActiviy.this, info, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before webView is destroyed below, so no player or HTTP message reaches a
		// released view.
		sessionManager.removeListener(3003, this);
		sessionManager.removeListener(3005, this);
		sessionManager.removeListener(3004, this);
		sessionManager.removeListener(3006, this);
		sessionManager.removeListener(3010, this);

		MobileMusicApplication.getInstance().getSessionManager().removeListener(1007, this);
		MobileMusicApplication.getInstance().getSessionManager().removeListener(1009, this);
		MobileMusicApplication.getInstance().getSessionManager().removeListener(1008, this);
		MobileMusicApplication.getInstance().getSessionManager().removeListener(1005, this);
		MobileMusicApplication.getInstance().getSessionManager().removeListener(1011, this);

		// The pending timeout is cancelled before the WebView goes, so message 3 is not posted for
		// this page.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (webView != null) {
			webView.setVisibility(View.GONE);
			// The download listener is detached before destroy(), and the field is set to null
			// afterwards so later callbacks see null.
			webView.setDownloadListener(null);
			webView.destroy();
			webView = null;
		}
		webSettings = null;

		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (errorLayout != null) {
			errorLayout.setOnClickListener(null);
			errorLayout = null;
		}

		if (backButton != null) {
			backButton.setOnClickListener(null);
			backButton = null;
		}

		loadingDialog = null;
		url = null;
		if (menuPopup2 != null && menuPopup2.getDialog() != null && menuPopup2.getDialog().isShowing()) {
			menuPopup2.dismiss();
		}
		menuPopup2 = null;

		// cancel() stops the Timer's thread and purge() drops the cancelled tasks from its queue.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = null;
		timeoutHandler = null;
		reloadListener = null;
		progressImage = null;
		errorText = null;

		super.onDestroy();
	}

	private View.OnClickListener reloadListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// When the network type is 999, the network_unavailable toast is shown and nothing is
			// reloaded.
			if (NetworkUtil.getNetworkType() == 999) {
				ToastUtil.makeText(MobileMusicWebViewActiviy.this, getText(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
			} else {
				loadTimedOut = false;

				// Always reloads through loadPage, so a page first opened with IS_USER_CENTER is
				// reloaded with headers and the suffix.
				loadPage(url);

				// A new loading dialog is shown only while the field is non-null; onDestroy sets
				// it to null.
				if (loadingDialog != null) {
					loadingDialog = DialogUtil.showLoadingDialog(MobileMusicWebViewActiviy.this,
							getString(R.string.data_loading), new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 在请求尚未完成时，选择不等待了，展示错误页
									loadTimedOut = true;

									errorText.setText(R.string.pageloadfail);
									errorLayout.setVisibility(View.VISIBLE);
									webView.setVisibility(View.GONE);
									webView.stopLoading();
								}
							});
				}
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the popup only on the page whose title equals the menu command
			// string; on other pages it goes to the default handling.
			if (getResources().getString(R.string.meun_application_command).equals(title)) {
				if (menuPopup2 != null && menuPopup2.getDialog() != null && menuPopup2.getDialog().isShowing()) {
					menuPopup2.dismiss();
					menuPopup2 = null;
					return true;
				} else {
					menuPopup2 = new LoadingDialog(webView, MobileMusicWebViewActiviy.this);
					menuPopup2.show();
					return true;
				}
			} else {
				return super.onKeyUp(keyCode, event);
			}

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back closes an open popup first. Coming from a notification, it goes to the main
			// activity with type 1 and finishes. Otherwise it records resultCode and falls through
			// to super.onKeyUp for the default back behaviour.
			if (menuPopup2 != null && menuPopup2.getDialog() != null && menuPopup2.getDialog().isShowing()) {
				menuPopup2.dismiss();
				menuPopup2 = null;
				return true;
			} else if (fromNotification) {
				Intent intent = new Intent(getApplicationContext(), MobileMusicActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				finish();
				return true;
			} else {
				MobileMusicWebViewActiviy.this.setResult(resultCode);
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}

/*
 * Shows a song's cover and details and lets the user either recommend it to phone numbers
 * (sendOrPay 1) or pay for a friend to hear it (sendOrPay 2), with the intent extras choosing the
 * mode and onCreate toggling which views appear. Numbers come from the text field, copied into
 * phoneNumberList by a TextWatcher, or from ChoosePhoneNumberActivity, whose result is written
 * back into that field. Each send builds a form request signed with a timestamp and a key from
 * NetworkUtil.generateRandKey, hands it to the shared RequestSender and keeps the returned handle
 * in currentRequest. Responses arrive through onHttpResponse, which drops any whose request id
 * differs from currentRequest and then branches on the request code. Paying for another needs a
 * logged-in user and a set crbt flag, and may go through the login screen or an open-crbt request
 * before it retries.
 */
package pelmezo.mobilemusic.ui.activity.online;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.PhoneNumberBean;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.LoginActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MusicPayByOtherPeopleActivity extends BaseActivity implements
		HttpResponseListener {
	private TitleBarView titleBar;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions displayOptions;
	private ImageView coverView;
	private TextView titleView;
	private TextView singerView;
	private TextView companyView;
	private TextView genreView;
	private TextView durationView;

	private Button payButton;
	private LinearLayout payLayout;
	private TextView summaryView;
	private Button sendButton;
	private Button cancelButton;

	/**
	 * Read from the "songInfo" extra and may be null; display code and sendMusic check for null,
	 * while buildMessage and payForOther read it directly.
	 */
	private Song song;
	/**
	 * Tells the contact picker's result apart from the login screen's result, which uses request
	 * code 2, in onActivityResult.
	 */
	private final int choosePhoneRequestCode = 100;
	/**
	 * Passed to the picker so earlier picks reappear, then replaced by whatever list the picker
	 * returns.
	 */
	ArrayList<PhoneNumberBean> selectedContacts = new ArrayList<PhoneNumberBean>();
	/**
	 * Filled by collectPhoneNumbers and emptied by onActivityResult as it writes the typed numbers
	 * back into the field.
	 */
	private List validNumbers;
	/**
	 * Copy of the phone field kept current by inputWatcher; it stays null until the field first
	 * changes, which validatePhoneNumbers treats as a format error.
	 */
	String phoneNumberList;

	private AppComponent httpManager = null;
	RequestSender requester = null;
	/**
	 * Handle of the last request sent; onHttpResponse compares its id with each response, so
	 * setting it to null makes a late response be ignored.
	 */
	HttpResponse2 currentRequest = null;

	Dialog confirmDialog;
	Dialog progressDialog;

	String lastNumber = "";
	EditText phoneInput;
	EditText messageInput;
	EditText receiverInput;
	Dialog loginDialog;

	/**
	 * Numbers joined with "|" as set by validatePhoneNumbers; it becomes the body of the recommend
	 * request and the mobile field of the pay request.
	 */
	private String mobileList;
	boolean pendingLogin;
	List phoneList = new ArrayList();
	List tempList = new ArrayList();
	private int mode = 0;

	int sendOrPay = 1; // 1:给别人付费,2：送给好友听

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		song = intent.getParcelableExtra("songInfo");
		// Any value other than 2, including a missing extra, gives the recommend layout.
		sendOrPay = intent.getIntExtra("sendOrPay", 1);
		setContentView(R.layout.activity_pay_by_other_people_layout);

		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btnAddPhoneNumber = (Button) findViewById(R.id.btn_add_phone_number);
		btnAddPhoneNumber.setOnClickListener(clickListener);

		payButton = (Button) findViewById(R.id.btn_pay);
		payButton.setOnClickListener(clickListener);

		payLayout = (LinearLayout) findViewById(R.id.pay_other_layout);
		coverView = (ImageView) findViewById(R.id.cover);
		titleView = (TextView) findViewById(R.id.title);
		singerView = (TextView) findViewById(R.id.singer);
		companyView = (TextView) findViewById(R.id.company);
		genreView = (TextView) findViewById(R.id.genre);
		durationView = (TextView) findViewById(R.id.duration);

		// 手机号码
		phoneInput = (EditText) findViewById(R.id.input_phone_number);
		phoneInput.addTextChangedListener(inputWatcher);
		// 送歌消息
		messageInput = (EditText) findViewById(R.id.send_message_input);
		// 好友帐号
		receiverInput = (EditText) findViewById(R.id.receiver_input);

		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(clickListener);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(clickListener);

		summaryView = (TextView) findViewById(R.id.summary);

		// Mode 2 shows the message and receiver inputs, hides the pay button and limits the phone
		// field to dialable characters.
		if (sendOrPay == 2) {// 送好友听
			phoneInput.setHint(R.string.pay_from_another_phone_number_hint_text);
			phoneInput.setKeyListener(DialerKeyListener.getInstance());
			titleBar.setTitle(R.string.pay_from_another_title);
			payButton.setVisibility(View.GONE);
			genreView.setVisibility(View.GONE);
			durationView.setVisibility(View.GONE);
			payLayout.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			summaryView.setVisibility(View.VISIBLE);
			// The summary extra is optional; when present it is formatted into the prompt string,
			// otherwise the prompt is shown unformatted.
			String tempText = getIntent().getStringExtra("summary");
			if (tempText != null) {
				String html = String.format(getString(R.string.pay_from_another_prompt), tempText);
				summaryView.setText(Html.fromHtml(html));
			} else {
				summaryView.setText(Html.fromHtml(getString(R.string.pay_from_another_prompt)));
			}

		} else {
			phoneInput.setHint(R.string.hint_input_friend_phone_number);
			titleBar.setTitle(R.string.recommend_to_other_people);
			payButton.setVisibility(View.VISIBLE);
			genreView.setVisibility(View.VISIBLE);
			durationView.setVisibility(View.VISIBLE);
			payLayout.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			summaryView.setVisibility(View.GONE);
		}

		// Registers for six message codes; onDestroy removes the same six, so the two lists must
		// be changed together.
		httpManager = ((MobileMusicApplication) this.getApplication())
				.getSessionManager();
		requester = httpManager.getRequestSender();
		httpManager.addListener(3003, this);
		httpManager.addListener(3005, this);
		httpManager.addListener(3004, this);
		httpManager.addListener(3006, this);
		httpManager.addListener(3010, this);
		httpManager.addListener(26, this);

		// Display options cache cover images in memory and on disk.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

		if (song != null) {
			if (song.img != null && !"".equals(song.img)) {
				imageLoader.displayImage(song.img, coverView, displayOptions);
			}

			if (song.title != null) {
				titleView.setText(song.title);
			}

			if (song.singer != null) {
				singerView.setText(song.singer);
			}

			// The company line is hidden when the value is null or ends with "<unknown>".
			if (song.company == null || song.company.endsWith("<unknown>")) {
				companyView.setVisibility(View.GONE);
			} else {
				companyView.setVisibility(View.VISIBLE);
				companyView.setText(song.company);
			}
		}
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Pay starts a recommend send, add opens the picker, send shows a preview before
			// paying, and cancel closes the screen.
			int id = v.getId();
			switch (id) {
			case R.id.btn_pay:
				sendMusic();
				break;
			case R.id.btn_add_phone_number:// 从通讯录选择
				chooseContacts();
				break;
			case R.id.btn_send:
				showSendConfirmDialog();
				break;
			case R.id.btn_cancel:
				finish();
				break;
			default:
				break;
			}

		}
	};

	/***
	 * 收集输入框中的有效手机号
	 */
	final void collectPhoneNumbers() {
		// Splits the field on ASCII or full-width commas and keeps the trimmed parts that are 11
		// characters long and pass isValidPhone; "13800000000，123" keeps at most "13800000000",
		// and an empty field leaves an empty list.
		validNumbers = new ArrayList();
		String mobileList = phoneInput.getText().toString().trim();
		if (mobileList != null && !mobileList.equals("")) {
			mobileList = mobileList.replaceAll("，", ",");
			String[] mobiles = mobileList.split(",");
			for (int i = 0; i < mobiles.length; i++) {
				if (mobiles[i].trim().length() == 11
						&& ResultChecker.isValidPhone(mobiles[i].trim())) {
					validNumbers.add(mobiles[i].trim());
				}
			}
		}
	}

	/***
	 * 打开通讯录选择手机号
	 */
	private void chooseContacts() {
		Intent intent = new Intent();
		intent.setClass(this, ChoosePhoneNumberActivity.class);
		// In mode 2 the field is not parsed first, so validNumbers keeps whatever it held before,
		// or stays null.
		if (sendOrPay == 2) {
			intent.putExtra("sendOrPay", 2);
			intent.putExtra(ChoosePhoneNumberActivity.EXTRA_SELECTED_NUMBERS,
					selectedContacts);
			startActivityForResult(intent, choosePhoneRequestCode);
			return;
		}
		// Typed numbers are collected before leaving so onActivityResult can put them back in
		// front of the picked contacts.
		collectPhoneNumbers();
		intent.putExtra("sendOrPay", 1);
		intent.putExtra(ChoosePhoneNumberActivity.EXTRA_SELECTED_NUMBERS,
				selectedContacts);
		startActivityForResult(intent, choosePhoneRequestCode);
	}

	final void sendMusic() {
		// Nothing is sent unless validatePhoneNumbers succeeds, which also sets mobileList.
		if (validatePhoneNumbers()) {
			if (song != null) {
				HttpRequest request = HttpRequestFactory.create(5019);
				long currenttimeMillis = System.currentTimeMillis();
				// The same formatted timestamp goes into generateRandKey and the TimeStep header,
				// so both must come from this single format call.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
				String timestep = sdf.format(currenttimeMillis);
				String key = NetworkUtil.generateRandKey(
						UserSession.callingLineId, timestep);
				request.addHeader("migu-x-up-calling-line-id",
						UserSession.callingLineId);
				request.addHeader("randkey", key);
				request.addHeader("TimeStep", timestep);
				request.addHeader("mode", "android");

				// Falls back to a string resource when the song has no group code or it is
				// "<unknown>".
				if (song != null && song.groupcode != null
						&& !song.groupcode.equals("<unknown>")) {
					request.addParam("groupcode", song.groupcode);
				} else {
					request.addParam("groupcode", getString(R.string.grooup_code_unknown));
				}
				request.setContentType("application/x-www-form-urlencoded");
				request.addParam("contentid", song.contentid);
				// mobileList is appended as it is, with no URL encoding, unlike the body built in
				// payForOther.
				request.setBody("send=" + this.mobileList);
				currentRequest = requester.send(request);
				// The progress dialog's click handler clears currentRequest, so a response that
				// arrives after the user closes it is dropped.
				progressDialog = DialogUtil.showDialog(this, null,
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								progressDialog.dismiss();
								progressDialog = null;
								currentRequest = null;
							}
						});

			} else {
				ToastUtil.makeText(this, getString(R.string.no_song_info),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	final boolean validatePhoneNumbers() {
		// An empty field gives a toast, moves focus to the field and returns false.
		String mobileList = phoneInput.getText().toString().trim();
		if (mobileList == null || mobileList.equals("")) {
			ToastUtil.makeText(this, getResources().getText(R.string.please_input_phone_number_recommend_activity),
					Toast.LENGTH_SHORT).show();
			phoneInput.requestFocus();

		} else {
			// trim only removes outer spaces, so any inner space fails here; this check reads the
			// watcher copy rather than the field text.
			if (phoneNumberList == null || phoneNumberList.trim().indexOf(" ") != -1) {
				ToastUtil.makeText(this, R.string.error_format_phone_number_recommend_activity, Toast.LENGTH_SHORT)
						.show();
				return false;
			}

			phoneNumberList = phoneNumberList.replace(" ", "");

			// Numbers are separated by "|"; "13800000000|13900000000" gives two parts, each
			// checked with isValidPhone.
			String[] travelAyy = phoneNumberList.split("\\|");
			for (String travel : travelAyy) {
				String mobiles = travel.replace(" ", "");
				if (!ResultChecker.isValidPhone(mobiles)) {
					// 号码过长时只显示首尾部分
					if (mobiles.length() >= 11) {
						String head = mobiles.substring(0, 3);
						String foot = mobiles.substring(mobiles.length() - 5,
								mobiles.length());
						mobiles = head + "..." + foot;
					}
					ToastUtil.makeText(this,
							getString(R.string.recommend_invalid_mobile_number, new Object[] { mobiles }),
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			// Rejoins the parts with "|" and drops the trailing separator, giving the value that
			// the senders use.
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < travelAyy.length; i++) {
				builder.append(travelAyy[i] + "|");
			}
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			this.mobileList = builder.toString();
			return true;
		}
		return false;
	}

	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs for typed edits and for the setText in onActivityResult, so phoneNumberList
			// always follows the field.
			phoneNumberList = s.toString();
		}
	};

	/**
	 * Checks run in a fixed order: login, network, crbt flag, then number validation; only after
	 * all four pass is the pay request sent.
	 */
	final void payForOther() {
		// 未登陆时
		if (UserSession.currentUser == null) {
			checkLogin();
			return;
		}
		// Without a network the screen shows a toast and closes instead of sending.
		if (UserSession.currentUser != null && !ResultChecker.hasNetwork()) {
			ToastUtil.makeText(this, getString(R.string.string_function_just_china_mobile),
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// When crbtuser is 0, one dialog button only closes the dialog and the other closes it and
		// calls openCrbt, whose successful response calls payForOther again.
		if (UserSession.currentUser.crbtuser == 0) {
			confirmDialog = DialogUtil.showChoiceDialog(this,
					getString(R.string.title_information_common), getString(R.string.order_ring_open_ringtone_msg), false,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							confirmDialog = null;
						}
					}, getString(R.string.ok), new OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							confirmDialog = null;
							openCrbt();
						}
					}, getString(R.string.cancel));
			return;
		}

		// The joined list must be exactly 11 characters, so only a single number passes;
		// "13800000000|13900000000" is 23 characters and is rejected.
		if (!validatePhoneNumbers() || mobileList == null
				|| mobileList.length() != 11) {
			ToastUtil.makeText(this, getString(R.string.phone_number_invalidate),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Any earlier progress dialog is dismissed before a new one replaces the reference, so
		// none is left on screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = DialogUtil.showDialog(this, getString(R.string.loading_data),
				null);
		HttpRequest request = HttpRequestFactory.create(5053);
		request.addParam("contentid", song.contentid);
		long currenttimeMillis = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
		String timestep = sdf.format(currenttimeMillis);
		String key = NetworkUtil.generateRandKey(UserSession.callingLineId,
				timestep);
		request.addHeader("migu-x-up-calling-line-id",
				UserSession.callingLineId);
		request.addHeader("randkey", key);
		request.addHeader("TimeStep", timestep);
		request.addHeader("mode", "android");
		request.setContentType("application/x-www-form-urlencoded");
		StringBuilder builder = new StringBuilder();
		// Both fields are URL-encoded so "|" and the free text in the message survive the form
		// body.
		builder.append("mobile=").append(Uri.encode(mobileList));
		builder.append("&message=").append(Uri.encode(buildMessage()));
		request.setBody(builder.toString());
		currentRequest = requester.send(request);
	}

	/***
	 * 构造“送听”消息
	 */
	final String buildMessage() {
		// Needs a logged-in user and a song; an empty receiver field falls back to the current
		// user's mdn.
		String message = messageInput.getText().toString().trim();
		String friendAccount = receiverInput.getText().toString().trim();
		if (friendAccount == null || "".equals(friendAccount)) {// 未输入好友帐号，则使用本机号码“赠听”
			friendAccount = UserSession.currentUser.mdn;
		}
		return getString(R.string.pay_from_another_preview_msg, friendAccount, song.title, message);

	}

	/***
	 * 当前用户未登陆，跳转到登陆页面
	 */
	final void checkLogin() {
		// A network type other than 1000 opens LoginActivity with request code 2, and its result
		// resumes the action in onActivityResult.
		int nettype = NetworkUtil.getNetworkType();
		if (nettype != 1000) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.activity_top_in, R.anim.activity_delay);
		} else {
			// Otherwise it reads and clears the pending login state and, if still logged out,
			// shows a waiting dialog that message 26 dismisses; cancelling it closes this screen.
			if (loginDialog == null) {
				pendingLogin = AccountRequester.getInstance().getLoginResult();
				AccountRequester.getInstance().setLoginPending(false);
				if (UserSession.currentUser == null) {
					loginDialog = DialogUtil.showDialog(this,
							getString(R.string.login_loading_note), new OnClickListener() {

								@Override
								public void onClick(View v) {
									loginDialog.dismiss();
									loginDialog = null;
									finish();
								}
							});
					return;
				}
			}
		}
	}

	/***
	 * 显示送歌确认框
	 */
	private void showSendConfirmDialog() {
		// Login is required first; the preview text comes from buildMessage and confirming it
		// calls payForOther.
		if (UserSession.currentUser == null) {
			checkLogin();
			return;
		}
		String message = messageInput.getText().toString().trim();
		String friendAccount = receiverInput.getText().toString().trim();
		if (friendAccount == null || "".equals(friendAccount)) {
			friendAccount = UserSession.currentUser.mdn;
		}
		confirmDialog = DialogUtil.showMessageDialog(this,
				getString(R.string.present_preview), buildMessage(), getString(R.string.ok),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						confirmDialog = null;
						payForOther();
					}
				});
	}

	/***
	 * 开通彩铃
	 */
	private void openCrbt() {
		// Uses the current user's mdn for both the line-id header and the key, so it must only run
		// after login.
		HttpRequest request = HttpRequestFactory.create(5028);
		request.addHeader("migu-x-up-calling-line-id",
				UserSession.currentUser.mdn);
		String mdn = UserSession.currentUser.mdn;
		long currenttimeMillis = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
		String timestep = sdf.format(currenttimeMillis);
		String key = NetworkUtil.generateRandKey(mdn, timestep);
		request.addHeader("mode", "android");
		request.addHeader("timestep", timestep);
		request.addHeader("RandKey", key);
		currentRequest = requester.send(request);
		// The progress dialog is shown after the request is sent and is dismissed by
		// onHttpResponse.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = DialogUtil.showDialog(this, getString(R.string.under_operating),
				null);
	}

	@Override
	public final void onMessageReceived(Message msg) {
		// Code 22 closes the screen; code 26 dismisses the login waiting dialog shown by
		// checkLogin.
		switch (msg.what) {
		case 22:
			finish();
			break;

		case 26:
			if (loginDialog != null) {
				loginDialog.dismiss();
				loginDialog = null;
			}
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onHttpResponse(Message msg) {

		// A missing response, no current request or a different request id ends handling before
		// any dialog changes.
		HttpResponse2 response = (HttpResponse2) msg.obj;
		if (response == null || currentRequest == null
				|| response.getRequestId() != currentRequest.getRequestId()) {
			return;
		}

		// Any matching response closes the progress dialog, whether it succeeded or failed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		switch (msg.what) {
		case 3003:
			// For a completed response, the code of the original request selects which handler
			// parses the body.
			int taskId = response.getRequest().getCode();

			ResponseParser parser = new ResponseParser(response.getBody());
			switch (taskId) {
			// Success closes the screen; on failure the server's info text is shown, or a default
			// message when it is empty.
			case 5053:
				if (ResultChecker.isSuccess(parser)) {
					ToastUtil.makeText(this, getString(R.string.pay_from_another_success),
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				}

				String text = parser.getValue("info");
				if (text == null || "".equals(text.trim())) {
					text = getString(R.string.pay_from_another_failed);
				}
				ToastUtil.makeText(this, text, Toast.LENGTH_SHORT).show();
				return;

			// Success sets crbtuser to 1 so the retried payForOther passes the crbt check; failure
			// shows the server's info in a confirm dialog.
			case 5028:
				if (ResultChecker.isSuccess(parser)) {
					UserSession.currentUser.crbtuser = 1;
					ToastUtil.makeText(this, getString(R.string.order_ring_success),
							Toast.LENGTH_LONG).show();
					payForOther();
					return;
				}
				confirmDialog = DialogUtil.showConfirmDialog(this,
						getString(R.string.dialog_title_remind), parser.getValue("info"),
						getString(R.string.ok), new OnClickListener() {

							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
								confirmDialog = null;
							}
						});
				return;

			// finish runs after both branches, so the screen closes on a failed recommend as well,
			// after the toast.
			case 5019:
				if (ResultChecker.isSuccess(parser)) {
					ToastUtil.makeText(this, getString(R.string.recommend_success),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					String text1 = parser.getValue("info");
					if (text1 == null || "".equals(text1.trim())) {
						text1 = getString(R.string.recommend_failed);
					}
					ToastUtil.makeText(this, text1, Toast.LENGTH_SHORT).show();
				}

				finish();
			}
			return;

		// These three codes open NetworkUtil's error dialog; other codes, such as 3005, leave the
		// switch with no action.
		case 3004:
			NetworkUtil.showErrorDialog(this, 3004);
			return;
		case 3006:
			NetworkUtil.showErrorDialog(this, 3006);
			return;
		case 3010:
			NetworkUtil.showErrorDialog(this, 3010);
			return;
		}

	}

	@Override
	protected void onDestroy() {
		// Removes the watcher and unregisters the same codes that onCreate registered, so this
		// activity no longer receives messages after it is destroyed.
		super.onDestroy();

		if (titleBar != null) {
			titleBar.release();
		}

		if (phoneInput != null) {
			phoneInput.removeTextChangedListener(inputWatcher);
			inputWatcher = null;
			phoneInput = null;
		}

		displayOptions = null;
		httpManager.removeListener(26, this);
		httpManager.removeListener(3003, this);
		httpManager.removeListener(3005, this);
		httpManager.removeListener(3004, this);
		httpManager.removeListener(3006, this);
		httpManager.removeListener(3010, this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Each picked contact is written as name followed by the number in angle brackets, and
		// mode 1 adds ", " after each one.
		if (choosePhoneRequestCode == requestCode) {
			if (intent != null) {
				selectedContacts = intent
						.getParcelableArrayListExtra(ChoosePhoneNumberActivity.EXTRA_SELECTED_NUMBERS);
				if (selectedContacts != null) {
					StringBuffer number = new StringBuffer();
					for (int i = 0; i < selectedContacts.size(); i++) {

						number.append(selectedContacts.get(i).getUserName());
						number.append("<"
								+ selectedContacts.get(i).getPhoneNumber()
								+ ">");
						if (sendOrPay != 2) {
							number.append(", ");
						}
						// Numbers that were both typed and picked are taken out of validNumbers so
						// they appear only once.
						if (validNumbers != null
								&& validNumbers.contains(selectedContacts.get(
										i).getPhoneNumber())) {
							validNumbers.remove(selectedContacts.get(i)
									.getPhoneNumber());
						}
					}
					StringBuilder stringBuilder=new StringBuilder();
					// Leftover typed numbers go first, each followed by a comma; typed
					// ["13800000000","13900000000"] plus the picked friend<13900000000> gives
					// "13800000000,friend<13900000000>, ".
					while (validNumbers!=null&&validNumbers.size()>0) {
						stringBuilder.append(validNumbers.remove(0)).append(",");
					}
					String validNumberStrings=stringBuilder.toString();
					String startString=validNumberStrings+number.toString();
					phoneInput.setText(startString);
				}
			}
		} else if (requestCode == 2) {
			// After a successful login, mode 2 retries payForOther; mode 1 checks the network and
			// then retries sendMusic.
			if (resultCode == RESULT_OK) {
				if (sendOrPay == 2) {
					payForOther();
				} else {
					if (UserSession.currentUser != null
							&& !ResultChecker.hasNetwork()) {
						ToastUtil.makeText(this, getString(R.string.string_function_just_china_mobile),
								Toast.LENGTH_LONG).show();
						finish();
						return;
					}
					sendMusic();
				}
			}
		}
	}

	/**
	 * These lifecycle overrides only call the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}

/*
 * Shows one ringtone's details and lets the user play it, order it as a ring back tone, buy a
 * level-3 membership, or hand it to the send screen. onResume fetches the details with request
 * 5033 on first show. Every server call stores its handle in currentRequest, and onHttpResponse
 * handles only the matching response, dispatching on its request code (5026 membership, 5028
 * opening the ring back tone service, 5042 the order, 5033 details). Ordering runs login, then the
 * eligibility check, then either a prompt leading to openCrbt or submitOrder directly; a
 * successful openCrbt answer chains into submitOrder. When login is needed, ensureLogin opens a
 * login screen whose result in onActivityResult resumes the flow chosen by loginRequestCode.
 */
package pelmezo.mobilemusic.ui.activity.order;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.player.FourGXFHelper;
import pelmezo.mobilemusic.player.IPlayer;
import pelmezo.mobilemusic.player.OnBufferingListener;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.LoginActivity;
import pelmezo.mobilemusic.ui.activity.online.MusicPayByOtherPeopleActivity;
import pelmezo.mobilemusic.ui.activity.privileges.MusicPrivilegeMemberActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;

public class SongOperateOrderOrderRing extends BaseActivity implements
		OnClickListener, HttpResponseListener {

	private CommonNothingOrNetErrorView errorView;
	private ScrollView scrollView;
	/**
	 * Application-wide component that delivers responses by message code; the listeners added in
	 * onCreate are removed in onDestroy so a destroyed page is not called back.
	 */
	private AppComponent requestManager = null;
	RequestSender requestSender = null;
	/**
	 * Handle of the last request sent; onHttpResponse processes only a response with this request
	 * id, so a new request drops any answer to an older one, and null discards late answers.
	 */
	HttpResponse2 currentRequest = null;
	private Song songInfo;
	private ImageView coverImage;
	private TextView titleView;
	private TextView singerView;
	private TextView companyView;
	private TextView summaryView;

	/**
	 * True once the details load has started or succeeded; onResume loads only while it is false,
	 * and returnToPreviousTab clears it so the page reloads when shown again.
	 */
	boolean pageLoaded = false;
	/**
	 * Login pending state saved by ensureLogin and restored if the user cancels the login wait
	 * dialog.
	 */
	boolean previousState;
	/**
	 * Request code for the login screen opened by ensureLogin: 7 continues the order, 2 the
	 * member order.
	 */
	private int loginRequestCode = 7;

	Button playButton;
	ProgressBar progressBar;

	private Button orderButton;
	private Button sendButton;

	private Button memberOrderButton;
	private TextView hintView;
	private Button privilegeButton;

	private LinearLayout memberLayout;

	/**
	 * Holds whichever progress, confirm or message dialog is current; each matched response
	 * dismisses it, and dialog buttons that start a new step clear it first.
	 */
	Dialog progressDialog;
	Dialog userInfoDialog;

	private boolean loading = false;
	/**
	 * Audio address from the details response; playback passes it to the player, and the play
	 * button is enabled only when it is non-empty.
	 */
	String songUrl = null;

	/**
	 * Extra text from the details response, handed to the send screen as its summary when present.
	 */
	private String requireTips;

	/**
	 * Created on the first play tap and reused afterwards for pause and resume; stopped and
	 * released in onDestroy.
	 */
	FourGXFHelper playerHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_operate_order_ring_layout);
		// The caller must pass the song, since loadSongInfo reads its contentid without a null
		// check.
		songInfo = getIntent().getParcelableExtra("songInfo");

		coverImage = (ImageView) findViewById(R.id.cover_image);
		titleView = (TextView) findViewById(R.id.title);
		singerView = (TextView) findViewById(R.id.singer);
		companyView = (TextView) findViewById(R.id.company);
		summaryView = (TextView) findViewById(R.id.summary);
		playButton = (Button) findViewById(R.id.play_button);
		playButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setVisibility(View.INVISIBLE);

		orderButton = (Button) findViewById(R.id.address_button);
		orderButton.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);

		hintView = (TextView) findViewById(R.id.tips);
		hintView.setText(Html.fromHtml(getString(R.string.recommend_vip_description)));
		memberOrderButton = (Button) findViewById(R.id.member_order_button);
		memberOrderButton.setOnClickListener(this);
		privilegeButton = (Button) findViewById(R.id.privilege_button);
		privilegeButton.setOnClickListener(this);

		memberLayout = (LinearLayout) findViewById(R.id.member_lay);

		// The passed cover is shown at once; the details response may replace it with its icon.
		if (songInfo != null && songInfo.img != null
				&& !"".equals(songInfo.img)) {
			
			imageLoader.displayImage(
					songInfo.img, coverImage, displayOptions);
		}
		errorView = (CommonNothingOrNetErrorView) findViewById(R.id.error_view);
		errorView.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.content_sv);
		requestManager = ((MobileMusicApplication) getApplication())
				.getSessionManager();
		requestSender = requestManager.getRequestSender();
		// 26 pairs with the case in onMessageReceived that closes the login wait dialog; the other
		// codes are handled in onHttpResponse.
		requestManager.addListener(26, this);

		requestManager.addListener(3003, this);
		requestManager.addListener(3005, this);
		requestManager.addListener(3004, this);
		requestManager.addListener(3006, this);
		requestManager.addListener(3010, this);



		// Content stays hidden until a 3003 response reveals it, so nothing but the progress
		// dialog or the error view shows while details load.
		scrollView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_button:
			// After the first tap the same helper toggles between resume and pause, with the icon
			// showing the next action.
			if (playerHelper != null) {
				if (playerHelper.paused) {
					playerHelper.resume();
					playButton.setBackgroundResource(R.drawable.icon_ring_pause);
				} else {
					playerHelper.pause();
					playButton.setBackgroundResource(R.drawable.icon_ring_play);
				}
				return;
			}
			// First tap: the button is hidden behind the spinner until the player reports it is
			// prepared, and onPlayStarted switches the icon to pause.
			playButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			playerHelper = new FourGXFHelper(this, handler);
			playerHelper.setListener(new OnBufferingListener() {
				@Override
				public void onPrepared() {
					playButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onBufferingUpdate(Object value) {

				}

				@Override
				public void onPlayStarted() {
					playButton.setBackgroundResource(R.drawable.icon_ring_pause);

				}
			});
			// play is called on a separate thread so the click handler returns without waiting; a
			// missing song object passes an empty title.
			new Thread() {
				@Override
				public void run() {
					playerHelper.play(songUrl, songInfo == null ? "" : songInfo.title);
				}
			}.start();
			break;
		case R.id.address_button:
			// Not logged in: code 7 makes onActivityResult continue this order after login. Logged
			// in but not allowed to order ringtones: a notice is shown and the page closes.
			if (UserSession.currentUser == null) {
				loginRequestCode = 7;
				ensureLogin();
			} else {
				if (UserSession.currentUser != null && !ResultChecker.canOrderRingtone()) {
					ToastUtil.makeText(this, getResources().getString(
							R.string.string_privilege_just_china_mobile), Toast.LENGTH_LONG).show();
					finish();
					return;
				} else {
					checkOrderEligibility();
				}
			}
			break;
		case R.id.send_button:
			// Sending is handed to the pay-by-other screen; sendOrPay 2 and the optional summary
			// travel with the song.
			Intent intent = new Intent(this, MusicPayByOtherPeopleActivity.class);
			intent.putExtra("songInfo", songInfo);
			intent.putExtra("sendOrPay", 2);
			if (requireTips != null)
				intent.putExtra("summary", requireTips);
			startActivity(intent);
			break;
		case R.id.error_view:
			// Retry after a network error: reload the details and hide the view; showNetworkError
			// shows it again if this attempt fails too.
			loadSongInfo();
			errorView.setVisibility(View.GONE);
			break;
		case R.id.privilege_button:
			Intent vipActivity = new Intent(this, MusicPrivilegeMemberActivity.class);
			vipActivity.putExtra("membership_grade", 3);
			startActivity(vipActivity);
			break;
		case R.id.member_order_button:
			// Same checks as the order button, but login code 2 makes onActivityResult buy the
			// membership instead.
			if (UserSession.currentUser == null) {
				loginRequestCode = 2;
				ensureLogin();
				getParent().overridePendingTransition(R.anim.activity_top_in, R.anim.activity_delay);
			} else {
				if (UserSession.currentUser != null && !ResultChecker.canOrderRingtone()) {
					ToastUtil.makeText(this, getResources().getString(
							R.string.string_privilege_just_china_mobile), Toast.LENGTH_LONG).show();
					finish();
					return;
				} else {
					submitMemberOrder();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the details (code 5033) for the passed contentid behind a progress dialog whose
	 * cancel closes the page; the 5033 case in onHttpResponse fills the views.
	 */
	private void loadSongInfo() {
		progressDialog = DialogUtil.showProgressDialog(this,
				getString(R.string.order_ring_get_info), new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});

		HttpRequest songInfoRequest = HttpRequestFactory.create(5033);
		songInfoRequest.addParam("contentid", songInfo.contentid);
		currentRequest = requestSender.send(songInfoRequest, true);
	}

	private void checkOrderEligibility() {
		// Users who are neither level-3 members nor ring back tone users are first asked to open
		// the service; confirming calls openCrbt, whose success then calls submitOrder. Everyone
		// else orders directly.
		if (UserSession.currentUser.member != 3 && UserSession.currentUser.crbtuser != 1){

			progressDialog = DialogUtil.showConfirmDialog(this, getString(R.string.order_ring_open_ringtone_title), getString(R.string.order_ring_open_ringtone_msg), false, new Dialog.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
				}
			}, getString(R.string.order_ring_open_ringtone_sure), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog = null;
					openCrbt();
				}
			}, getString(R.string.order_ring_open_ringtone_cancel));
		} else {
			submitOrder();
		}
	}

	/**
	 * Sends the order (code 5042) for the current song; the request goes out before the progress
	 * dialog appears, cancelling that dialog closes the page, and the answer is handled under case
	 * 5042.
	 */
	final void submitOrder() {
		HttpRequest request = HttpRequestFactory.create(5042);
		request.addParam("contentid", songInfo.contentid);
		String groupCode = songInfo.groupcode;
		if (groupCode != null) {
			// The literal placeholder group code is rewritten before URL encoding; other values
			// are encoded as they are, and a null group code leaves the parameter out.
			if (groupCode.equals("<unknown>")) {
				groupCode = "unknown";
			}

			request.addParam("groupcode", URLEncoder.encode(groupCode));
		}
		// The request is signed with the caller's number, a 14-digit yyyyMMddhhmmss timestamp and
		// a key built from both, so the key must come from the same date string sent in the
		// header; here the number is UserSession.callingLineId, not currentUser.mdn.
		String mdn = UserSession.callingLineId;
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = df.format(currentTime);
		String randString = NetworkUtil.generateRandKey(mdn, date);

		request.addHeader("migu-x-up-calling-line-id", mdn);
		request.addHeader("mode", "android");
		request.addHeader("randkey", randString);
		request.addHeader("TimeStep", date);

		currentRequest = requestSender.send(request);

		progressDialog = DialogUtil.showProgressDialog(this,
				getString(R.string.song_operate_order_ring_string),
				new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
	}

	/**
	 * Buys membership level 3 (code 5026, from 1). Any open dialog is dismissed first so
	 * progressDialog tracks only the new progress dialog, which gets no cancel listener; the
	 * answer is handled under case 5026.
	 */
	private void submitMemberOrder() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = DialogUtil.showProgressDialog(this,
				getString(R.string.under_operating), null);

		HttpRequest memberOrderRequest = HttpRequestFactory.create(5026);
		memberOrderRequest.addParam("member", "3");
		memberOrderRequest.addParam("from", "1");

		String mdn = UserSession.currentUser.mdn;
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = df.format(currentTime);
		String randString = NetworkUtil.generateRandKey(mdn, date);

		memberOrderRequest.addHeader("migu-x-up-calling-line-id", mdn);
		memberOrderRequest.addHeader("mode", "android");
		// These header names are set as timestep and RandKey, spelled differently from those in
		// submitOrder.
		memberOrderRequest.addHeader("timestep", date);
		memberOrderRequest.addHeader("RandKey", randString);

		currentRequest = requestSender.send(memberOrderRequest);
	}

	/**
	 * Swaps the content for the error view (type 1); tapping it reloads the details through
	 * onClick.
	 */
	private void showNetworkError() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		scrollView.setVisibility(View.GONE);
		errorView.setType(1);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * When getNetworkType is not 1000 it opens the login screen for a result under
	 * loginRequestCode. Otherwise, unless a wait dialog is already up, it saves and clears the
	 * login pending state and shows a wait dialog while no user is set; message 26 closes that
	 * dialog, and cancelling it restores the saved state and closes the page.
	 */
	private void ensureLogin() {
		if (NetworkUtil.getNetworkType() != 1000) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, loginRequestCode);
			overridePendingTransition(R.anim.activity_top_in, R.anim.activity_delay);
		} else if (userInfoDialog == null) {
			previousState = AccountRequester.getInstance().getLoginResult();
			AccountRequester.getInstance().setLoginPending(false);
			if (UserSession.currentUser == null) {
				userInfoDialog = DialogUtil.showProgressDialog(this,
						getString(R.string.login_loading_note),
						new OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {
								userInfoDialog = null;
								finish();
								AccountRequester.getInstance().setLoginPending(previousState);
							}
						});
			}
		}
	}

	// Closes the page when it is the only tab, otherwise switches back to the previous tab
	private void returnToPreviousTab() {
		if (SongOperateOrderActivity.startTab == 1) {
			finish();
			return;
		}
		// Clearing pageLoaded makes onResume fetch the details again when this tab returns; with
		// startTab 3 the host switches to tab index 2.
		pageLoaded = false;
		((TabActivity) getParent()).getTabHost().setCurrentTab(SongOperateOrderActivity.startTab - 1);
	}

	// Opens the coloured ring back tone service for the current user
	private void openCrbt() {
		// Requests the ring back tone service (code 5028) signed with the user's number; success
		// marks the user as a service user and continues with submitOrder.
		HttpRequest crbtRequest = HttpRequestFactory.create(5028);
		crbtRequest.addHeader("migu-x-up-calling-line-id", UserSession.currentUser.mdn);
		String mdn = UserSession.currentUser.mdn;
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = df.format(currentTime);
		String randString = NetworkUtil.generateRandKey(mdn, date);

		crbtRequest.addHeader("mode", "android");
		crbtRequest.addHeader("timestep", date);
		crbtRequest.addHeader("RandKey", randString);

		currentRequest = requestSender.send(crbtRequest);
		progressDialog = DialogUtil.showProgressDialog(this,
				getString(R.string.under_operating), null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful login continues. A user who still may not order ringtones gets a
		// notice worded for the order (code 7) or the membership (code 2), and the page closes.
		if (resultCode == RESULT_OK) {
			if (UserSession.currentUser != null && !ResultChecker.canOrderRingtone()) {
				int id;
				if (requestCode == 7) {
					id = R.string.string_function_just_china_mobile;
				} else {
					id = R.string.string_privilege_just_china_mobile;
				}
				ToastUtil.makeText(this, getString(id), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			switch (requestCode) {
			case 2:
				// The membership is bought only if the newly logged-in user is not already level
				// 3.
				if (UserSession.currentUser != null
						&& UserSession.currentUser.member != 3) {
					submitMemberOrder();
				}
				break;
			case 7:
				checkOrderEligibility();
				break;

			}
		}
	}

	@Override
	public void onHttpResponse(Message msg) {
		// Responses to other requests, or arriving after currentRequest was cleared, are ignored;
		// a matched one clears currentRequest so it is handled once.
		HttpResponse2 response = (HttpResponse2) msg.obj;
		if (response == null || currentRequest == null || 
				response.getRequestId() != currentRequest.getRequestId())
			return;
		if (currentRequest != null) {
			currentRequest = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		switch (msg.what) {
		case 3003:
			// Any 3003 response reveals the content and hides the error view before the
			// per-request handling.
			scrollView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			int requestType = response.getRequest().getCode();
			ResponseParser parser = new ResponseParser(response.getBody());
			switch (requestType) {
			case 5026:
				if (ResultChecker.isSuccess(parser)) {
					// Success records level 3 locally, so the member panel ends hidden here and in
					// onResume, then the details are reloaded.
					UserSession.currentUser.member = 3;
					ToastUtil.makeText(this,
							getString(R.string.open_meber_special_meber_success), Toast.LENGTH_LONG).show();
					memberLayout.setVisibility(View.VISIBLE);
					if (UserSession.currentUser != null && UserSession.currentUser.member == 3) {
						memberLayout.setVisibility(View.GONE);
					}
					loadSongInfo();
					return;
				}
				String result = parser.getValue("code");
				// Code 2016 is handled like success, without the toast.
				if (result != null && "2016".equals(result)){
					UserSession.currentUser.member = 3;
					memberLayout.setVisibility(View.GONE);
					loadSongInfo();
					return;
				}
				result = parser.getValue("info");
				progressDialog = DialogUtil.showMessageDialog(this,
						getString(R.string.dialog_title_remind), result,
						getString(R.string.ok), new Dialog.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								progressDialog = null;
							}
						});
				break;
			case 5028:
				if (ResultChecker.isSuccess(parser)) {
					// The service is now open, so the order continues at once with submitOrder.
					UserSession.currentUser.crbtuser = 1;
					ToastUtil.makeImageToast(this, R.drawable.toast_order_success).show();
					submitOrder();
					return;
				}
				String crbtStatus = parser.getValue("code");
				// Code 301034 still marks the user as a service user, so the next order tap skips
				// the open-service prompt; the server's info is shown either way.
				if (crbtStatus != null && crbtStatus.equals("301034")) {
					UserSession.currentUser.crbtuser = 1;
				}
				ToastUtil.makeText(this, parser.getValue("info"), Toast.LENGTH_SHORT)
						.show();
				break;
			case 5042:
				// A successful order shows the server's message and closes the page; codes 302011,
				// 303023, 302019 and 301001 have their own branches below, and any other code gets
				// the generic failure dialog.
				if (ResultChecker.isSuccess(parser)) {
					ToastUtil.makeText(this, parser.getValue("info"), Toast.LENGTH_SHORT)
							.show();
					finish();
					return;
				}
				String status = parser.getValue("code");
				// 302011 ends like success: message, then the page closes.
				if (status != null && status.equals("302011")) {
					ToastUtil.makeText(this, parser.getValue("info"), Toast.LENGTH_LONG)
							.show();
					finish();
				} else if (status != null && status.equals("303023")) {
					progressDialog = DialogUtil.showConfirmDialog(
							this,
							getString(R.string.title_information_common),
							getString(R.string.order_ring_max_rings), true,
							new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
								}
							}, getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}, getString(R.string.cancel));

				} else if (status != null && status.equals("302019")) {
					ToastUtil.makeText(this, parser.getValue("info"), Toast.LENGTH_SHORT)
							.show();
					progressDialog = DialogUtil.showMessageDialog(
							this,
							getString(R.string.order_ring_title),
							parser.getValue("info"),
							getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				} else if (status != null && status.equals("301001")) {
					// 301001 offers to open the ring back tone service, the same prompt as
					// checkOrderEligibility.
					progressDialog = DialogUtil.showConfirmDialog(this, getString(R.string.order_ring_open_ringtone_title),
							getString(R.string.order_ring_open_ringtone_msg), false, new Dialog.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface arg0) {
								}
							}, getString(R.string.order_ring_open_ringtone_sure), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									progressDialog = null;
									openCrbt();
								}
							}, getString(R.string.order_ring_open_ringtone_cancel));
				} else {
					progressDialog = DialogUtil.showConfirmDialog(
							this,
							getString(R.string.order_ring_title),
							getString(R.string.order_ring_failed),
							false,
							new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
								}
							}, getString(R.string.retry),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}, getString(R.string.order_ring_open_ringtone_cancel));
				}
				break;
			case 5033:
				// Only code 000000 fills the page; another non-null code shows the server info and
				// OK leaves through returnToPreviousTab, while a missing code leaves the page as
				// it is.
				status = parser.getValue("code");
				if (status != null) {
					if (status.equals("000000")) {
						pageLoaded = true;
						// Non-empty values overwrite both the view and the passed song object, so
						// the send screen gets the server's title, singer, company and cover; an
						// empty title falls back to the passed one, while an empty singer or
						// company leaves the view unchanged.
						String song = parser.getValue("song");
						if (song != null && !song.equals("")) {
							songInfo.title = song;
							titleView.setText(song);
						} else {
							titleView.setText(songInfo.title);
						}
						String singer = parser.getValue("singer");
						if (singer != null && !singer.equals("")) {
							songInfo.singer = singer;
							singerView.setText(singer);
						}
						String company = parser.getValue("copyright");
						if (company != null && !company.equals("")) {
							songInfo.company = company;
							companyView.setText(company);
						}
						String summary = parser.getValue("summary");
						if (summary != null && !summary.equals("")) {
							summaryView.setText(summary.trim());
						}
						// The play button is enabled only for a non-empty URL; otherwise it keeps
						// its layout state.
						songUrl = parser.getValue("url");
						if (songUrl != null
								&& !songUrl.equals("")) {
							playButton.setEnabled(true);
							playButton.setBackgroundResource(R.drawable.icon_ring_play);
						}
						if(imageLoader!=null){
						String cover = parser.getValue("icon");
						if (cover != null && !cover.equals("")) {
							
							imageLoader.displayImage(
									cover, coverImage, displayOptions);
							songInfo.img = cover;
						}
						}
						requireTips = parser.getValue("require_tips");
					} else {
						String info = parser.getValue("info");
						progressDialog = DialogUtil.showMessageDialog(this,
								getString(R.string.title_information_common), info,
								getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										returnToPreviousTab();
									}
								});
					}
				}
				break;
			}
			break;
		case 3006:
			// Network failures (3006, 3010, 3004) show an error dialog on the parent activity and
			// swap the content for the error view.
			NetworkUtil.showErrorDialog(getParent(),
					3006);
			showNetworkError();
			break;
		case 3010:
			NetworkUtil
					.showErrorDialog(getParent(),
							3010);
			showNetworkError();
			break;
		case 3004:
			NetworkUtil.showErrorDialog(getParent(),
					3004);
			showNetworkError();
			break;
		}
	}

	@Override
	public void onMessageReceived(Message msg) {
		switch (msg.what) {
		// 22 closes the page; 26 ends the login wait shown by ensureLogin.
		case 22:
			finish();
			break;

		case 26:
			if (userInfoDialog != null) {
				userInfoDialog.dismiss();
				userInfoDialog = null;
			}
			break;
		}
	}

	/**
	 * Receives player events from the helper made on the first play tap; completion resets the
	 * icon to play, and errors other than the format error change nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IPlayer.MEDIA_ERROR:
				if (msg.arg1 != IPlayer.FORMAT_ERROR_TYPE) {
					return;
				}
				// a format error resets the play button like a finished playback
			case IPlayer.MEDIA_COMPLETE:
				playButton.setBackgroundResource(R.drawable.icon_ring_play);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Clearing currentRequest first makes any response that still arrives get dropped before
		// it reaches the views nulled below.
		currentRequest = null;
		super.onDestroy();
		requestManager.removeListener(26, this);
		requestManager.removeListener(3003, this);
		requestManager.removeListener(3005, this);
		requestManager.removeListener(3004, this);
		requestManager.removeListener(3006, this);
		requestManager.removeListener(3010,
				this);

		// The player is stopped and released so playback ends with the page.
		if (playerHelper != null) {
			playerHelper.stop();
			playerHelper.release();
			playerHelper = null;
		}
		this.errorView = null;
		this.scrollView = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the page pauses playback and shows the play icon; since the helper still exists,
		// the next tap goes to the pause/resume toggle.
		if (playerHelper != null) {
			playerHelper.pause();
		}
		progressBar.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.VISIBLE);
		playButton.setBackgroundResource(R.drawable.icon_ring_play);
	}

	@Override
	protected void onResume() {
		// Details load on the first resume or after returnToPreviousTab; the member panel is
		// re-evaluated from the shared UserSession on every resume.
		if (!pageLoaded) {
			pageLoaded = true;
			loadSongInfo();
		}
		memberLayout.setVisibility(View.VISIBLE);
		if (UserSession.currentUser != null && UserSession.currentUser.member == 3) {
			memberLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}
}

/*
 * Shows the member privilege page. It fetches member info with request code 5025 and, through the
 * session-manager callback, turns the reply into a description, a rights list and a cancel prompt,
 * then redraws the action button, member card and badges. The action button either starts a login
 * (LoginActivity for result 2, or a progress dialog that waits for event 26) or sends the apply
 * request 5026. On success that request sets UserSession.currentUser.member, broadcasts message 26
 * through the player manager and fetches member info again. Only the response held in `request` is
 * handled, and onResume compares the session's member level with memberLevel to decide whether to
 * fetch again.
 */
package pelmezo.mobilemusic.ui.activity.privileges;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.event.EventListener;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.item.MemberInfoRightItem;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.LoginActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicWebViewActiviy;
import pelmezo.mobilemusic.ui.adapter.RightsAdapter;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.List;


/**
 * Registers with the session manager for HTTP callbacks and event 26, and handles clicks on the
 * three privilege tiles, the action button, the retry view and the rights grid items.
 */
public class MusicPrivilegeActivity extends BaseActivity implements OnClickListener, OnItemClickListener, HttpResponseListener, EventListener {
	private RelativeLayout ringLayout;
	private RelativeLayout onlineLayout;
	private RelativeLayout monthlyLayout;
	private TitleBarView titleBar;
	private TextView usernameText;
	private TextView ringBadgeText;
	private TextView orderBadgeText;
	private TextView qqOrderBadgeText;
	private TextView memberLevelText;
	private ImageView memberIcon;
	/**
	 * Set by a tile click in onClick, then started and cleared at the end of that same call; null
	 * means no navigation.
	 */
	private Intent nextIntent;
	private LinearLayout memberInfoLayout;
	/**
	 * Handle of the pending request. onHttpResponse accepts only a reply with the same request id,
	 * so each new send makes replies to earlier sends be dropped.
	 */
	private HttpResponse2 request = null;
	private GridView rightsGrid;
	private RightsAdapter rightsAdapter;
	private TextView descriptionText;
	private Button actionButton;
	private Button headerButton = null;
	private ImageView leftBannerImage, rightBannerImage;
	
	private String description;
	private String cancelPrompt;
	/**
	 * MemberInfoRightItem entries from the last member-info reply; they back both the grid adapter
	 * and the position lookups in onItemClick.
	 */
	private List rights;
	/**
	 * Recomputed by updateActionViews and false only when the user is member 3. It decides whether
	 * a successful reply sets the member level to 3 or 0, and whether applySuperMember may run.
	 */
	private boolean canSubscribe = true;
	/**
	 * Holds either the apply progress dialog or an alert. Any matching reply dismisses it, and the
	 * OK handler of each alert clears it.
	 */
	Dialog loadingDialog;
	Dialog loginDialog;
	/**
	 * waitingForLogin is set when the login-wait dialog opens. previousFlag keeps the
	 * AccountRequester login result from before setLoginPending(false), so cancelling the dialog
	 * can restore it.
	 */
	boolean waitingForLogin;
	boolean previousFlag;
	/**
	 * Read from the "isfromnorification" extra; it makes the back key open MobileMusicActivity
	 * instead of just closing this page.
	 */
	boolean fromNotification = false;
	private CommonNothingOrNetErrorView errorView;
	private LinearLayout contentLayout;
	private FrameLayout loadingLayout;
	/**
	 * Member level last seen, or -1 when no user is logged in; onResume compares it with the
	 * current level to decide whether to fetch again.
	 */
	private int memberLevel;
	
	/**
	 * Passed to HttpRequestFactory.create and read back through getRequest().getCode() to route
	 * successful replies.
	 */
	private static final int XML_GET_MEMBER_INFO = 5025;
	private static final int XML_QUERY_MEMBER_INFO = 5027;
	private static final int XML_APPLY_MEMBER_SVIP = 5026;
	
	/**
	 * Session manager taken from the application; it supplies the RequestSender and the listener
	 * registry used in onCreate and onDestroy.
	 */
	private AppComponent messageCenter = null;
	private RequestSender requestManager = null;
	
	@Override
	public final void onHttpResponse(Message msg) {
		// The listeners are shared with other senders, so only a reply whose id matches the
		// pending request goes on to clear the loading state.
		HttpResponse2 http = (HttpResponse2) msg.obj;
		if (http == null || request == null || http.getRequestId() != request.getRequestId()) {
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingLayout.setVisibility(View.GONE);

		// request is cleared before the switch, so a requestMemberInfo call inside the switch
		// installs a new pending request that stays in place.
		if (request != null) {
			request = null;
		}
		switch (msg.what) {
		case 3003:
			int xmlId = http.getRequest().getCode();
			ResponseParser parser = new ResponseParser(http.getBody());
			// A body that does not parse shows an alert and leaves the views as they are; on the
			// first load the error view therefore stays visible.
			if (parser.getRoot() == null) {
				loadingDialog = DialogUtil.showAlertDialog(this, getText(R.string.title_information_common), getText(R.string.fail_to_parse_xml_common), getText(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								loadingDialog = null;
							}
						});
				return;
			}
			// A success hides the error view and shows the content, which is how a retry from the
			// error view reveals the page.
			if (ResultChecker.isSuccess(parser)) {
				errorView.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				switch (xmlId) {
				// updateActionViews runs first so that canSubscribe and the grid reflect the new
				// fields; the member card and badges then read UserSession.
				case XML_GET_MEMBER_INFO:
					description = parser.getValue("description");
					rights = parser.getList("right", MemberInfoRightItem.class);
					cancelPrompt = parser.getValue("cancel_prompt");					
					updateActionViews();
					updateMemberInfo();
					updatePrivilegeBadges();
					break;
				case XML_APPLY_MEMBER_SVIP:
				case XML_QUERY_MEMBER_INFO:
					// canSubscribe still holds the state from before the request. For example, a
					// non-member has canSubscribe true, so a success sets member 3 and shows the
					// success toast; a member 3 user has it false, so a success sets member 0.
					if(canSubscribe) {
						UserSession.currentUser.member = 3;
						ToastUtil.makeImageToast(MusicPrivilegeActivity.this, R.drawable.toast_order_success).show();
					}
					else {
						UserSession.currentUser.member = 0;
					}
					
					// Message 26 goes out through the player manager's dispatcher, and member info
					// is then fetched again so the page redraws from the server's data.
					MessageDispatcher messageDispatcher = MobileMusicApplication.getInstance().getPlayerManager();
					messageDispatcher.sendMessage(messageDispatcher.obtainMessage(26));
					
					requestMemberInfo();
					
					break;
				}
			}
			else {
				// On apply, failure code "2016" is handled like success: member is set to 3,
				// updateActionViews draws the subscribed style (canSubscribe false) and member
				// info is fetched again. Any other failure shows the server's "info" text.
				String code = parser.getValue("code");
				if(xmlId == XML_APPLY_MEMBER_SVIP && code != null && "2016".equals(code)) {
					UserSession.currentUser.member = 3;
					updateActionViews();
					requestMemberInfo();
				}
				else {
					loadingDialog = DialogUtil.showAlertDialog(this, getString(R.string.dialog_title_remind), parser.getValue("info"), getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									loadingDialog = null;
								}
							});
				}
			}
			break;
		// Cases 3004 and 3006 only show a fixed alert. A 3005 message has no case, so it only gets
		// the dismiss and hide steps above.
		case 3004:
			loadingDialog = DialogUtil.showAlertDialog(this, getText(R.string.title_information_common), getText(R.string.getfail_data_error_common), getText(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadingDialog = null;
						}
					});
			break;
		case 3006:
			loadingDialog = DialogUtil.showAlertDialog(this, getText(R.string.title_information_common), getText(R.string.connect_timeout_common), getText(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadingDialog = null;
						}
					});
			break;
		case 3010:
			// Shows error view type 1 but leaves contentLayout as it was.
			errorView.setType(1);
			errorView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void onMessageReceived(Message msg) {
		switch(msg.what) {
		case 26:
			// Event 26 always closes the login-wait dialog, even when this page is not waiting for
			// a login.
			if(loginDialog != null) {
				loginDialog.dismiss();
				loginDialog = null;
			}
			
			// waitingForLogin is set only by the login-wait dialog and cleared by cancelling it or
			// once a logged-in user is seen here, so later event 26 broadcasts skip this branch.
			if(waitingForLogin && UserSession.currentUser != null) {
				waitingForLogin = false;
				// With flag 1, a member 3 or above only fetches again; otherwise the subscription
				// is sent when canSubscribe allows it. Any other flag shows a fixed toast saying
				// the user's region does not support the special membership.
				if(UserSession.currentUser.flag == 1) {
					if(UserSession.currentUser.member >= 3) {
						requestMemberInfo();
						return;
					}
					if(canSubscribe) {
						applySuperMember();
						return;
					}
				}
				else {
					ToastUtil.makeText(this, "您所在的区域暂不支持特级会员业务", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch(requestCode) {
			case 2:
				boolean oldCanSubscribe = canSubscribe;
				if(UserSession.currentUser != null) {
					memberLevel = UserSession.currentUser.member;
				}
				updateActionViews();
				// If the login changed canSubscribe, for example by logging in a member 3 user, a
				// fetch is enough. Otherwise the subscription continues as in the event 26 path,
				// with checkUserEligible gating the region toast.
				if(oldCanSubscribe != canSubscribe) {
					requestMemberInfo();
				}
				else {
					if(UserSession.currentUser != null) {
						if(UserSession.currentUser.flag == 1) {
							if(UserSession.currentUser.member >= 3) {
								requestMemberInfo();
								return;
							}
							if(canSubscribe) {
								applySuperMember();
								return;
							}
						}
						else {
							if(checkUserEligible()) {
								ToastUtil.makeText(this, "您所在的区域暂不支持特级会员业务", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// When NetworkUtil reports type 999, every click is answered with a no-network toast and
		// nothing else happens.
		if (NetworkUtil.getNetworkType() == 999) {
			ToastUtil.makeText(this, getText(R.string.network_no_net), Toast.LENGTH_SHORT).show();
		} else {
			switch (v.getId()) {
			case R.id.free_trial_ring_privileges:
				// The ring and monthly tiles require eligibility (checkUserEligible shows a toast
				// on failure). The online-music tile always opens, and the state extra 1 versus 0
				// picks the mode of the activity both tiles share.
				if(checkUserEligible()) {
					nextIntent = new Intent(this, MusicPrivilegeRingOrOnlineMusicActivity.class);
					nextIntent.putExtra("music_privilege_state", 0);
				}
				break;
			case R.id.free_trial_online_music_privileges:
				nextIntent = new Intent(this, MusicPrivilegeRingOrOnlineMusicActivity.class);
				nextIntent.putExtra("music_privilege_state", 1);
				break;
			case R.id.download_monthly_payment_privileges:
				if(checkUserEligible()) {
					nextIntent = new Intent(this, MusicPrivilegeDownloadMonthlyPaymentActivity.class);
				}
				break;
			case R.id.ensure_btn:
				// The ensure button never navigates. With no user and a network type other than
				// 1000, it opens LoginActivity for result 2. With type 1000 it opens a cancelable
				// progress dialog and waits for event 26, at most one at a time.
				nextIntent = null;
				if(UserSession.currentUser == null) {
					if(NetworkUtil.getNetworkType() != 1000) {
						startActivityForResult(new Intent(this, LoginActivity.class), 2);
						overridePendingTransition(R.anim.activity_top_in, R.anim.activity_delay);
						break;
					}
					if(loginDialog == null) {
						waitingForLogin = true;
						previousFlag = AccountRequester.getInstance().getLoginResult();
						AccountRequester.getInstance().setLoginPending(false);
						if(UserSession.currentUser == null) {
							loginDialog = DialogUtil.showProgressDialog(this, getString(R.string.login_loading_note), new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									loginDialog = null;
									waitingForLogin = false;
									AccountRequester.getInstance().setLoginPending(previousFlag);
								}
							});
						}
					}
					break;
				}
				
				// A logged-in user with flag 1 subscribes only while canSubscribe is true; other
				// flags get the region toast after passing the eligibility check.
				if(UserSession.currentUser.flag == 1) {
					if(canSubscribe) {
						applySuperMember();
					}
				}
				else {
					if(checkUserEligible()) {
						ToastUtil.makeText(this, "您所在的区域暂不支持特级会员业务", Toast.LENGTH_SHORT).show();
					}
				}
				
				break;
			case R.id.loading_btn:
				// loading_btn is the id of the error view, so tapping it retries the fetch.
				requestMemberInfo();
				break;
			}
			if (nextIntent != null) {
				startActivity(nextIntent);
				nextIntent = null;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The page starts with the error view shown and the content hidden until the first
		// successful reply. Listeners are registered before requestMemberInfo so that its reply is
		// not missed.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_online_music_right_layout);

		titleBar = (TitleBarView) this.findViewById(R.id.music_privileges_layout_header);
		titleBar.setButtons(0);
		titleBar.setTitle(R.string.meun_prerogative_item);
		titleBar.setShowNetWorkSetting(true);
		titleBar.setBackBtnOnClickListner(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ringLayout = (RelativeLayout) this.findViewById(R.id.free_trial_ring_privileges);
		onlineLayout = (RelativeLayout) this.findViewById(R.id.free_trial_online_music_privileges);
		monthlyLayout = (RelativeLayout) this.findViewById(R.id.download_monthly_payment_privileges);
		leftBannerImage = (ImageView) findViewById(R.id.free_trial_ring_privileges_recommend);
		rightBannerImage = (ImageView) findViewById(R.id.download_monthly_recommend);
		memberInfoLayout = (LinearLayout) findViewById(R.id.member_info);
		
		messageCenter = ((MobileMusicApplication)getApplication()).getSessionManager();
		requestManager = messageCenter.getRequestSender();
		// These registrations must match the removals in onDestroy.
		messageCenter.addListener(3003, this);
		messageCenter.addListener(3005, this);
		messageCenter.addListener(3004, this);
		messageCenter.addListener(3006, this);
		messageCenter.addListener(3010, this);
		messageCenter.addListener(26, this);
		
		usernameText = (TextView) this.findViewById(R.id.member_name);
		memberLevelText = (TextView) this.findViewById(R.id.member_level);
		memberIcon = (ImageView) findViewById(R.id.member_icon);

		ringLayout.setOnClickListener(this);
		onlineLayout.setOnClickListener(this);
		monthlyLayout.setOnClickListener(this);
		ringBadgeText = (TextView) findViewById(R.id.is_open_ring);
		orderBadgeText = (TextView) findViewById(R.id.is_open_order_music);
		qqOrderBadgeText = (TextView) findViewById(R.id.is_open_download_monthly_payment);
		rightsGrid = (GridView) findViewById(R.id.member_info_right_grid);
		errorView = (CommonNothingOrNetErrorView) findViewById(R.id.loading_btn);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
		errorView.setVisibility(View.VISIBLE);
		errorView.setOnClickListener(this);
		contentLayout.setVisibility(View.GONE);
		
		descriptionText = (TextView) findViewById(R.id.member_info_description);
		
		actionButton = (Button) findViewById(R.id.ensure_btn);
		actionButton.setOnClickListener(this);		
		
		// With this snapshot, the onResume that follows onCreate sees the same level (or -1 for
		// both) and does not start a second fetch.
		if(UserSession.currentUser != null) {
			memberLevel = UserSession.currentUser.member;
		}
		else {
			memberLevel = -1;
		}

		headerButton = (Button) findViewById(R.id.privilege_header_btn);
		headerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Intent intent = getIntent();
		fromNotification = intent.getBooleanExtra("isfromnorification", false);

		requestMemberInfo();
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed before super.onDestroy so that no callbacks reach the destroyed
		// page; titleBar is released before its reference is dropped.
		ringLayout = null;
		onlineLayout = null;
		monthlyLayout = null;
		titleBar.release();
		titleBar = null;
		usernameText = null;
		ringBadgeText = null;
		orderBadgeText = null;
		qqOrderBadgeText = null;
		memberLevelText = null;
		memberIcon = null;
		nextIntent = null;
		memberInfoLayout = null;
		messageCenter.removeListener(3003, this);
		messageCenter.removeListener(3005, this);
		messageCenter.removeListener(3004, this);
		messageCenter.removeListener(3006, this);
		messageCenter.removeListener(3010, this);
		messageCenter.removeListener(26, this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions past the end of rights and blank urls are ignored; any other url opens in the
		// web view with the privilege title.
		if(rights == null || rights.size() <= position) return;
		String url = ((MemberInfoRightItem) rights.get(position)).url;
		if (url == null || "".equals(url.trim())) {
			return;
		}
		Intent intent = new Intent(MusicPrivilegeActivity.this, MobileMusicWebViewActiviy.class);
		intent.putExtra("title", getString(R.string.privilege_title));
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	/**
	 * Always sends code 5025 with member=3, adding the calling-line header only for a logged-in
	 * user. Replacing request means a reply to an earlier fetch still in flight is dropped.
	 */
	private void requestMemberInfo() {
		
		HttpRequest httpRequest;
		
		httpRequest = HttpRequestFactory.create(XML_GET_MEMBER_INFO);
		httpRequest.addParam("member", "3");
		
		if(UserSession.currentUser != null) {
			httpRequest.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
		}
		
		request = requestManager.send(httpRequest);
		// The loading layout stays visible until the next matching reply hides it.
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reads UserSession.currentUser.mdn, so a user must be logged in; every caller checks this
	 * first.
	 */
	private void applySuperMember() {
		HttpRequest httpRequest;
		
		httpRequest = HttpRequestFactory.create(XML_APPLY_MEMBER_SVIP);
		
		httpRequest.addParam("member", "3");
		httpRequest.addParam("info", "6");
		
		String mdn = UserSession.currentUser.mdn;
		long timestamp = System.currentTimeMillis();
		// hh is the 1–12 clock hour, so 14:05:09 is written as 020509 in the time part.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
		String timestamp_date = format.format(timestamp);
		// RandKey is derived from mdn and this same timestamp string, and both go out as headers,
		// so they must come from one timestamp_date value.
		String randKey = NetworkUtil.generateRandKey(mdn, timestamp_date);
		
		httpRequest.addHeader("migu-x-up-calling-line-id", mdn);
		httpRequest.addHeader("mode", "android");
		httpRequest.addHeader("timestep", timestamp_date);
		httpRequest.addHeader("RandKey", randKey);
		
		request = requestManager.send(httpRequest);
		// The progress dialog has no cancel listener; onHttpResponse dismisses it when the
		// matching reply arrives.
		loadingDialog = DialogUtil.showProgressDialog(this, getString(R.string.under_operating), null);
	}
	
	/**
	 * Levels 0 to 3 each pick a text, icon and background. Any other level keeps the card's
	 * previous look, and a logged-out session hides the card.
	 */
	private void updateMemberInfo() {
		if(UserSession.currentUser != null) {
			memberInfoLayout.setVisibility(View.VISIBLE);
			usernameText.setText(UserSession.currentUser.username);
			switch(UserSession.currentUser.member) {
			case 3:
				memberLevelText.setText(R.string.string_special_member);
				memberIcon.setImageResource(R.drawable.privilege_member_icon_level3);
				memberInfoLayout.setBackgroundResource(R.drawable.privilege_member_bg_level3);
				break;
			case 1:
				memberLevelText.setText(R.string.string_ordinary_of_member);
				memberIcon.setImageResource(R.drawable.privilege_member_icon_level1);
				memberInfoLayout.setBackgroundResource(R.drawable.privilege_member_bg_level1);
				break;
			case 2:
				memberLevelText.setText(R.string.string_high_level_of_member);
				memberIcon.setImageResource(R.drawable.privilege_member_icon_level2);
				memberInfoLayout.setBackgroundResource(R.drawable.privilege_member_bg_level2);
				break;
			case 0:
				memberLevelText.setText(R.string.string_no_level_of_member);
				memberIcon.setImageResource(R.drawable.privilege_member_icon_level0);
				memberInfoLayout.setBackgroundResource(R.drawable.privilege_member_bg_level0);
				break;
			}
		}
		else {
			memberInfoLayout.setVisibility(View.GONE);
		}
	}
	
	private void updatePrivilegeBadges() {
		// All three badges start hidden and are shown per flag, then the member level overrides
		// them. Levels 2 and 3 show a free-open status whatever the flags are; levels 0 and 1
		// change the text only when the matching flag is 1.
		ringBadgeText.setVisibility(View.INVISIBLE);
		orderBadgeText.setVisibility(View.INVISIBLE);
		qqOrderBadgeText.setVisibility(View.INVISIBLE);
		if(UserSession.currentUser == null) {
			return;
		}
		if(UserSession.currentUser.crbtuser == 1) {
			ringBadgeText.setVisibility(View.VISIBLE);
		}
		else {
			ringBadgeText.setVisibility(View.INVISIBLE);
		}
		if(UserSession.currentUser.order == 1) {
			orderBadgeText.setVisibility(View.VISIBLE);
		}
		else {
			orderBadgeText.setVisibility(View.INVISIBLE);
		}
		if(UserSession.currentUser.qqorder2 == 1) {
			qqOrderBadgeText.setVisibility(View.VISIBLE);
		}
		else {
			qqOrderBadgeText.setVisibility(View.INVISIBLE);
		}
		switch(UserSession.currentUser.member) {
		case 0:
			if(UserSession.currentUser.order == 1) {	
				orderBadgeText.setVisibility(View.VISIBLE);
				orderBadgeText.setText(R.string.string_open_status);
			}
			if(UserSession.currentUser.qqorder2 == 1) {
				qqOrderBadgeText.setVisibility(View.VISIBLE);
				qqOrderBadgeText.setText(R.string.string_open_status);
			}
			break;
		case 1:
			if(UserSession.currentUser.crbtuser == 1) {
				ringBadgeText.setVisibility(View.VISIBLE);	
				ringBadgeText.setText(R.string.string_open_status);
			}
			break;
		case 2:
			orderBadgeText.setVisibility(View.VISIBLE);
			orderBadgeText.setText(R.string.string_free_open_status);
			
			break;
		case 3:
			ringBadgeText.setVisibility(View.VISIBLE);	
			ringBadgeText.setText(R.string.string_free_open_status);
			orderBadgeText.setVisibility(View.VISIBLE);
			orderBadgeText.setText(R.string.string_free_open_status);
			qqOrderBadgeText.setVisibility(View.VISIBLE);
			qqOrderBadgeText.setText(R.string.string_free_open_status);
			break;
		}
	}
	
	private void updateActionViews() {
		// canSubscribe is set back to true on every call and turned false only for member 3. In
		// that case the button becomes left-aligned grey cancel-prompt text with no background,
		// and it cannot be clicked.
		descriptionText.setText(description);
		canSubscribe = true;
		if(UserSession.currentUser != null) {
			if(UserSession.currentUser.member == 3) {
				actionButton.setText(cancelPrompt);
				actionButton.setTextColor(getResources().getColor(R.color.text_color_B4B4B4));
				actionButton.setTextSize(15);
				actionButton.setClickable(false);
				actionButton.setGravity(Gravity.LEFT);
				actionButton.setBackgroundDrawable(null);
				descriptionText.setBackgroundDrawable(null);
				canSubscribe = false;
			}
			else {
				actionButton.setClickable(true);
				actionButton.setText(R.string.btn_open);
				actionButton.setGravity(Gravity.CENTER);
				actionButton.setTextColor(getResources().getColor(R.color.white));
				actionButton.setTextSize(20);
				actionButton.setBackgroundResource(R.drawable.privilege_ensure_btn_bg);
				descriptionText.setBackgroundResource(R.drawable.privilege_description_bg);
			}
		}
		else {
			// The logged-out branch restyles the button but leaves the description background as
			// it was.
			actionButton.setClickable(true);
			actionButton.setText(R.string.btn_open);
			actionButton.setGravity(Gravity.CENTER);
			actionButton.setTextColor(getResources().getColor(R.color.white));
			actionButton.setTextSize(20);
			actionButton.setBackgroundResource(R.drawable.privilege_ensure_btn_bg);
		}
		if(rights != null) {
			// The adapter is rebuilt from rights on each call, so the grid always matches the last
			// reply.
			rightsAdapter = new RightsAdapter(this, rights, 1);
			rightsGrid.setAdapter(rightsAdapter);
			rightsGrid.setOnItemClickListener(this);
			// size the grid so all rows of three items fit without scrolling
			GridView gridView = rightsGrid;
			ListAdapter listAdapter = gridView.getAdapter();
			if (listAdapter != null) {
				// rows is the item count divided by three, rounded up: 7 items give 1 + 6/3 = 3
				// rows, and 3 items give 1.
				int rows = 1 + (-1 + listAdapter.getCount()) / 3;
				View listItem = listAdapter.getView(0, null, gridView);
				// A measure spec of 0 is UNSPECIFIED, which gives the first item's natural height;
				// every row is taken to have that height. For example, 7 items of 100 px give 300
				// plus 5×2 spacing, so 310.
				listItem.measure(0, 0);
				int totalHeight = 0 + rows * listItem.getMeasuredHeight();
				gridView.setVerticalSpacing(5);
				LayoutParams params = gridView.getLayoutParams();
				params.height = totalHeight + 5 * (rows - 1);
				gridView.setLayoutParams(params);
			}
		}
	}
	
	@Override
	protected void onResume() {
		// A logged-in user who is not eligible gets the disabled banners; a logged-out session
		// gets the normal ones; an eligible user keeps whatever banners are already set.
		super.onResume();
		int member = -1;
		if(UserSession.currentUser != null) {
			if(!ResultChecker.isUserEligible()) {
				leftBannerImage.setBackgroundResource(R.drawable.privilege_ring_banner_disabled);
				rightBannerImage.setBackgroundResource(R.drawable.privilege_monthly_banner_disabled);
			}
			member = UserSession.currentUser.member;
		}
		else {
			rightBannerImage.setBackgroundResource(R.drawable.privilege_monthly_banner);
			leftBannerImage.setBackgroundResource(R.drawable.privilege_ring_banner);
		}
		updateMemberInfo();
		updatePrivilegeBadges();
		// The page fetches again only if the level changed while it was away, for example from -1
		// to 2 after a login elsewhere; the snapshot is then updated.
		if(member != memberLevel) {
				requestMemberInfo();
		}
		memberLevel = member;
	}
	
	/**
	 * Logged-out users pass. Only a logged-in user who is not eligible fails, and that user also
	 * gets a long toast.
	 */
	private boolean checkUserEligible() {
		if (UserSession.currentUser != null) {
			if (!ResultChecker.isUserEligible()) {
				String toast = getString(R.string.string_privilege_just_china_mobile);
				ToastUtil.makeText(this, toast, Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}
	   @Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (fromNotification) {
					Intent intent = new Intent(this.getApplicationContext(),MobileMusicActivity.class);
					intent.putExtra("type", 1);
					this.startActivity(intent);
					finish();
					return true;
				}
			}
			return super.onKeyUp(keyCode, event);
		}
}

/*
 * Shows the download policies for one song passed in the launching intent, lets the user pick one,
 * and then either starts a download or goes through a balance check, a purchase or a coin charge
 * first. The first onResume calls loadOrderInfo, and onRequestResult dispatches every reply on its
 * request type: query replies fill the policy list, while order, balance, purchase and download
 * replies move the chosen policy forward. A policy row's tag is its 1-based position, kept in
 * selectedPolicy, and every later step reads info.policies at selectedPolicy - 1. progressDialog
 * is one shared slot that each step dismisses and clears before showing another dialog. Message
 * 26, registered in onCreate and removed in onDestroy, reloads the page after login.
 */
package pelmezo.mobilemusic.ui.activity.order;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TaskManager;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.download.DownloadDao;
import pelmezo.mobilemusic.download.DownloadResult;
import pelmezo.mobilemusic.download.DownloadTask;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.item.DownloadInfo;
import pelmezo.mobilemusic.http.item.MiguAcountItem;
import pelmezo.mobilemusic.http.item.OrderPolicyItem;
import pelmezo.mobilemusic.http.item.PolicyItem;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.LoginActivity;
import pelmezo.mobilemusic.ui.activity.online.MusicPayByOtherPeopleActivity;
import pelmezo.mobilemusic.ui.activity.privileges.ChargeController;
import pelmezo.mobilemusic.ui.activity.privileges.MiguCoinChargeAcitivity2;
import pelmezo.mobilemusic.ui.activity.privileges.MiguCoinChargeMobileUserAcitivity;
import pelmezo.mobilemusic.ui.activity.privileges.MusicPrivilegeMemberActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;

import java.net.URLEncoder;
import java.util.Date;

public class SongOperateOrderDownloadSong extends BaseActivity implements OnItemClickListener, 
OnClickListener, OrderCallback {
	
	private ImageView mCoverImage;
	private TextView mSongTitle;
	private TextView mSinger;
	private TextView mCopyRight;
	private Button mDownload;
	private Button mMember;
	private TextView tip;
	/**
	 * 1-based position of the tapped policy row, or 0 when no row has been chosen;
	 * processSelectedPolicy treats 0 as no selection.
	 */
	private int selectedPolicy;
	private CommonNothingOrNetErrorView mNotingOrNetErrorView;
	private Song song;
	ChargeController mChargeController;
	OrderHelper requester;
	View loadingView;
	LinearLayout buttonBar;
	/**
	 * Holds whichever progress or message dialog is current; callers dismiss and null it before
	 * replacing it, so only one is tracked at a time.
	 */
	Dialog progressDialog;
	/**
	 * Shown only while auto-login runs in checkLogin; message 26, its own cancel and onDestroy
	 * each dismiss and clear it.
	 */
	Dialog loginProgressDialog;
	private LinearLayout mPoliciesLaout;
	/**
	 * Text that handleDownloadTask toasts instead of the default start message; confirmDownload
	 * resets it, and processSelectedPolicy fills it from query_info when a policy's query is "2".
	 */
	private String message;
	/**
	 * Last successful 5039 or 5040 reply; it stays null until one arrives, and the click paths
	 * below read it directly.
	 */
	private DownloadInfo info;
	private AppComponent mobileMusicCore = null;
	private DownloadDao downloadManager;
	/**
	 * DownloadResult built in handleDownloadTask when the task list is empty; after submit it
	 * carries the code that decides which toast appears.
	 */
	DownloadResult result;
	boolean isMember;
	/**
	 * Lets onResume load only once; the error dialog in onRequestResult sets it back to false
	 * before switching tabs, so returning to this tab loads again.
	 */
	boolean initialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_song_operate_download);
		Intent intent = getIntent();
		// The song can be absent from the intent; the cover image is then skipped here and filled
		// later from the query reply.
		song = (Song) intent.getParcelableExtra("songInfo");
		mCoverImage = (ImageView) findViewById(R.id.cover);
		mSongTitle = (TextView)findViewById(R.id.song_name);
		mSinger = (TextView)findViewById(R.id.singer);
		mCopyRight = (TextView)findViewById(R.id.copyright_info);
		mDownload = (Button)findViewById(R.id.btn_order);
		mDownload.setOnClickListener(this);
		buttonBar = (LinearLayout) findViewById(R.id.button);
		mMember = (Button)findViewById(R.id.member);
		mMember.setOnClickListener(this);
		tip = (TextView)findViewById(R.id.tip);
		tip.setText(Html.fromHtml(getString(R.string.memberTip)));
		mNotingOrNetErrorView = (CommonNothingOrNetErrorView)findViewById(R.id.network_error_unusual);
		mNotingOrNetErrorView.setOnClickListener(this);
		loadingView = findViewById(R.id.loading);
		if (song != null) {
			if (song.img!=null&&!"".equals(song.img)) {
				imageLoader.displayImage(song.img, mCoverImage, displayOptions);
			}

		}
		mPoliciesLaout = (LinearLayout)findViewById(R.id.policy_list_layout);
		mobileMusicCore = ((MobileMusicApplication)getApplication()).getSessionManager();
		downloadManager = mobileMusicCore.getDownloadDao();
		// Registers for message 26 so onMessageReceived can reload after login; onDestroy removes
		// the same id.
		mobileMusicCore.addListener(26, this);
		// Kept hidden until a query succeeds, when both reply branches make it visible.
		loadingView.setVisibility(View.INVISIBLE);
		// Both helpers receive this activity as context and as callback, and onDestroy cancels
		// both.
		mChargeController = new ChargeController(mobileMusicCore, this, this);
		requester = new OrderHelper(mobileMusicCore, this, this);
	}

	@Override
	protected void onDestroy() {
		// Stops requests still pending from either helper and closes the auto-login dialog before
		// the component listener is removed.
		mChargeController.cancel();
		requester.cancel();
		if (loginProgressDialog !=null) {
			loginProgressDialog.dismiss();
			loginProgressDialog = null;
		}
		mobileMusicCore.removeListener(26, this);
		super.onDestroy();
	}


	private void loadOrderInfo() {
		// Cancelling this dialog clears the slot and cancels the query, so no reply is expected
		// afterwards.
		progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.requestmessage), 
				new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressDialog = null;
				requester.cancel();
			}
		});
		// Anonymous users and mobile users use the plain query; any other logged-in user uses the
		// per-user query.
		if (UserSession.currentUser == null || ResultChecker.isMobileUser()) {
			requester.queryDownloadInfo(song);
		}else {
			requester.queryDownloadInfoForUser(song);
		}
	}

	@Override
	public final void onRequestResult(int result, Object resultData, int requestType) {
		// Every reply first closes the shared progress dialog, whatever its type or outcome.
		if (progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Any DownloadInfo reply goes through keepPolicyType with the intent's songDownloadFlag (0
		// when absent) before a branch reads its policies.
		if (resultData instanceof DownloadInfo) ((DownloadInfo) resultData).keepPolicyType(getIntent().getIntExtra("songDownloadFlag", 0));
		switch (requestType) {
		case 5069: // account balance
			if (result == 0) {
				MiguAcountItem item = (MiguAcountItem) resultData;
				// Prices are stored in hundredths, so an oprice of "200" compares as 2.0; a
				// balance at or above that buys the policy directly, and a smaller one opens the
				// coin charge screen.
				if (item.getAcount()>=getOriginalPrice(selectedPolicy-1)) {
					requestPolicyPurchase();
				}else {
					startCoinCharge();
				}
			}else {
				ToastUtil.makeText(this, (String)resultData, Toast.LENGTH_LONG).show();
			}
			break;
		// Query reply: stores the info, shows the content area, hides the button bar for member 3
		// or non-mobile users, and rebuilds one row per policy.
		case 5039:
			if (result == 0) {
				info = (DownloadInfo) resultData;
				loadingView.setVisibility(View.VISIBLE);
				if(UserSession.currentUser != null &&(UserSession.currentUser.member == 3 || !ResultChecker.isMobileUser())){
					buttonBar.setVisibility(View.GONE);
				}
				if (info != null &&info.policies!=null&&info.policies.size()>0) {
					// Show Order info.
					PolicyItem randomPolicy = (PolicyItem) info.policies.get(0);
					// Rows are removed first so a reload does not add a second copy of the list.
					mPoliciesLaout.removeAllViews();
					LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					paramsLayout.topMargin = 20;

					int count = info.policies.size();

					// Tags start at 1, so the third row gets tag 3 and later maps to
					// policies.get(2).
					int cont = 1;
					for (int i=0;i<count;i++) {
						View pocyview = getLayoutInflater().inflate(R.layout.order_info_policy, null);

						TextView pdes = (TextView) pocyview.findViewById(R.id.pdes);
						pdes.setText(info.policies.get(i).pdes);
						pocyview.setTag(cont++);
						// Clicks on a row reach onClick, whose default branch reads this Integer
						// tag into selectedPolicy.
						pocyview.setOnClickListener(this);
						
						
						// A policy_type of "1", "2" or "3" picks the blue, green or orange
						// selector; any other value keeps the layout's own background.
						if (info.policies.get(i).policy_type!=null&&"1".equals(info.policies.get(i).policy_type)) {
							pocyview.setBackgroundResource(R.drawable.song_operate_download_selector_blue);
							
						}else if(info.policies.get(i).policy_type!=null&&"2".equals(info.policies.get(i).policy_type)){
							pocyview.setBackgroundResource(R.drawable.song_operate_download_selector_green);
							
						}else if(info.policies.get(i).policy_type!=null&&"3".equals(info.policies.get(i).policy_type)){
							pocyview.setBackgroundResource(R.drawable.song_operate_download_selector_orange);
							
						}
						pocyview.setLayoutParams(paramsLayout);
						mPoliciesLaout.addView(pocyview);
					}
				}
				mSongTitle.setText(info.song);
				mSinger.setText(info.singer);
				if (imageLoader != null) {
					String getImg = info.img;

					if (getImg != null && !getImg.equals("")) {
						imageLoader.displayImage(getImg, mCoverImage, displayOptions);
					}
				}
				if (info.copyright!=null&&!"".equals(info.copyright)) {
					mCopyRight.setText(info.copyright);
				}
			}else {			
				// On failure the error view (type 0) and a message dialog appear; confirming
				// finishes the screen when tab 2 is current, otherwise the parent TabActivity
				// moves back one tab and initialized is cleared so the next onResume loads again.
				mNotingOrNetErrorView.setType(0);
				mNotingOrNetErrorView.setVisibility(View.VISIBLE);
				String message = getString(R.string.requesterror);
				progressDialog = DialogUtil.showMessageDialog(this, getResources().getText(R.string.dialogtitle), message, getResources().getText(R.string.dialogsure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (SongOperateOrderActivity.currentTab == 2) {
							SongOperateOrderDownloadSong.this.finish();
						}else {
							initialized = false;
							((TabActivity)SongOperateOrderDownloadSong.this.getParent()).getTabHost().setCurrentTab(SongOperateOrderActivity.currentTab-1);
						}
						
						progressDialog = null;
					}
				});

			}
			break;
		case 5041:
			// A successful download reply is queued through handleDownloadTask, which also calls
			// finish.
			if (result == 0) {
				handleDownloadTask((DownloadTask) resultData);
				SongOperateOrderDownloadSong.this.finish();
			} else {
				ToastUtil.makeText(this, (String)resultData, Toast.LENGTH_LONG).show();
			}
			break;
		// Handles the other query reply with the same steps as the 5039 branch.
		case 5040:
			if (result == 0) {
				info = (DownloadInfo) resultData;
				loadingView.setVisibility(View.VISIBLE);
				if(UserSession.currentUser != null &&(UserSession.currentUser.member == 3 || !ResultChecker.isMobileUser())){
					buttonBar.setVisibility(View.GONE);
				}
				if (info != null &&info.policies!=null&&info.policies.size()>0) {
					// Show Order info.
					PolicyItem randomPolicy = (PolicyItem) info.policies.get(0);
					mPoliciesLaout.removeAllViews();
					LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					paramsLayout.topMargin = 20;

					int conunt = info.policies.size();

					int pos = 1;
					for (int j=0;j<conunt;j++) {
						View pocyview=getLayoutInflater().inflate(R.layout.order_info_policy, null);

						TextView pdes = (TextView) pocyview.findViewById(R.id.pdes);
						pdes.setText(info.policies.get(j).pdes);
						pocyview.setTag(pos++);
						pocyview.setOnClickListener(this);
						
						if (info.policies.get(j).policy_type!=null&&"1".equals(info.policies.get(j).policy_type)) {
							pocyview.setBackgroundResource(R.drawable.song_operate_download_selector_blue);
							
						}else if(info.policies.get(j).policy_type!=null&&"2".equals(info.policies.get(j).policy_type)){
							pocyview.setBackgroundResource(R.drawable.song_operate_download_selector_green);
							
						}else if(info.policies.get(j).policy_type!=null&&"3".equals(info.policies.get(j).policy_type)){
							pocyview.setBackgroundResource(R.drawable.song_operate_download_selector_orange);
						}
						pocyview.setLayoutParams(paramsLayout);
						mPoliciesLaout.addView(pocyview);
					}
				}
				mSongTitle.setText(info.song);
				mSinger.setText(info.singer);
				if (imageLoader != null) {
					String img = info.img;

					if (img != null && !img.equals("")) {
						imageLoader.displayImage(img, mCoverImage, displayOptions);
					}
				}
				if (info.copyright!=null&&!"".equals(info.copyright)) {
					mCopyRight.setText(info.copyright);
				}
			}else {
				mNotingOrNetErrorView.setType(0);
				mNotingOrNetErrorView.setVisibility(View.VISIBLE);
				String message = getString(R.string.requesterror);
				progressDialog = DialogUtil.showMessageDialog(this, getResources().getText(R.string.dialogtitle), message, getResources().getText(R.string.dialogsure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (SongOperateOrderActivity.currentTab == 2) {
							SongOperateOrderDownloadSong.this.finish();
						}else {
							initialized = false;
							((TabActivity)SongOperateOrderDownloadSong.this.getParent()).getTabHost().setCurrentTab(SongOperateOrderActivity.currentTab-1);
						}
						
						progressDialog = null;
					}
				});
			}
			break;
		case 5026:
			// Order reply: -1 only toasts; 0 and 2016 both set member to 3 and reload, and only 0
			// toasts success; any other code shows the error view and a dialog whose text is
			// resultData.
			if (result == -1) {
				ToastUtil.makeText(this, getText(R.string.requesterror), Toast.LENGTH_LONG).show();
				return;
			} else if (result == 0) {
				UserSession.currentUser.member = 3;
				loadOrderInfo();
				ToastUtil.makeText(this, getString(R.string.ordersuccess), Toast.LENGTH_LONG).show();
				return;
			} else if(2016 == result){
				UserSession.currentUser.member = 3;
				loadOrderInfo();
				return;
			}
			mNotingOrNetErrorView.setType(0);
			mNotingOrNetErrorView.setVisibility(View.VISIBLE);
			progressDialog = DialogUtil.showMessageDialog(this, getString(R.string.orderfailed),
					(String) resultData, getString(R.string.dialogsure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		case 5056:
			// A result of 0 sets qqorder2 to 1 and reloads; 2000 also sets qqorder2 but only
			// toasts; other codes just toast resultData.
			if (result == -1) {
				ToastUtil.makeText(this, "error = -1", Toast.LENGTH_LONG).show();
				return;
			} else if (result == 0) {
				ToastUtil.makeImageToast(this, R.drawable.msg_success).show();
				UserSession.currentUser.qqorder2 = 1;
				loadOrderInfo();
				return;
			}
			ToastUtil.makeText(this, (String)resultData, Toast.LENGTH_SHORT).show();
			if (2000 == result) {
				UserSession.currentUser.qqorder2 = 1;
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 12 is the coin charge screen opened by startCoinCharge; RESULT_OK means it
		// finished the purchase, so this screen closes too.
		case 12: {
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		}
		case 0:
			if(resultCode == RESULT_OK && UserSession.currentUser!=null);
			break;
		// Request 2 is the login opened from the order button; whatever the result code, a
		// logged-in user who is not member 3 either reloads (non-mobile) or continues with order
		// type 2 (mobile).
		case 2:
			if(UserSession.currentUser != null && UserSession.currentUser.member != 3){
				if (!ResultChecker.isMobileUser()) {
					ToastUtil.makeText(this, R.string.ordering_success_and_load_later, Toast.LENGTH_LONG).show();
					loadOrderInfo();
				} else {
					startOrderRequest(2);
				}
			}
			break;
			
		case 5:
			loadOrderInfo();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onMessageReceived(Message msg) {
		switch (msg.what) {
		// 26 arrives after login: the auto-login dialog closes and the page reloads; 22 closes the
		// screen.
		case 26:
			if (loginProgressDialog !=null) {
				loginProgressDialog.dismiss();
				loginProgressDialog = null;
			}
			loadOrderInfo();
			break;
		case 22:
			finish();
		break;
		}

	}

	private void startOrderRequest(int orderType) {
		if (progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// The new dialog has no cancel listener, so cancelling it leaves the order request
		// running.
		progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.getting_info), null);
		mChargeController.order(orderType);
	}

	@Override
	public void onClick(View v) {
		// Every click first closes the shared dialog, including the dialogs opened by earlier
		// steps.
		if (progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		switch (v.getId()) {			
		// Retry from the error view reloads and hides the view until a new failure shows it again.
		case R.id.network_error_unusual:
			loadOrderInfo();
			mNotingOrNetErrorView.setVisibility(View.GONE);
			break;
		case R.id.member:
			Intent intent = new Intent(this, MusicPrivilegeMemberActivity.class);
			intent.putExtra("membership_grade", 3);
			intent.putExtra("finish", true);
			startActivity(intent);
			break;
		case R.id.btn_order:
			// An anonymous user is sent to login with code 2, and onActivityResult continues the
			// order from there.
			if (UserSession.currentUser == null) {
				checkLogin(2);
			} else {
				startOrderRequest(2);
			}
			break;
		case R.id.btn_download:
			createDownloadTask();
			finish();
			break;
		case R.id.relay:
			Intent i = new Intent(this,MusicPayByOtherPeopleActivity.class);
			i.putExtra("songInfo", song);
			i.putExtra("sendOrPay", 2);
			startActivity(i);
			break;
		default: {
			final Object tag = v.getTag();
			if (tag instanceof Integer) {
				selectedPolicy = ((Integer) tag).intValue();
				// An anonymous user logs in with code 0, whose result does nothing, so the row
				// must be tapped again afterwards.
				if (UserSession.currentUser == null) {
					checkLogin(0);
				} else {
					if (prepareDownload()) {
						// ask before downloading when WLAN-only downloading is enabled
						int status = NetworkUtil.getNetworkType();
						// For network types 1000 and 1001 with the WLAN-only preference on, a
						// confirm dialog appears; both buttons continue to confirmDownload, and
						// one of them also turns the preference off.
						if ((status == 1000) || (status == 1001)) {
							final SharedPreferences sp = getSharedPreferences("just_use_wlan_download", MODE_PRIVATE);
							boolean needVerifyFeeConfig = sp.getBoolean("is_just_use_wlan_download", false);

							if (needVerifyFeeConfig) {
								progressDialog = DialogUtil.showConfirmDialog(this, getString(R.string.dialogtitle), 
										getString(R.string.just_download_by_wlan), false, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												sp.edit().putBoolean("is_just_use_wlan_download", false).commit();
												confirmDownload();
											}
										}, getString(R.string.dialogsure), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												confirmDownload();
											}
										}, getString(R.string.dialogcancel));
							} else {
								confirmDownload();
							}
						} else {
							confirmDownload();
						}
					}
				}
			}
			break;
		}
		}
	}

	final void confirmDownload() {
		// Cleared so a query_info from an earlier selection is not toasted for this one.
		message = null;
		if (UserSession.currentUser == null) {
			return;
		}
		// Both branches end in processSelectedPolicy.
		if (selectedPolicy != 1) {
			getString(R.string.downloadWarningHiRes);
			processSelectedPolicy();
		} else {
			getString(R.string.downloadWarningLoRes);
			processSelectedPolicy();
		}
	}

	private void processSelectedPolicy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (selectedPolicy == 0) {
			// no selected policy
			ToastUtil.makeText(this, R.string.mustselectdownloadpolicy, Toast.LENGTH_LONG).show();
		} else {
			boolean isdownload = false;
			// A policy whose query is "2" downloads at once and uses its query_info as the toast;
			// for example, with selectedPolicy 2 and policies.get(1).query "2" the task is created
			// and the screen finishes.
			if (info.policies != null && info.policies.get(selectedPolicy - 1) != null) {
				if (info.policies.get(selectedPolicy - 1).query != null
						&& "2".equals(info.policies.get(selectedPolicy - 1).query)) {
					message = info.policies.get(selectedPolicy-1).query_info;
					isdownload = true;
				}
			}

			if (isdownload) {
				createDownloadTask();
				finish();
				return;
			}

			// price 0: don't pay for the song
			if ((info == null || info.policies == null || info.policies.size() <= 0 
					|| info.policies.get(selectedPolicy-1).price == null || !info.policies.get(selectedPolicy-1).price.equals("0"))) {
				// check the servicePrice
				float servicePrice = getOriginalPrice(selectedPolicy-1); 
				// getOriginalPrice returns -1 when it lacks a price or cannot parse it.
				if (servicePrice == -1) {
					ToastUtil.makeText(this, getText(R.string.unknow_error), Toast.LENGTH_SHORT).show();
					return;
				}
				// Mobile users go straight to coin charging; others first query the balance, and
				// the 5069 branch decides between purchase and charging.
				if (ResultChecker.isMobileUser()) {
					startCoinCharge();
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					String message = getString(R.string.requestmessage);
					progressDialog = DialogUtil.showProgressDialog(this, message, new DialogInterface.OnCancelListener() {
						// user cancel the dialog
						@Override
						public void onCancel(DialogInterface dialog) {
							mChargeController.cancel();
						}
					});
					mChargeController.queryBalance();
				}
				return;
			}
			if (createDownloadTask()) {
				finish();
			}
		}
	}

	/**
	 * Returns true when the caller should finish the screen, and false when a purchase request was
	 * sent instead and its reply is still pending.
	 */
	private boolean createDownloadTask() {
		if (selectedPolicy - 1 > info.policies.size())
			return true;
		PolicyItem policy = info.policies.get(selectedPolicy - 1);
		String groupCode = info.groupcode;
		String contentId = info.contentid;
		// With no download URL, non-mobile users buy the policy first; mobile users only see an
		// error toast.
		if (policy.durl == null || "".equals(policy.durl.trim())) {
			if (!ResultChecker.isMobileUser()) {
				requestPolicyPurchase();
				return false;
			}
			ToastUtil.makeText(this, getText(R.string.unknow_error), Toast.LENGTH_SHORT).show();
			return true;
		}
		// The create and modify times both take the current time, the filename fills three name
		// slots, and the network tag is taken when the task is built.
		DownloadTask task = new DownloadTask(-1L,
				3, policy.durl, (new Date()).getTime(), (new Date()).getTime(),
				policy.filename, policy.filename, policy.filename, Long.parseLong(policy.filesize), 0L, 0L,
				"10.0.0.172", 80, Integer.parseInt(policy.policy_type), info.contentid, info.groupcode, info.singer,
				NetworkUtil.getNetworkTag(), policy.formatid, policy.bizcode, policy.price, policy.bizcode);
		handleDownloadTask(task);
		return true;
	}
	
	private void requestPolicyPurchase() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		String message = getString(R.string.requestmessage);
		// Cancelling the progress dialog cancels the charge controller, which drops the purchase
		// request.
		progressDialog = DialogUtil.showProgressDialog(this, message, new DialogInterface.OnCancelListener() {
			// user cancel the dialog
			@Override
			public void onCancel(DialogInterface dialog) {
				mChargeController.cancel();
			}
		});
		int position = selectedPolicy - 1;
		// The request is built from the song and the selected policy and sent through the charge
		// controller.
		HttpRequest task = OrderHelper.createPurchaseRequest(song,
				(PolicyItem) info.policies.get(position));
		mChargeController.sendOrderRequest(task);
	}

	private void handleDownloadTask(DownloadTask task) {
		// A file size of 0 is stored as -1000.
		if (task.getFileSize() == 0L)
			task.setFileSize(-1000L);
		// While the task manager has tasks, the new task is stored in the DAO for later; otherwise
		// it is submitted directly.
		if (!TaskManager.getInstance().isTaskListEmpty()) {
			// A task the DAO reports as existing stops here with the need_charge toast from
			// showNotEnoughCoin.
			if (downloadManager.exists(task)) {
				showNotEnoughCoin();
				return;
			}
			DownloadTask downloadTask = downloadManager.find(task);
			// A new task is inserted in state 2; a found task in state 1 only toasts, one in state
			// 4 takes over the new times, URL and size, and then it is set to state 2 and updated.
			if (downloadTask == null) {
				task.setState(2);
				downloadManager.insert(task);
			} else {
				if (downloadTask.getState() == 1) {
					showOrderFailed();
					return;
				}
				if (downloadTask.getState() == 4) {
					downloadTask.setCreateTime(task.getCreateTime());
					downloadTask.setModifyTime(task.getModifyTime());
					downloadTask.setUrl(task.getUrl());
					downloadTask.setFileSize(task.getFileSize());
				}
				downloadTask.setState(2);
				downloadManager.update(downloadTask);
			}
		} else {
			result = new DownloadResult(task);
			// When submit fails, -5 and -2 get their own toasts and clear result; any other code
			// toasts download_failed and keeps result.
			if (!downloadManager.submit(result)) {
				if (result.getCode() == -5) {
					showNotEnoughCoin();
					result = null;
					return;
				}
				if (result.getCode() == -2) {
					ToastUtil.makeText(this, getText(R.string.downloadtaskexisted), Toast.LENGTH_LONG).show();
					result = null;
					return;
				} else {
					ToastUtil.makeText(this, getText(R.string.download_failed), Toast.LENGTH_LONG).show();
					return;
				}
			}
			// After a successful submit the task is also inserted, unless the code is -6.
			if (result.getCode() != -6)
				downloadManager.insert(task);
		}
		// Shows the policy's query_info when confirmDownload left one in message; otherwise the
		// default start text.
		if (message != null)
			ToastUtil.makeText(SongOperateOrderDownloadSong.this, message, Toast.LENGTH_LONG).show();
		else
		  ToastUtil.makeText(SongOperateOrderDownloadSong.this, getString(R.string.downloadstartsoon), Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Checks the selected policy before any download: its policy_type must parse as an int, and
	 * the DAO must report 0.
	 */
	private boolean prepareDownload() {
		if (selectedPolicy - 1 > info.policies.size()) {
			ToastUtil.makeText(this, getString(R.string.requesterror), Toast.LENGTH_LONG).show();
			return false;
		}
		PolicyItem policy = info.policies.get(selectedPolicy - 1);
		int token = -1;
		try {
			// An unparsable policy_type such as "x" leaves token at -1, which ends the check with
			// an error toast.
			token = Integer.parseInt(policy.policy_type);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (token == -1) {
			ToastUtil
					.makeText(this, getText(R.string.unknow_error), Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		long fileSize = -1;
		try {
			// An unparsable filesize stays -1 and is still passed to checkDownload.
			fileSize = Long.parseLong(policy.filesize);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		int ret = downloadManager.checkDownload(policy.filename, info.singer,
				token, fileSize);
		// Only 0 lets the download go on; -2, -5 and -6 show their own toasts, and any other code
		// shows the unknown-error toast.
		switch (ret) {
		case 0:
			break;
		case -2:
			ToastUtil.makeText(this, getText(R.string.downloadtaskexisted), Toast.LENGTH_SHORT).show();
			break;
		case -5:
			showNotEnoughCoin();
			break;
		case -6:
			showOrderFailed();
			break;
		default:
			ToastUtil.makeText(this, getText(R.string.unknow_error), Toast.LENGTH_SHORT).show();
			break;
		}
		if (ret == 0) {
			return true;
		}
		return false;
	}

	private void checkLogin(int requestCode) {
		// For any network type other than 1000, LoginActivity opens with the given request code:
		// 2 continues the member order, 0 does nothing more. Otherwise
		// auto-login runs once: the requester's enabled state is saved in isMember and then
		// disabled, and message 26 closes the dialog.
		if (NetworkUtil.getNetworkType() != 1000) {
			startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
			overridePendingTransition(R.anim.bottom_in, R.anim.not_move);
			return;
		}else if (loginProgressDialog == null) {
			isMember = AccountRequester.getInstance().getLoginResult();
			AccountRequester.getInstance().setLoginPending(false);
			// The auto-login dialog appears only while no user is logged in, so an existing
			// session gets no dialog.
			if (UserSession.currentUser == null) {
				loginProgressDialog = DialogUtil
						.showProgressDialog(this, getString(R.string.autologin), new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								loginProgressDialog = null;
								requester.cancel();
							}
						});
			}
		} 
	}

	/**
	 * The parameter is a 0-based index and hides the field of the same name; the price is in
	 * hundredths, so "150" returns 1.5, and a missing or unparsable price returns -1.
	 */
	private float getCurrentPrice(int selectedPolicy) {
		float cprice;
		if(info == null || info.policies == null || info.policies.size() <= 0 || info.policies.get(selectedPolicy).price == null){
			cprice = -1;
		}else{
			String strCPrice = info.policies.get(selectedPolicy).price;
			try {
				cprice = Float.parseFloat(strCPrice);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
				return -1;
			}
			cprice = cprice / 100;
		}
		return cprice;
	}

	private float getOriginalPrice(int selectedPolicy) {
		float oprice;
		// A null oprice returns -1 even for non-mobile users, who are priced from price instead.
		if(info == null ||info.policies == null || info.policies.size() <= 0||info.policies.get(selectedPolicy).oprice == null){
			oprice = -1;
		}else{
			String strOPrice = "200";
			// Mobile users are priced by oprice, others by price, with "200" (2.0) when price is
			// null; a price of "300" returns 3.0.
			if(ResultChecker.isMobileUser()){
				strOPrice = info.policies.get(selectedPolicy).oprice;
			}else{
				strOPrice = (info.policies.get(selectedPolicy).price == null ? "200" : info.policies.get(selectedPolicy).price);
			}
			try {
				oprice = Float.parseFloat(strOPrice);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
				return -1;
			}
			oprice = oprice / 100;	
		}
		return oprice;
	}	

	/**
	 * Closes the shared dialog and shows the task_downloading toast.
	 */
	private void showOrderFailed() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		ToastUtil.makeText(this, getText(R.string.task_downloading), Toast.LENGTH_LONG).show();
	}

	/**
	 * Closes the shared dialog and shows the need_charge toast.
	 */
	private void showNotEnoughCoin() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		ToastUtil.makeText(this, getText(R.string.need_charge), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// The list position counts only order policies whose type matches the selected policy;
		// entries with a null type are skipped and not counted.
		String policyType = info.policies.get(selectedPolicy - 1).policy_type;
		int index = 0;
		for(int i = 0; i < info.orderPolicies.size(); i++){
			OrderPolicyItem orderPolicy = info.orderPolicies.get(i);
			if(orderPolicy.policy_type == null)
				continue;
			if (policyType.equals(orderPolicy.policy_type)) {
				// With order types [1, 2, 1] and a selected type of "1", position 1 picks the
				// third entry.
				if (index == position) {
					OrderPolicyItem orderPolicyItem = info.orderPolicies.get(i);
					// Order type "1" orders through startOrderRequest, so selectedPolicy 2 gives
					// order type 4; type "2" orders a service by its serviceid, and any other
					// value does nothing.
					if (orderPolicyItem.order_type!=null&&"1".equals(orderPolicyItem.order_type)) {
						startOrderRequest(2 + selectedPolicy);
					}else if(orderPolicyItem.order_type!=null&&"2".equals(orderPolicyItem.order_type)){
						String serviceId = orderPolicyItem.serviceid;

						progressDialog = DialogUtil.showProgressDialog(this, this.getString(R.string.order_requesting), new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								mChargeController.cancel();
							}
						});

						mChargeController.orderService(serviceId);
					}
					break;
				}
				index++;
			}
		}
		
	}
	
	private void startCoinCharge() {
		int position = selectedPolicy-1;
		// Both prices come from the same 0-based position; a policy_type that does not parse stops
		// here with an error toast.
		float servicePrice = getOriginalPrice(position); 
		int token = -1;
		try {
			token = Integer.parseInt(info.policies.get(position).policy_type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (token == -1) {
			ToastUtil.makeText(this, getText(R.string.requesterror),
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(this, MiguCoinChargeAcitivity2.class);
		// Mobile users get a charge screen that carries two ready-made requests (5039 and 5040)
		// with contentid, encoded groupcode and type, so that screen can send them itself.
		if (ResultChecker.isMobileUser()) {
			intent = new Intent(this, MiguCoinChargeMobileUserAcitivity.class);
			HttpRequest task = HttpRequestFactory.create(5039);
			if (song != null && song.contentid != null) {
				task.addParam("contentid", song.contentid);
			}
			String groupCode = song.groupcode;
			if (groupCode != null) {
				// The literal "<unknown>" is replaced by "unknown" before URL encoding.
				if (groupCode.equals("<unknown>")) {
					groupCode = "unknown";
				}
				task.addParam("groupcode", URLEncoder.encode(groupCode));
			}
			if (UserSession.currentUser != null) {
				// The 5039 request gets the calling-line header, and the 5040 request gets the
				// user's uid header.
				task.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
			}
			task.addParam("type", String.valueOf(token));
    		intent.putExtra("moblietask", task);
			HttpRequest priceTask = HttpRequestFactory.create(5040);
			if (song != null && song.contentid != null) {
				priceTask.addParam("contentid", song.contentid);
			}
			String priceGroupCode = song.groupcode;
			if (priceGroupCode != null) {
				if (priceGroupCode.equals("<unknown>")) {
					priceGroupCode = "unknown";
				}
				priceTask.addParam("groupcode", URLEncoder.encode(priceGroupCode));
			}
			priceTask.addParam("type", String.valueOf(token));
			if (UserSession.currentUser != null) {
				priceTask.addHeader("uid", UserSession.currentUser.uid);
			}
    		intent.putExtra("migusongpricetask", priceTask);			
		} else {
			// Other users get a charge screen that carries the purchase request for the selected
			// policy.
			HttpRequest task = OrderHelper.createPurchaseRequest(song, info.policies.get(position));
			intent.putExtra("migutask", task);
		}
		intent.putExtra("month", 0);
		intent.putExtra("serviceprice", servicePrice);
		intent.putExtra("realprice", getCurrentPrice(position));
		// The charge title is a fixed prefix followed by the song title.
		intent.putExtra("chargetitle", "您选择下载歌曲：" + song.title);
		intent.putExtra("song", song);
		if (UserSession.currentUser != null) {
			if(info.policies.get(position) != null){
				String recommendInfo = info.policies.get(position).rec_info;
				// Discount text is passed on only when rec_info is non-empty.
				if (recommendInfo != null && !"".equals(recommendInfo)) {
					intent.putExtra("discountinfo", info.policies.get(position).rec_info);
				}
			}
		}
		
		if (UserSession.currentUser != null) {
			if(info.policies != null && info.policies.get(position) != null){
				// A policy whose query is "1" passes its query_info as the "info" extra.
				if (info.policies.get(position).query != null && "1".equals(info.policies.get(position).query)) {
					intent.putExtra("info", info.policies.get(position).query_info);
				}
			}	
		}
		// Request 12 makes onActivityResult close this screen when the charge ends with RESULT_OK.
		this.startActivityForResult(intent, 12);
	}	

	@Override
	public final void showNetworkError() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		loadingView.setVisibility(View.GONE);
		// Type 1 marks a network error, while failed replies in onRequestResult use type 0.
		mNotingOrNetErrorView.setType(1);
		mNotingOrNetErrorView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		// The first resume loads, and so does a resume after the error dialog cleared initialized.
		if (!initialized) {
			initialized = true;
			loadOrderInfo();
		}
		// The button bar is shown again, then hidden for member 3 or non-mobile users, the same
		// rule the query branches apply.
		buttonBar.setVisibility(View.VISIBLE);
		if(UserSession.currentUser != null &&(UserSession.currentUser.member == 3 || !ResultChecker.isMobileUser())){
			buttonBar.setVisibility(View.GONE);
		}
		super.onResume();
	}
}

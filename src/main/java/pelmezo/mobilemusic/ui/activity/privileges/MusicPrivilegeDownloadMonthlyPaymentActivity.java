/*
 * Shows the monthly download plans and the user's membership grade, and lets the user order
 * membership or subscribe to a plan. Requests go out through the shared RequestSender and the
 * handle of the latest one is kept in currentTask. Replies arrive in onHttpResponse, which acts
 * only on the reply that matches that handle. A 5055 reply fills the plan list, a 5026 reply with
 * success or code 2016 marks the user as member 3, and a successful 5056 or 5057 reply reloads the
 * list. Without a signed-in user, the order button and row taps either wait for event 26 behind a
 * loading dialog or open LoginActivity with request code 5, and the action continues in
 * onMessageReceived or onActivityResult.
 */
package pelmezo.mobilemusic.ui.activity.privileges;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.event.EventListener;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.item.MonthpolicyItem;
import pelmezo.mobilemusic.ui.adapter.PolicyListAdapter;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.LoginActivity;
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
 * 下载包月
 */
public class MusicPrivilegeDownloadMonthlyPaymentActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, HttpResponseListener,
		EventListener {

	private TitleBarView titleBar;
	/** 提示语 */
	private String description;
	/**
	 * Registry for the message-code listeners and source of requestFactory; both are set in
	 * onCreate and cleared in onDestroy only after every code registered there is removed.
	 */
	private AppComponent appComponent = null;
	RequestSender requestFactory = null;
	/**
	 * Handle of the latest request sent; each send overwrites it, so onHttpResponse ignores
	 * replies to earlier requests, and it is cleared once a matching reply arrives.
	 */
	HttpResponse2 currentTask = null;
	private ListView policyListView = null;
	private TextView descriptionView = null;
	private TextView cancelPromptView = null;
	private PolicyListAdapter policyAdapter = null;
	private MonthpolicyItem selectedPolicy = null;
	/**
	 * Plans from the last successful 5055 reply; onItemClick indexes it by the tapped row
	 * position, so it must line up with the adapter built from the same list.
	 */
	List<MonthpolicyItem> policies;

	private CommonNothingOrNetErrorView emptyView;
	private LinearLayout policyContainer;
	private FrameLayout loadingContainer;
	/**
	 * Single slot for the current progress, message or choice dialog; onHttpResponse dismisses it
	 * on every matching reply, and onDestroy dismisses whatever is left.
	 */
	Dialog progressDialog;
	private LinearLayout statusContainer;
	private Button joinButton;
	private TextView statusText;
	private Button orderButton;

	private LinearLayout gradeContainer;
	private TextView usernameView;
	private TextView gradeTextView;
	private ImageView gradeImageView;
	/**
	 * Non-null while waiting for the login signalled by event 26; the null checks in onClick and
	 * onItemClick use it to stop a second tap from starting another wait.
	 */
	Dialog loginDialog;
	/**
	 * Set when the order button starts a login wait; onMessageReceived clears it and sends the
	 * membership order once a user exists.
	 */
	boolean loginPending;
	boolean previousLoginState;
	/**
	 * Row tapped before login, or -1 when none; it takes effect only when loginPending is false,
	 * since onMessageReceived checks loginPending first.
	 */
	int pendingPolicyPosition = -1;

	/**
	 * Sets the status area from UserSession.currentUser: with no user the area ends visible with
	 * the requisition text, with a flag of 0 it is hidden, and otherwise it shows the signed text
	 * for member 3 or the requisition text for any other value.
	 */
	private void refreshStatusView() {
		int memberState = -1;
		if (UserSession.currentUser != null) {
			memberState = UserSession.currentUser.member;
		}

		if (UserSession.currentUser == null || UserSession.currentUser.flag == 0) {
			this.statusContainer.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			this.statusContainer.setVisibility(View.VISIBLE);
			if (memberState == 3) {
				this.statusText.setText(R.string.music_privilege_download_member_signed);
				// Member 3 needs no order, so the order button is hidden; nothing in this class
				// makes it visible again.
				this.orderButton.setVisibility(View.GONE);
			} else {
				this.statusText
						.setText(Html
								.fromHtml(getString(R.string.music_privilege_download_member_requisition)));
			}
		}
		// Runs after the branch above, so for a missing user it reverses the GONE set there and
		// shows the requisition text.
		if (UserSession.currentUser == null) {
			statusContainer.setVisibility(View.VISIBLE);
			statusText
					.setText(Html
							.fromHtml(getString(R.string.music_privilege_download_member_requisition)));
		}
	}

	/**
	 * Shows the grade banner for the given member value; negative values leave it untouched, 1 to
	 * 3 pick matching text, icon and background, and any other value, such as 0 or 4, uses the
	 * level-zero set. Reads the username, so a signed-in user is required.
	 */
	private void showGrade(int grade) {
		if (grade < 0) {
			return;
		}
		gradeContainer.setVisibility(View.VISIBLE);
		usernameView.setText(UserSession.currentUser.username);

		// Looked up again on every call rather than relying on the fields set in onCreate.
		gradeTextView = (TextView) findViewById(R.id.member_grade_text_view);
		gradeImageView = (ImageView) findViewById(R.id.member_tag_img_view);

		switch (grade) {
		case 1:
			this.gradeTextView
					.setText(R.string.music_privilege_download_monthly_payment_member_level_first);
			this.gradeImageView.setImageResource(R.drawable.music_privilege_level_first_img);
			this.gradeContainer.setBackgroundResource(R.drawable.music_privilege_level_first_bg);
			break;
		case 2:
			this.gradeTextView
					.setText(R.string.music_privilege_download_monthly_payment_member_level_second);
			this.gradeImageView.setImageResource(R.drawable.music_privilege_level_second_img);
			this.gradeContainer.setBackgroundResource(R.drawable.music_privilege_level_second_bg);
			break;
		case 3:
			this.gradeTextView
					.setText(R.string.music_privilege_download_monthly_payment_member_level_third);
			this.gradeImageView.setImageResource(R.drawable.music_privilege_level_third_img);
			this.gradeContainer.setBackgroundResource(R.drawable.music_privilege_level_third_bg);
			break;
		default:
			this.gradeTextView
					.setText(R.string.music_privilege_download_monthly_payment_member_level_zero);
			this.gradeImageView.setImageResource(R.drawable.music_privilege_level_zero_img);
			this.gradeContainer.setBackgroundResource(R.drawable.music_privilege_level_zero_bg);
			break;
		}
	}

	/**
	 * 订购指定的包月策略
	 */
	void requestSubscribe(String serviceId) {
		// Sends subscription request 5056 for one plan, signed with the calling line id and a
		// timestamp, and shows a waiting dialog using clickListener; the reply is handled under
		// case 5056 in onHttpResponse, which reloads the plans on success.
		HttpRequest request = HttpRequestFactory.create(5056);
		request.addParam("serviceid", serviceId);
		long milliTime = System.currentTimeMillis();
		// Current time as year, month, day, hour, minute and second digits; the same string goes
		// into the TimeStep header and into the randkey, so both must come from this one value.
		String timestamp = new SimpleDateFormat("yyyyMMddhhmmss").format(Long.valueOf(milliTime));
		String randKey = NetworkUtil.generateRandKey(UserSession.callingLineId, timestamp);
		request.addHeader("mdn", UserSession.callingLineId);
		request.addHeader("mode", "android");
		request.addHeader("randkey", randKey);
		request.addHeader("TimeStep", timestamp);
		request.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
		// Storing the handle lets onHttpResponse accept only this reply and drop any earlier one
		// still in flight.
		currentTask = requestFactory.send(request);
		progressDialog = DialogUtil.showProgressDialog(this,
				getString(R.string.subscribe_waiting_txt), clickListener);
	}

	/**
	 * Called once a user is signed in; it reads member without a null check. Below 3 it shows the
	 * empty view and reloads the plans, otherwise it hides the loading and plan areas and
	 * refreshes the status.
	 */
	private void checkMemberState() {
		showGrade(UserSession.currentUser.member);
		if (UserSession.currentUser.member < 3) {
			emptyView.setVisibility(View.VISIBLE);
			requestPolicyList();
		} else {
			loadingContainer.setVisibility(View.GONE);
			policyContainer.setVisibility(View.GONE);
			refreshStatusView();
		}
	}

	/**
	 * Requests the plan list (code 5055) and shows the loading area, which onHttpResponse hides
	 * when the matching reply arrives.
	 */
	private void requestPolicyList() {
		HttpRequest request = HttpRequestFactory.create(5055);
		// The calling line header is only added for a signed-in user, so an anonymous request goes
		// out without it.
		if (UserSession.currentUser != null) {
			request.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
		}
		currentTask = requestFactory.send(request);

		loadingContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Orders membership through request 5026 with member 3 and info 9, signed with the user's mdn
	 * and a timestamp; returns at once when the user is already member 3, and needs a signed-in
	 * user.
	 */
	private void requestMemberOrder() {
		if (UserSession.currentUser.member == 3) {
			return;
		}
		// The old dialog is dismissed before a new one replaces it in the shared slot, so it does
		// not stay on screen unreferenced.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = DialogUtil.showProgressDialog(this,
				getString(R.string.request_waiting_txt), null);
		HttpRequest request = HttpRequestFactory.create(5026);
		request.addParam("member", "3");
		request.addParam("info", "9");
		String mdn = UserSession.currentUser.mdn;
		long milliTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");

		String timestamp = sdf.format(Long.valueOf(milliTime));
		String randKey = NetworkUtil.generateRandKey(mdn, timestamp);

		request.addHeader("migu-x-up-calling-line-id", mdn);
		request.addHeader("mode", "android");
		request.addHeader("timestep", timestamp);
		request.addHeader("RandKey", randKey);
		currentTask = requestFactory.send(request);
	}

	/**
	 * Handles replies for every registered code. A reply is used only if its request id equals
	 * currentTask's; then the dialog and loading area are cleared and the outcome code decides:
	 * 3003 parses the body by request type, 3004 and 3006 show error or busy dialogs, 3010 shows
	 * the no-network view.
	 */
	@Override
	public final void onHttpResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		// Example: with request 5055 in flight and a late reply to an earlier 5056 arriving, the
		// ids differ and the reply is dropped without touching any view.
		if (response == null || (currentTask == null)
				|| (response.getRequestId() != currentTask.getRequestId())) {
			return;
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// 请求结束，隐藏加载提示
		loadingContainer.setVisibility(View.GONE);

		// Cleared so a second delivery of the same reply finds no task and is ignored by the check
		// above.
		if (currentTask != null) {
			currentTask = null;
		}
		ResponseParser responseParser;
		switch (msg.what) {
		case 3004:
			progressDialog = DialogUtil
					.showMessageDialog(this, getText(R.string.hint),
							getText(R.string.anti_theft_service_error_prompt),
							getText(R.string.btn_cfm_ok),
							new ServiceErrorListener(this));
			break;
		case 3006:
			progressDialog = DialogUtil
					.showMessageDialog(this, getText(R.string.hint),
							getText(R.string.anti_theft_business_busy_prompt),
							getText(R.string.btn_cfm_ok),
							new ServiceBusyListener(this));
			break;

		case 3003:
			int requestType = response.getRequest().getCode();
			responseParser = new ResponseParser(response.getBody());
			// An unparseable body shows a communication error dialog and returns; the dialog and
			// loading area were already cleared above.
			if (responseParser.getRoot() == null) {
				progressDialog = DialogUtil.showMessageDialog(
						this,
						getText(R.string.hint),
						getText(R.string.phonebook_comunications_error_prompt),
						getText(R.string.btn_cfm_ok),
						new QueryErrorListener(this));
				return;
			}

			switch (requestType) {
			case 5055:
				// Only code 000000 counts as success here; any other code shows the info text as a
				// toast and leaves the list as it was.
				if (responseParser.getValue("code") != null
						&& "000000".equals(responseParser.getValue("code"))) {
					emptyView.setVisibility(View.GONE);
					policyContainer.setVisibility(View.VISIBLE);
					description = responseParser.getValue("description");
					policies = responseParser.getList("policy",
							MonthpolicyItem.class);

					String cancelPrompt = responseParser
							.getValue("cancel_prompt");
					// A null or empty cancel prompt hides its view, so a prompt from an earlier
					// load is not left showing.
					if (cancelPrompt == null || "".equals(cancelPrompt)) {
						cancelPromptView.setVisibility(View.GONE);
					} else {
						cancelPromptView.setVisibility(View.VISIBLE);
						cancelPromptView.setText(cancelPrompt);
					}

					// Records on the current user whether any plan has subscribe equal to 1:
					// qqorder2 becomes 1 if so and 0 otherwise.
					boolean subscribeRing = false;
					for (MonthpolicyItem policy : policies) {
						if (policy.subscribe!=null&&policy.subscribe.equals("1")) {
							subscribeRing = true;
							break;
						}
					}
					if (UserSession.currentUser != null) {
						UserSession.currentUser.qqorder2 = subscribeRing ? 1 : 0;
					}
					descriptionView.setText(description);
					// A null or empty list leaves the previous adapter and height in place.
					if (policies != null && !policies.isEmpty()) {
						policyAdapter = new PolicyListAdapter(this, policies);
						policyListView.setAdapter(policyAdapter);
						policyListView.setOnItemClickListener(this);
						// 重设下载包月列表的高度
						ViewGroup.LayoutParams param = policyListView.getLayoutParams();
						int size = policies.size();
						// The height is measured from the first row only, with unspecified measure
						// specs (0, 0), so every row is assumed to be as tall as row 0.
						View itemView = policyAdapter.getView(0, null,
								policyListView);
						itemView.measure(0, 0);
						// Sets an explicit height tall enough for all rows; for example 4 plans
						// with a 2 px divider and a 60 px row give 4 × 2 + 4 × 60 = 248 px.
						param.height = size
								* policyListView.getDividerHeight()
								+ size * itemView.getMeasuredHeight();
						policyListView.setLayoutParams(param);
					}

					refreshStatusView();

				} else {
					ToastUtil.makeText(this, responseParser.getValue("info"), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 5026:

				// 订购
				if (ResultChecker.isSuccess(responseParser)) {
					ToastUtil.makeImageToast(this,
							R.drawable.popup_toast_success).show();
					// Setting member to 3 before refreshStatusView makes it show the signed text
					// and hide the order button.
					UserSession.currentUser.member = 3;
					policyContainer.setVisibility(View.GONE);
					showGrade(3);
					refreshStatusView();
				} else if (responseParser.getValue("code") != null
						&& "2016".equals(responseParser.getValue("code"))) {
					// Code 2016 is treated like success: the user becomes member 3 and the status
					// is refreshed, but no success toast is shown.
					UserSession.currentUser.member = 3;
					policyContainer.setVisibility(View.GONE);
					showGrade(3);
					refreshStatusView();
				} else {
					// Any other result shows the info text in a warning dialog, stored in the
					// shared dialog slot.
					progressDialog = DialogUtil.showMessageDialog(this,
							getString(R.string.strWarningDialogTitle),
							responseParser.getValue("info"),
							getString(R.string.btn_cfm_ok),
							new OrderErrorListener(this));
				}
				break;
			case 5056:
			case 5057:
				if (responseParser.getValue("code") != null
						&& "000000".equals(responseParser.getValue("code"))) {
					// After a successful subscription change the plan list is fetched again so
					// each row's subscribe state is current.
					requestPolicyList();
					// Only 5056 shows the success image toast; 5057 shows the server's info text
					// instead.
					if (requestType == 5056) {
						ToastUtil.makeImageToast(this,
								R.drawable.popup_toast_success).show();
					} else {
						ToastUtil.makeText(this,
								responseParser.getValue("info"), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					ToastUtil.makeText(this,
							responseParser.getValue("info"), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
			break;
		case 3010:
			// 显示无网络错误
			emptyView.setType(1);
			emptyView.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Handles event 26 by closing the login wait dialog; if a user now exists, an order-button
	 * wait sends the membership order, and otherwise a row-tap wait resets the pending position
	 * and runs checkMemberState.
	 */
	@Override
	public final void onMessageReceived(Message msg) {
		switch (msg.what) {
		case 26:
			if (loginDialog != null) {
				loginDialog.dismiss();
				loginDialog = null;
			}
			// If no user exists yet, both pending values stay set, so a later event 26 can still
			// resume the action.
			if ((pendingPolicyPosition >= 0 || loginPending)
					&& UserSession.currentUser != null) {
				if (loginPending) {
					loginPending = false;
					requestMemberOrder();
				} else {
					if (pendingPolicyPosition >= 0) {
						pendingPolicyPosition = -1;
						checkMemberState();
					}
				}
			}
			break;
		}
	}

	/**
	 * Request 5 is the LoginActivity result: on RESULT_OK an invalid session shows a timeout toast
	 * and finishes before super is called, else checkMemberState runs. Request 2 finishes the
	 * activity for any result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 登陆
		if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				if (!ResultChecker.isUserInfoValid()) {
					ToastUtil.makeText(this,
							R.string.account_session_timeout_text, Toast.LENGTH_SHORT).show();
					this.finish();
					return;
				} else {
					checkMemberState();
				}
			}
		}

		if (requestCode == 2) {
			this.finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Passed to the subscription waiting dialog in requestSubscribe.
	 */
	View.OnClickListener clickListener = new BackClickListener(this);

	/**
	 * Routes taps on the empty view (retry the plan list), the join button and the order button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.empty:
			requestPolicyList();
			break;
		case R.id.btn_join:
			Intent intent = new Intent(this,
					MusicPrivilegeMemberActivity.class);
			intent.putExtra("membership_grade", 3);
			startActivity(intent);

			break;
		case R.id.btn_order:
			// Without a user the order waits for login; with one it goes straight to
			// requestMemberOrder.
			if (UserSession.currentUser == null) {
				// Network type 1000 waits in place for event 26 behind a cancellable loading
				// dialog; any other type opens LoginActivity with request code 5, handled in
				// onActivityResult.
				if(NetworkUtil.getNetworkType()==1000){
					if (loginDialog == null) {
						loginPending = true;
						previousLoginState = AccountRequester.
								getInstance().getLoginResult();
						AccountRequester.getInstance()
								.setLoginPending(false);
						if (UserSession.currentUser == null) {
							loginDialog = DialogUtil.showProgressDialog(this,
									getString(R.string.strLoading),
									new LoginCancelListener(this));
						}
					}
				} else{
					Intent intentBase = new Intent(this, LoginActivity.class);
					startActivityForResult(intentBase, 5);
					overridePendingTransition(R.anim.push_up_in,
							R.anim.fade_out);
				}
			} else {
				requestMemberOrder();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the views, registers this activity for codes 3003, 3005, 3004, 3006, 3010 and 26, and
	 * starts with the empty view shown and the plan and status areas hidden. The plan list is
	 * requested unless a user is already member 3 or higher.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.music_privilege_download_monthly_payment);

		titleBar = (TitleBarView) findViewById(R.id.titlebar_view);
		titleBar.setTitle(R.string.music_privilege_privilege_monthly_payment);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(new TitleBarBackListener(this));

		emptyView = (CommonNothingOrNetErrorView) findViewById(R.id.empty);
		emptyView.setOnClickListener(this);
		policyContainer = (LinearLayout) findViewById(R.id.policy_container);
		loadingContainer = (FrameLayout) findViewById(R.id.loading);
		descriptionView = (TextView) findViewById(R.id.description);
		cancelPromptView = (TextView) findViewById(R.id.cancel_prompt);
		policyListView = (ListView) findViewById(R.id.policy_list);

		appComponent = ((MobileMusicApplication) getApplication())
				.getSessionManager();
		requestFactory = appComponent.getRequestSender();
		// Each code added here is removed again in onDestroy.
		appComponent.addListener(
				3003, this);
		appComponent.addListener(
				3005, this);
		appComponent.addListener(
				3004, this);
		appComponent.addListener(
				3006, this);
		appComponent.addListener(
				3010, this);
		appComponent.addListener(
				26, this);

		// 显示list内空View
		emptyView.setVisibility(View.VISIBLE);
		policyContainer.setVisibility(View.GONE);

		gradeContainer = (LinearLayout) findViewById(R.id.member_container);
		usernameView = (TextView) findViewById(R.id.username_view);
		gradeTextView = (TextView) findViewById(R.id.member_grade_text_view);
		gradeImageView = (ImageView) findViewById(R.id.member_tag_img_view);

		statusContainer = (LinearLayout) findViewById(R.id.status_container);

		orderButton = (Button) findViewById(R.id.btn_order);
		orderButton.setOnClickListener(this);
		joinButton = (Button) findViewById(R.id.btn_join);

		statusText = (TextView) findViewById(R.id.status_txt);

		joinButton.setOnClickListener(this);
		statusContainer.setVisibility(View.GONE);

		if(UserSession.currentUser == null || UserSession.currentUser.member < 3){
			emptyView.setVisibility(View.VISIBLE);
			requestPolicyList();
		}else {
			loadingContainer.setVisibility(View.GONE);
			refreshStatusView();
		}
	}

	/**
	 * Unregisters every code added in onCreate, releases the title bar, dismisses any open dialog
	 * and clears the view and data fields.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		appComponent.removeListener(3003,
				(HttpResponseListener) this);
		appComponent.removeListener(
				3005, this);
		appComponent.removeListener(3004,
				(HttpResponseListener) this);
		appComponent.removeListener(3006,
				(HttpResponseListener) this);
		appComponent.removeListener(3010, this);
		appComponent.removeListener(
				26, this);

		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (loginDialog != null) {
			loginDialog.dismiss();
			loginDialog = null;
		}
		appComponent = null;
		requestFactory = null;
		currentTask = null;
		description = null;
		policyListView = null;
		descriptionView = null;
		cancelPromptView = null;
		policyAdapter = null;
		selectedPolicy = null;
		policies = null;
		emptyView = null;
		policyContainer = null;
		statusContainer = null;
		joinButton = null;
		statusText = null;
		gradeContainer = null;
		usernameView = null;
		gradeTextView = null;
		gradeImageView = null;
	}

	/**
	 * Row tap: without a user it starts the same login wait as the order button, remembering the
	 * row; with a user whose info is invalid it shows a timeout toast and finishes; otherwise a
	 * plan whose subscribe is 0 opens a confirm or cancel dialog with that plan's prompt.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (UserSession.currentUser == null) {
			if(NetworkUtil.getNetworkType()==1000){
				if (loginDialog == null) {
					pendingPolicyPosition = position;
					previousLoginState = AccountRequester.
							getInstance().getLoginResult();
					AccountRequester.getInstance()
							.setLoginPending(false);
					if (UserSession.currentUser == null) {
						loginDialog = DialogUtil.showProgressDialog(this,
								getString(R.string.strLoading),
								new ItemLoginCancelListener(this));
					}
				}
			} else{
				Intent intentBase = new Intent(this, LoginActivity.class);
				startActivityForResult(intentBase, 5);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.fade_out);
			}
				
		} else {
			// goodInfo stays false only when a user is present but fails isUserInfoValid.
			boolean goodInfo = false;
			if (UserSession.currentUser != null
					&& !ResultChecker.isUserInfoValid()) {
				ToastUtil.makeText(this, getString(R.string.account_session_timeout_text),
 Toast.LENGTH_LONG).show();
			} else {
				goodInfo = true;
			}
			if (!goodInfo) {
				finish();
				return;
			}
			// Only subscribe "0" opens the dialog; a null or any other value, such as "1", leaves
			// the tap without effect.
			boolean subscribeRing = policies.get(position).subscribe!=null&&"0".equals(policies.get(position).subscribe);
			if (subscribeRing) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = DialogUtil.showChoiceDialog(this, getString(R.string.hint),
						policies.get(position).prompt, true,
						new SubscribeConfirmListener(this, position),
						getString(R.string.btn_cfm_ok),
						new SubscribeCancelListener(this),
						getString(R.string.cancel_text));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Refreshes the grade banner on every return to the screen, using the session's current member
	 * value.
	 */
	@Override
	protected void onResume() {
		if (UserSession.currentUser != null) {
			showGrade(UserSession.currentUser.member);
		}
		super.onResume();
	}

}

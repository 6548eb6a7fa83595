/*
 * Lets the user check songs from a list passed in the starting intent, asks the server for
 * download policies for the checked ones, and then either queues downloads or offers order
 * options. A click on either download button runs checkLoginState and checkDownloadPermission,
 * which leads to startDownloadTask posting the selected content ids and group codes.
 * onHttpResponse gets replies through the shared component for the codes registered in onCreate,
 * and turns a policy reply into a direct download or a dialog. requestBatchDownload starts a
 * background thread; addDownloadTasks stores tasks and reports through handler messages 100 to
 * 104. progressDialog is the one slot for whichever dialog is showing, so each step dismisses it
 * before replacing it.
 */
package pelmezo.mobilemusic.ui.activity.download;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.content.Context;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.TaskManager;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.download.DownloadDao;
import pelmezo.mobilemusic.download.DownloadResult;
import pelmezo.mobilemusic.download.DownloadTask;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.item.BatchDownloadInfo;
import pelmezo.mobilemusic.http.item.DownloadListItem;
import pelmezo.mobilemusic.http.item.OrderPolicyItem;
import pelmezo.mobilemusic.ui.adapter.OrderPolicyAdapter;
import pelmezo.mobilemusic.ui.adapter.SelectionChangeListener;
import pelmezo.mobilemusic.ui.adapter.SongListAdapter;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.LoginActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BatchDownLoadActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		HttpResponseListener, SelectionChangeListener {
	private Intent intent;
	private TitleBarView titleBar;

	private ListView listView;
	private RelativeLayout bottomLayout;
	private TextView countText;

	/**
	 * Mirrors the select-all checkbox; toggled on its click and then recomputed by
	 * updateSelectionCount from the actual selection flags.
	 */
	private boolean allSelected = false;

	private CheckBox selectAllBox;
	private Button downloadButton;
	private Button dolbyDownloadButton;

	/**
	 * Taken from the "groupcode" extra; startDownloadTask replaces an empty value with the first
	 * song's group code, and null or "<unknown>" with "unknown".
	 */
	public String groupCode = "";
	private int totalCount = 0;
	/**
	 * Recomputed by updateSelectionCount; checkDownloadPermission refuses to go on when it is 0 or
	 * above 100.
	 */
	private int checkedCount = 0;
	/**
	 * Number of songs put into the last policy request, compared later with how many policy
	 * entries came back.
	 */
	int selectedCount = 0;

	/**
	 * Supplies the request sender and the download store, and routes response messages to this
	 * activity for the codes registered in onCreate.
	 */
	private AppComponent serviceHub = null;

	private RequestSender httpSender = null;
	/**
	 * Last request sent; onHttpResponse ignores any reply whose request id differs, so only the
	 * most recent request is acted on.
	 */
	private HttpResponse2 currentRequest = null;

	/**
	 * Song objects from the intent; the selection flag lives on each Song, so the adapter and this
	 * activity read the same state.
	 */
	private ArrayList songList;

	DownloadDao downloadDao = null;
	SongListAdapter adapter;
	/**
	 * Policy entries from the last successful 5054 reply, passed on to the price info screen by
	 * the order button.
	 */
	ArrayList downloadItems;
	private DownloadResult downloadState = null;

	/**
	 * Shared by loading, notice and order dialogs; code that shows a new dialog dismisses and
	 * nulls the old one first.
	 */
	Dialog progressDialog;

	/**
	 * Created during construction on the main thread, so messages sent to it from the download
	 * thread are handled on that thread.
	 */
	final Handler handler = new MessageHandler(this);

	/**
	 * Created on the first successful policy reply and reused; each later reply overwrites all its
	 * fields.
	 */
	private BatchDownloadInfo downloadInfo;

	/**
	 * Holds the login result read from AccountRequester just before checkDownloadPermission clears
	 * its pending flag.
	 */
	boolean previousWlanFlag;

	// Shows the given message and closes the screen.
	static void showToastAndFinish(BatchDownLoadActivity activity, int resId) {
		ToastUtil.makeText(activity, activity.getString(resId), Toast.LENGTH_LONG).show();
		activity.finish();
	}

	// Stores a download task for every entry, counts the entries that
	// already exist and reports the outcome to the handler.
	static void addDownloadTasks(BatchDownLoadActivity activity, List list) {
		// Counts entries that are already stored or already queued; the count decides which of
		// messages 100, 101 or 102 is sent at the end.
		int size = list.size();
		int existCount = 0;
		int bracketIndex = -1;
		int fileType = 2;
		for (int index = 0; index < size; index++) {
			DownloadListItem item = (DownloadListItem) list.get(index);
			String durl = item.durl;
			String filename = item.filename;
			String singer = item.singer;
			// Both values are reset for every entry so one entry's result never carries into the
			// next.
			bracketIndex = -1;
			fileType = 2;
			// Case is ignored, so "Live.MP4" gets type 3; any other name, and a null name, keeps
			// type 2.
			if (filename != null && filename.toLowerCase().endsWith(".mp4")) {
				fileType = 3;
			}
			if (filename != null) {
				// The title is the name up to the last "(", e.g. "Hello(HQ).mp3" has the bracket
				// at 5 and gives "Hello"; without a bracket the whole name is used, and a null
				// name gives a null title.
				bracketIndex = filename.lastIndexOf("(");
			}
			String title;
			if (bracketIndex != -1) {
				title = filename.substring(0, bracketIndex);
			} else {
				title = filename;
			}
			// A null or empty singer is replaced by a text from the string resources.
			if (singer == null || singer.equals("")) {
				singer = activity.getText(R.string.string_unkonw_membership_grade).toString();
			}
			// Long.parseLong throws NumberFormatException for a null or non-numeric size, which
			// ends the loop with no handler message sent.
			DownloadTask task = new DownloadTask(-1L, 3, durl,
					new Date().getTime(), new Date().getTime(), filename,
					filename, title, Long.parseLong(item.filesize), 0L, 0L,
					"10.0.0.172", 80, fileType, item.contentid,
					item.groupcode, singer, NetworkUtil.getNetworkTag(),
					item.formatid, item.bizcode, item.price, item.bizcode);
			// A reported size of zero is stored as -1000 rather than left at zero.
			if (task.getFileSize() == 0L) {
				task.setFileSize(-1000L);
			}
			task.init();
			// Two paths: with tasks already in TaskManager the store is checked and written
			// directly, otherwise each task goes through submit and its result code.
			if (!TaskManager.getInstance().isTaskListEmpty()) {
				if (activity.downloadDao.exists(task)) {
					existCount++;
				} else {
					// A found task in state 1 is left alone; any other state is set to 2 and
					// updated, and a state 4 task also takes the new times, URL and size; every
					// found task counts as existing.
					DownloadTask existing = activity.downloadDao.find(task);
					if (existing == null) {
						task.setState(2);
						activity.downloadDao.insert(task);
					} else {
						int state = existing.getState();
						if (state != 1) {
							if (state == 4) {
								existing.setCreateTime(task.getCreateTime());
								existing.setModifyTime(task.getModifyTime());
								existing.setUrl(task.getUrl());
								existing.setFileSize(task.getFileSize());
							}
							existing.setState(2);
							activity.downloadDao.update(existing);
						}
						existCount++;
					}
				}
			} else {
				DownloadResult result = new DownloadResult(task);
				// Code -5 counts as existing, -2 sends 103 and -3 or any other failure sends 104;
				// both failures return at once, leaving tasks stored for earlier entries in place.
				if (!activity.downloadDao.submit(result)) {
					switch (result.getCode()) {
					case -5:
						existCount++;
						break;
					case -2:
						activity.handler.sendEmptyMessage(103);
						return;
					default:
						activity.handler.sendEmptyMessage(104);
						return;
					}
				} else if (result.getCode() != -6) {
					activity.downloadDao.insert(task);
				}
			}
		}
		// An empty list also takes this branch, since 0 equals 0; e.g. three entries with one
		// existing send 102, with none existing send 100.
		if (existCount == size) {
			activity.handler.sendEmptyMessage(101);
		} else if (existCount != 0) {
			activity.handler.sendEmptyMessage(102);
		} else {
			activity.handler.sendEmptyMessage(100);
		}
	}

	/**
	 * Only drops the reference; the dialog is not dismissed here.
	 */
	static void clearConfirmDialog(BatchDownLoadActivity activity) {
		activity.confirmDialog = null;
	}

	/**
	 * Registers for six message codes on the shared component, wires the views, and builds the
	 * checkable list from the intent's songs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_allitem);

		serviceHub = ((MobileMusicApplication) getApplication())
				.getSessionManager();
		httpSender = serviceHub.getRequestSender();
		downloadDao = serviceHub.getDownloadDao();

		// This set of codes must match the removals in onDestroy, or the component keeps calling a
		// destroyed activity.
		serviceHub.addListener(3003, this);
		serviceHub.addListener(3005, this);
		serviceHub.addListener(3004, this);
		serviceHub.addListener(3006, this);
		serviceHub.addListener(3010, this);
		serviceHub.addListener(26, this);

		titleBar = (TitleBarView) findViewById(R.id.tb_download);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_music_button0);
		countText = (TextView) findViewById(R.id.iv_music_text1);
		selectAllBox = (CheckBox) findViewById(R.id.cb_selectall);
		listView = (ListView) findViewById(R.id.lv_selectall);
		downloadButton = (Button) findViewById(R.id.music_button2);
		dolbyDownloadButton = (Button) findViewById(R.id.music_button1);

		titleBar.setTitle(R.string.music_batch);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(new BackListener(this));

		intent = getIntent();
		// The extra key is used as spelled; the order button sends downloadItems to the price
		// screen under the same key.
		songList = intent.getParcelableArrayListExtra("download_conrent");

		// Without the extra no adapter is set and the count label shows zero songs.
		if (songList != null) {
			totalCount = songList.size();
			adapter = new SongListAdapter(this, songList, false);
			adapter.setCheckable(true);
			adapter.resetSelection();
			adapter.setSelectionChangeListener(this);
			listView.setAdapter(adapter);
		}
		groupCode = intent.getStringExtra("groupcode");
		selectAllBox.setOnClickListener(this);
		dolbyDownloadButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		countText.setText(getString(R.string.selectedsong_num, totalCount)
				+ "," + getString(R.string.checked_num, checkedCount));
	}

	/**
	 * Dismisses the confirm dialog and unregisters the same six codes that onCreate registered.
	 */
	@Override
	protected void onDestroy() {
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		serviceHub.removeListener(3003, this);
		serviceHub.removeListener(3005, this);
		serviceHub.removeListener(3004, this);
		serviceHub.removeListener(3006, this);
		serviceHub.removeListener(3010, this);
		serviceHub.removeListener(26, this);
		super.onDestroy();
	}

	/**
	 * Handles taps on the order policy list shown in the popup built in onHttpResponse; the
	 * position indexes downloadInfo.orderPolicies and positions past its end are ignored.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (downloadInfo != null && downloadInfo.orderPolicies != null
				&& position < downloadInfo.orderPolicies.size()) {
			OrderPolicyItem orderPolicyItem = (OrderPolicyItem) downloadInfo.orderPolicies
					.get(position);
			// Order type "1" sends request 5026 with member=3 and signed headers, type "2" sends
			// 5056 with the policy's service id; other types do nothing beyond closing the popup.
			if (orderPolicyItem.order_type != null
					&& "1".equals(orderPolicyItem.order_type)) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = DialogUtil.createDialog(this,
						getString(R.string.open_member), null);

				HttpRequest request = HttpRequestFactory.create(5026);
				request.addParam("member", "3");

				String mdn = UserSession.currentUser.mdn;
				long time = System.currentTimeMillis();
				// The same timestamp is sent in a header and used with the line id to derive the
				// random key header.
				String timeStamp = (new SimpleDateFormat("yyyyMMddhhmmss"))
						.format(Long.valueOf(time));
				String randKey = NetworkUtil.generateRandKey(mdn, timeStamp);
				request.addHeader("migu-x-up-calling-line-id", mdn);
				request.addHeader("mode", "android");
				request.addHeader("timestep", timeStamp);
				request.addHeader("RandKey", randKey);
				currentRequest = httpSender.send(request);

			} else if (orderPolicyItem.order_type != null
					&& "2".equals(orderPolicyItem.order_type)) {
				String serviceId = orderPolicyItem.serviceid;

				HttpRequest qqOrderRequest = HttpRequestFactory.create(5056);
				qqOrderRequest.addParam("serviceid", serviceId);

				long time = System.currentTimeMillis();
				String timeStamp = (new SimpleDateFormat("yyyyMMddhhmmss"))
						.format(Long.valueOf(time));
				String randKey = NetworkUtil.generateRandKey(
						UserSession.callingLineId, timeStamp);
				qqOrderRequest.addHeader("mdn", UserSession.callingLineId);
				qqOrderRequest.addHeader("mode", "android");
				qqOrderRequest.addHeader("randkey", randKey);
				qqOrderRequest.addHeader("TimeStep", timeStamp);
				qqOrderRequest.addHeader("migu-x-up-calling-line-id",
						UserSession.callingLineId);

				currentRequest = httpSender.send(qqOrderRequest);
				progressDialog = DialogUtil.createDialog(this,
						getString(R.string.qq_order), null);
			}

		}

	}

	/**
	 * Message 22 closes the screen; message 26 closes the confirm dialog and starts the policy
	 * request.
	 */
	@Override
	public final void onMessageReceived(Message message) {
		switch (message.what) {
		case 22:
			finish();
			return;
		case 26:
			if (confirmDialog != null) {
				confirmDialog.dismiss();
				confirmDialog = null;
			}
			startDownloadTask();
			return;
		}
	}

	/**
	 * Request 0 is the login screen started by checkDownloadPermission and 9 the price info
	 * screen; -1 is the platform's RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == -1) {
			// After a successful login the state is checked again and the screen closes if the
			// user still counts as not logged in.
			if (!checkLoginState()) {
				finish();
			}
		} else if (requestCode == 9 && resultCode == -1) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the select-all box, the two download buttons, and the two buttons of the order
	 * policy popup, which also use this activity as listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_selectall:
			// Toggling sets every song to the same flag; updateSelectionCount then resets
			// allSelected from the actual counts.
			allSelected = !allSelected;
			for (int i = 0; i < songList.size(); i++) {
				((Song) songList.get(i)).setItemSelected(allSelected);
			}
			if (adapter != null) {
				adapter.setSongs(songList);
				adapter.notifyDataSetChanged();
				updateSelectionCount();
			}
			break;
		case R.id.music_button1:
			// Only this flag differs between the two download buttons; startDownloadTask sends it
			// as a request parameter of 1 or 0.
			dolbyEnabled = true;
			if (checkLoginState()) {
				checkDownloadPermission();
			} else {
				finish();
			}
			break;
		case R.id.music_button2:
			dolbyEnabled = false;
			if (checkLoginState()) {
				checkDownloadPermission();
			} else {
				finish();
			}
			break;
		case R.id.btn_download_rightnow:
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			checkWlanAndDownload();
			break;
		// Hands the policy entries to the price info screen; a RESULT_OK from it closes this
		// screen in onActivityResult.
		case R.id.btn_order:
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			Intent intent = new Intent(this,
					BatchDownLoadPriceInfoActivity.class);
			intent.putParcelableArrayListExtra("download_conrent",
					downloadItems);
			startActivityForResult(intent, 9);
			break;
		}

	}

	/**
	 * Set by whichever download button was clicked last.
	 */
	boolean dolbyEnabled;
	/**
	 * Kept apart from progressDialog; while it is set checkDownloadPermission opens no second one,
	 * and message 26, onDestroy and clearConfirmDialog reset it.
	 */
	Dialog confirmDialog;

	/**
	 * Returns false only when a user object exists and ResultChecker reports not logged in; with
	 * no user object it returns true.
	 */
	private boolean checkLoginState() {
		boolean logined = true;
		if ((UserSession.currentUser != null) && (!ResultChecker.isLoggedIn())) {
			String hint = getString(R.string.music_login_hint);
			ToastUtil.makeText(this, hint, Toast.LENGTH_LONG).show();
			logined = false;
		}
		return logined;
	}

	/**
	 * Checks run in order: no checked songs, more than 100, then login state -1, and only if all
	 * pass is the policy request sent.
	 */
	private void checkDownloadPermission() {
		if (checkedCount == 0) {
			ToastUtil.makeText(this, getString(R.string.membertip_nosong), Toast.LENGTH_SHORT)
					.show();
		} else if (checkedCount > 100) {
			ToastUtil.makeText(this, getString(R.string.downloadtip_overlimit),
					Toast.LENGTH_SHORT).show();
		} else if (ResultChecker.getLoginState() == -1) {
			// On a network type other than 1000 the login screen opens with result code 0; on type
			// 1000 a confirm dialog appears only when no user object exists and none is already
			// open.
			if (NetworkUtil.getNetworkType() != 1000) {
				startActivityForResult(
						new Intent(this, LoginActivity.class), 0);
				overridePendingTransition(R.anim.hold,
						R.anim.activity_operation_in);
			} else if (confirmDialog == null) {
				previousWlanFlag = AccountRequester.getInstance().getLoginResult();
				AccountRequester.getInstance().setLoginPending(false);
				if (UserSession.currentUser == null) {
					confirmDialog = DialogUtil.createDialog(this,
							getString(R.string.wlan_download_confirm),
							new LoginRequiredListener(this));
				}
			}
		} else {
			startDownloadTask();
		}
	}

	/**
	 * Sends request 5054 as a form POST, with group code and flag as parameters and the selected
	 * ids in the body.
	 */
	final void startDownloadTask() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Fallback order: the intent's group code, then the first song's, and null or "<unknown>"
		// becomes "unknown".
		if ((groupCode == null) || ("".equals(groupCode))) {
			groupCode = ((Song) songList.get(0)).groupcode;
		}

		if ((groupCode == null) || (groupCode.equals("<unknown>"))) {
			groupCode = "unknown";
		}
		progressDialog = DialogUtil.createDialog(this,
				getString(R.string.loading_content), null);

		HttpRequest request = HttpRequestFactory.create(5054);
		request.addParam("groupcode", URLEncoder.encode(groupCode));
		request.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);

		if (dolbyEnabled)
			request.addParam("dolby", "1");
		else {
			request.addParam("dolby", "0");
		}
		request.setPost();
		request.setContentType("application/x-www-form-urlencoded");

		selectedCount = 0;
		StringBuilder contentIds = new StringBuilder("contentids=");
		StringBuilder groupCodes = new StringBuilder("groupcodes=");

		if ((songList != null) && (songList.size() > 0)) {
			Iterator iterator = songList.iterator();
			while (iterator.hasNext()) {
				Song song = (Song) iterator.next();

				if (song.isItemSelected()) {

					contentIds.append(song.contentid).append("_");
					// The song's own group code is changed in place, so later requests see
					// "unknown" too.
					if ((song.groupcode == null)
							|| (song.groupcode.equals("<unknown>"))) {
						song.groupcode = "unknown";
					}
					groupCodes.append(song.groupcode).append("_");
					selectedCount += 1;
				}

			}
			// Removes the trailing "_" from both lists; e.g. ids "a","b" with group codes "g1" and
			// null give "contentids=a_b" and "groupcodes=g1_unknown".
			if (contentIds.length() > 0) {
				if (contentIds.charAt(-1 + contentIds.length()) == '_') {
					contentIds.deleteCharAt(-1 + contentIds.length());
					groupCodes.deleteCharAt(-1 + groupCodes.length());
				}
			}

		}

		// With no selected song only a toast appears; the loading dialog shown above stays in
		// progressDialog until a later step replaces it.
		if (selectedCount > 0) {
			request.addParam("count", String.valueOf(selectedCount));
			String ids = contentIds.toString() + "&" + groupCodes.toString();
			request.setBody(ids);
			currentRequest = httpSender.send(request);
		} else {
			ToastUtil.makeText(this, R.string.unknow_error_common, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Called by the adapter on each selection change and after select-all; an empty list gives 0
	 * of 0, so the box ends up checked.
	 */
	@Override
	public final void updateSelectionCount() {
		checkedCount = 0;
		totalCount = songList.size();

		for (int i = 0; i < totalCount; i++) {
			if (((Song) songList.get(i)).isItemSelected())
				checkedCount += 1;
		}
		if (checkedCount == totalCount) {
			selectAllBox.setChecked(true);
			allSelected = true;
		} else {
			selectAllBox.setChecked(false);
			allSelected = false;
		}
		countText.setText(getString(R.string.selectedsong_num, totalCount)
				+ "," + getString(R.string.checked_num, checkedCount));
	}

	/**
	 * Text for the confirm dialog: the reply's query_info, or its summary when that is blank.
	 */
	private String infoText;
	/**
	 * True when the reply's query is "0"; the download then starts without any order dialog.
	 */
	private boolean directDownload;

	/**
	 * On network types 1000 and 1001 a stored preference can put a three-button dialog before the
	 * download; otherwise requestBatchDownload runs at once.
	 */
	final void checkWlanAndDownload() {
		if ((NetworkUtil.getNetworkType() == 1000)
				|| (NetworkUtil.getNetworkType() == 1001)) {
			SharedPreferences prefs = getSharedPreferences(
					"just_use_wlan_download", Context.MODE_PRIVATE);
			boolean download = prefs.getBoolean(
					"is_just_use_wlan_download", false);
			if (download) {
				progressDialog = DialogUtil.createDialog(
						this,
						getString(R.string.dialog_title_download),
						getString(R.string.forcelogin_btn_ok), false,
						new WlanPromptListener(this, prefs),
						getString(R.string.dialog_muisctip_btn_isknow),
						new WlanSkipListener(this),
						getString(R.string.dialog_muisctip_btn_retry));
			} else {
				requestBatchDownload();
			}
		} else {
			requestBatchDownload();
		}
	}

	/**
	 * Each call shows a loading dialog and starts a new thread, so two calls run two downloads at
	 * the same time.
	 */
	final void requestBatchDownload() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = DialogUtil.createDialog(this,
				getString(R.string.loading_content), null);
		(new Thread(new DownloadRunnable(this))).start();
	}

	/**
	 * Replies not matching currentRequest are dropped before anything else; any matching reply
	 * closes the current dialog first.
	 */
	@Override
	public final void onHttpResponse(Message message) {
		HttpResponse2 response = (HttpResponse2) message.obj;
		if ((response == null) || (currentRequest == null)
				|| (response.getRequestId() != currentRequest.getRequestId())) {
			return;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		switch (message.what) {
		case 3003: {
			// The code is the one the request was built with by HttpRequestFactory, which tells
			// which of the three requests this reply answers.
			int code = response.getRequest().getCode();
			ResponseParser parser = new ResponseParser(response.getBody());

			switch (code) {
			case 5026:
				String info;
				// On success the member level is set to 3 and checkDownloadPermission runs again,
				// which may send the policy request at once.
				if (ResultChecker.isSuccess(parser)) {
					UserSession.currentUser.member = 3;

					checkDownloadPermission();
					info = getString(R.string.open_member_ok);
					ToastUtil.makeText(this, info, Toast.LENGTH_LONG).show();

				} else {
					// A failure with code "2016" also sets level 3 and shows the server's info;
					// any other failure returns silently.
					if ((parser.getValue("code") == null)
							|| (!"2016".equals(parser.getValue("code")))) {
						return;
					}
					UserSession.currentUser.member = 3;

					info = parser.getValue("info");

					ToastUtil.makeText(this, info, Toast.LENGTH_LONG).show();
				}

				break;

			case 5054:
				if (ResultChecker.isSuccess(parser)) {

					if (downloadInfo == null)
						downloadInfo = new BatchDownloadInfo();
					downloadInfo.orderPolicies = parser.getList("order_policy",
							OrderPolicyItem.class);
					downloadInfo.query = parser.getValue("query");
					downloadInfo.query_info = parser.getValue("query_info");
					downloadInfo.downloadlist = parser.getList("policy",
							DownloadListItem.class);
					downloadInfo.summary = parser.getValue("summary");

					downloadItems = (ArrayList) downloadInfo.downloadlist;
					// With no policy entries a notice dialog is shown and nothing is downloaded.
					if ((downloadItems == null) || (downloadItems.isEmpty())) {
						progressDialog = DialogUtil
								.createDialog(
										this,
										getResources().getText(
												R.string.dialog_title_download),
										getString(R.string.music_checkedgone),
										getResources()
												.getText(
														R.string.dialog_muisctip_btn_isknow),
										new PolicyMissingListener(this));
						return;
					}

					int policySize = downloadItems.size();

					// When fewer policies return than songs were sent, e.g. 10 sent and 7 back,
					// the tip is formatted with 10, 3 and 7.
					if (policySize < selectedCount) {

						int delta = selectedCount - policySize;
						Object[] args = new Object[] {
								Integer.valueOf(selectedCount),
								Integer.valueOf(delta),
								Integer.valueOf(policySize) };
						String tips = getString(R.string.downloadTips, args);
						ToastUtil.makeText(this, tips, Toast.LENGTH_SHORT).show();

					}

					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					infoText = downloadInfo.query_info;

					if ((infoText == null) || ("".equals(infoText.trim()))) {
						infoText = downloadInfo.summary;
					}
					String query = downloadInfo.query;

					if ((query != null) && ("0".equals(query))) {
						directDownload = true;
					} else {
						directDownload = false;
					}
					if (directDownload) {
						checkWlanAndDownload();
					} else {
						String title = getString(R.string.music_batch);
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}

						// A non-empty order policy list gets the custom popup with the list;
						// otherwise a three-button dialog shows infoText.
						if ((downloadInfo.orderPolicies != null)
								&& (downloadInfo.orderPolicies.size() != 0)) {
							progressDialog = new Dialog(this, R.style.dialog);
							View view = LayoutInflater.from(this).inflate(
									R.layout.pop_batch_download_order, null);
							TextView titleTextView = (TextView) view
									.findViewById(R.id.tv_batch_title);
							ImageView imgClose = (ImageView) view
									.findViewById(R.id.iv_batch_close);

							if (title != null)
								titleTextView.setText(title);
							else {
								titleTextView.setVisibility(View.GONE);
							}

							float totalPrice = 0;
							// Each price string is read as a float and divided by 100, e.g. "200"
							// and "150" give 2.0 + 1.5 = 3.5; a null or non-numeric price throws
							// NumberFormatException.
							for (int i = 0; i < downloadInfo.downloadlist.size(); i++) {
								Float price = Float
										.parseFloat(((DownloadListItem) downloadInfo.downloadlist
												.get(i)).price) / 100;
								totalPrice += price;
							}

							TextView priceText = (TextView) view
									.findViewById(R.id.tv_batch_totlemoney);
							priceText
									.setText(getString(
											R.string.batch_download_price_total,
											new Object[] { Float
													.valueOf(totalPrice) }));
							priceText.setGravity(Gravity.CENTER_VERTICAL);

							RelativeLayout downloadLl = (RelativeLayout) view
									.findViewById(R.id.btn_download_rightnow);
							downloadLl.setOnClickListener(this);
							RelativeLayout orderLl = (RelativeLayout) view
									.findViewById(R.id.btn_order);
							orderLl.setOnClickListener(this);

							ListView listView = (ListView) view
									.findViewById(R.id.lv_batch_order);
							if ((downloadInfo.orderPolicies == null)
									|| (downloadInfo.orderPolicies.size() == 0)) {
								listView.setVisibility(View.GONE);
							} else {
								listView.setAdapter(new OrderPolicyAdapter(
										this, downloadInfo.orderPolicies));
								listView.setOnItemClickListener(this);
							}

							orderLl.setOnClickListener(this);
							imgClose.setOnClickListener(new PolicyImageCloseListener(
									this));

							// Touches outside do not close the popup, but the back key does.
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.setContentView(view);
							progressDialog.setCancelable(true);
							progressDialog.show();
						} else {
							progressDialog = DialogUtil.createDialog(this,
									getText(R.string.music_batch),
									infoText, new PurchaseListener(this),
									getText(R.string.dialog_muisctip_btn_isknow),
									new CancelListener(this), getText(
											R.string.dialog_muisctip_btn_retry),
									new ExitListener(this));
						}
					}
				} else {
					// The server's info is shown when present, otherwise a fixed policy tip from
					// resources.
					String errorInfo = parser.getValue("info");
					if ((errorInfo == null) || ("".equals(errorInfo.trim()))) {
						errorInfo = getString(R.string.download_policytip);
					}
					progressDialog = DialogUtil
							.createDialog(
									this,
									getResources().getText(
											R.string.dialog_title_download),
									errorInfo,
									getResources()
											.getText(
													R.string.dialog_muisctip_btn_isknow),
									new PolicyErrorListener(this));
				}
				break;
			case 5056:
				// Code "000000" marks the order as placed and reruns checkDownloadPermission; on
				// failure the server's info is shown, and code "2000" still sets the same order
				// flag.
				if ((parser.getValue("code") != null)
						&& ("000000".equals(parser.getValue("code")))) {
					if (5056 == code) {
						ToastUtil.makeImageToast(this, R.drawable.toast_order_success).show();
						UserSession.currentUser.qqorder2 = 1;

					} else {
						ToastUtil.makeText(this, parser.getValue("info"), Toast.LENGTH_SHORT)
								.show();
					}
					checkDownloadPermission();
				} else {
					ToastUtil.makeText(this, parser.getValue("info"), Toast.LENGTH_SHORT).show();

					if ("2000".equals(parser.getValue("code"))) {
						UserSession.currentUser.qqorder2 = 1;
					}
				}
				break;

			default:
				return;
			}
			break;
		}
		// These three codes carry no body; each shows the shared network error dialog for that
		// code.
		case 3004:
			NetworkUtil.showErrorDialog(this, 3004);
			break;
		case 3010:
			NetworkUtil.showErrorDialog(this, 3010);
			break;
		case 3006:
			NetworkUtil.showErrorDialog(this, 3006);
			break;
		default:
			break;
		}
	}
}

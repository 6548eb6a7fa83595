/*
 * Hosts the main screen as an ActivityGroup: a side menu sits under a HorzScrollView whose second
 * page holds one embedded child activity, and menu taps swap that child. Each menu choice hides
 * the markers in iconViews, shows its own marker, sets pendingIntent and calls
 * showContentActivity, which restarts the single "contentinfo" child and scrolls to the content
 * page. Entries that need a user (ring, downloads) either start LoginActivity for a result or show
 * a waiting dialog and finish when message 26 arrives. onCreate builds the views, picks the start
 * page, registers for message codes and requests the recommended-app list, whose reply fills up to
 * three menu slots.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.AdListItem;
import pelmezo.mobilemusic.bean.AppRecommendInfo;
import pelmezo.mobilemusic.bean.UpdateInfoBean;
import pelmezo.mobilemusic.db.DownloadItemColumns;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.event.EventListener;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.auth.LoginCallback;
import pelmezo.mobilemusic.download.MessageListener;
import pelmezo.mobilemusic.ui.activity.local.MobileLocalMusicActivity;
import pelmezo.mobilemusic.ui.activity.mysonglist.MoblieMusicMySongListActivity;
import pelmezo.mobilemusic.ui.activity.online.MusicMyRingActivity;
import pelmezo.mobilemusic.ui.activity.online.action.MobileMusicActionActivity;
import pelmezo.mobilemusic.ui.activity.online.recommend.MoblieMusicRecommendActivity;
import pelmezo.mobilemusic.ui.activity.online.search.FindMusicActivity;
import pelmezo.mobilemusic.ui.activity.online.search.RankingActivity;
import pelmezo.mobilemusic.ui.activity.online.subscription.SubscriptionListActivity;
import pelmezo.mobilemusic.ui.activity.privileges.MusicPrivilegeActivity;
import pelmezo.mobilemusic.ui.activity.setting.SettingActivity;
import pelmezo.mobilemusic.ui.base.ChildActivityState;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.view.HorzScrollView;
import pelmezo.mobilemusic.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 主界面：左侧为菜单，右侧为可横向滑动的内容区。
 */
public class MobileMusicActivity extends ActivityGroup implements
		View.OnClickListener, MessageListener, LoginCallback,
		HttpResponseListener, EventListener {

	/**
	 * Set at the end of onCreate and cleared in onDestroy, so other code can reach the live main
	 * screen only between those two calls.
	 */
	public static MobileMusicActivity instance = null;
	/**
	 * Static so the static helpers setScrollEnabled and toggleMenuPage can drive it. It is created
	 * in onCreate and nulled in onDestroy; setScrollEnabled does not check for null, so it must
	 * only be called while the activity exists.
	 */
	public static HorzScrollView scrollView = null;

	/**
	 * Page 1 of scrollView. It holds at most one child: the decor view of the current embedded
	 * activity, replaced by showContentActivity, onActivityResult, onCreate and updateHandler.
	 */
	private LinearLayout contentLayout = null;
	private LinearLayout recommendContainer = null; // 推荐应用的容器
	private View menuView = null;
	private View contentView = null;

	/**
	 * Handles what == 2 by taking msg.obj as the new content view; other what values are ignored.
	 */
	Handler updateHandler;

	/**
	 * Filled in onCreate with the ten selection markers of the menu rows. hideAllTabIcons hides
	 * every one, so each tab switch hides all of them first and then shows only its own.
	 */
	private final ArrayList<ImageView> iconViews = new ArrayList<ImageView>();

	/**
	 * Intent for the next embedded page. Click handlers set it and showContentActivity consumes it
	 * and resets it to null, so a second call with no new intent does nothing.
	 */
	private Intent pendingIntent = null;

	/**
	 * Mirrors the "SP_First_Main" preference (true until the guide overlay is first touched);
	 * reread in onCreate and onResume.
	 */
	private boolean firstRun = true;
	/**
	 * Keeps onResume from adding the guide overlay again each time this instance resumes, even
	 * before the preference has been cleared by a touch.
	 */
	private boolean overlayShown = false;

	private RequestSender requestQueue = null;
	private AppComponent messageCenter = null;

	// //////////////推荐应用////////////////////
	protected DisplayImageOptions imageOptions = null;
	private ImageLoader imageLoader = null;
	private ImageView recommendIcon1 = null;
	private ImageView recommendIcon2 = null;
	private ImageView recommendIcon3 = null;
	private TextView recommendTitle1 = null;
	private TextView recommendTitle2 = null;
	private TextView recommendTitle3 = null;
	/**
	 * AppRecommendInfo items from the last successful 5064 reply; the ib1–ib3 handlers index it by
	 * slot (0, 1, 2), so a slot is only reachable once the reply has filled it.
	 */
	List recommendList = null;
	/**
	 * Output fields of parseShortcutInfo, read right after it returns true to build an explicit
	 * launch intent.
	 */
	private String packageName = "";
	private String activityName = "";

	/**
	 * Static so updateDownloadBadge can be static; it is bound in onCreate, so calling the badge
	 * update before that would reach a null view.
	 */
	private static TextView badgeText = null;

	// 用户菜单项
	private RelativeLayout loginLayout = null;
	private LinearLayout userLayout = null;
	/**
	 * Guide overlay inflated on first run in onResume; the touch that removes it from rootLayout
	 * also clears the first-run preference.
	 */
	public static View overlayView = null;
	private TextView userNameView = null;
	private TextView memberLevelView = null;
	private ImageView memberIcon = null;

	/**
	 * Cleared when eventHandler handles message 100 (sent by onResult).
	 */
	boolean startTaskInProgress = false;
	boolean loginResult = false;

	/**
	 * Value of the "type" launch extra, -1 when absent; onCreate opens local music at once for 10
	 * and falls back to the recommend page for any other value.
	 */
	private int startType = -1;
	/**
	 * Together with ringOpened, records that a page needing a user was entered; a settings result
	 * (request 11) with no user logged in then sends the content back to the recommend page and
	 * clears both flags.
	 */
	private boolean downloadOpened = false;
	private boolean ringOpened = false;
	/**
	 * Set when a ring or download tap is waiting on login through the waiting dialog; message 26
	 * opens the waiting page if a user is then logged in. Any menu tap other than login, register
	 * or setting clears both flags.
	 */
	boolean pendingRingLogin;
	boolean pendingDownloadLogin;
	/**
	 * Non-null while the waiting dialog is up; the null checks keep repeated taps from stacking
	 * dialogs, and cancel or message 26 resets it.
	 */
	Dialog loginDialog;

	/**
	 * Launch extras from onCreate, passed on to the first content activity; onHttpResponse later
	 * reuses the field for the dialog bundle.
	 */
	private Bundle extras = null;

	FrameLayout rootLayout = null;

	public MobileMusicActivity() {

		imageOptions = null;
		recommendList = null;
		packageName = "";
		activityName = "";
		// Posted messages run on this handler's looper, so code on other threads can hand over a
		// ready content view through it.
		updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					if (null != msg.obj) {
						contentView = (View) msg.obj;
						// Old content is removed first so the layout never shows two pages at
						// once.
						contentLayout.removeAllViews();
						contentLayout.addView(contentView,
								new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.FILL_PARENT));
					}
					break;

				default:
					break;
				}
			}

		};

		eventHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					// 登录结果返回后刷新用户信息
					startTaskInProgress = false;
					refreshUserView();
					break;
				default:
					break;
				}
			}

		};
	}

	public static void setScrollEnabled(boolean enabled) {
		scrollView.setAllowScroll(enabled);
	}

	/**
	 * Looks in the launcher's favorites provider for a row whose title equals the app name. Before
	 * API 8 the older launcher authority is queried, otherwise launcher2. Any exception, such as a
	 * missing provider or permission, is printed and the result stays false.
	 */
	private static boolean hasLauncherShortcut(Context context) {
		boolean result = false;
		try {

			String CONTENT_URI;
			if (Build.VERSION.SDK_INT < 8) {
				CONTENT_URI = "content://com.android.launcher.settings/favorites?notify=true";
			} else {
				CONTENT_URI = "content://com.android.launcher2.settings/favorites";
			}

			ContentResolver cresolver = context.getContentResolver();
			Uri uri = Uri.parse(CONTENT_URI);

			Cursor c = cresolver.query(uri, null, "title=?",
					new String[] { context.getString(R.string.app_name) }, null);

			if (c != null) {
				// True exactly when the cursor has at least one matching row.
				result = c.moveToFirst();
				c.close();
				c = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Parses a description of the form "$package:<pkg>$,$activity:<act>$". Example:
	 * "$package:a.b$,$activity:a.b.Main$" becomes "a.b$,$activity:a.b.Main$" after the 9-character
	 * prefix; "$," at index 3 gives packageName "a.b"; skipping the 12-character "$,$activity:"
	 * leaves "a.b.Main$", and the next "$" at 8 gives activityName "a.b.Main". packageName is
	 * assigned before the activity part is checked, so a false return can leave it changed.
	 */
	private boolean parseShortcutInfo(String info) {
		if (info == null || info.length() == 0 || info.indexOf("$package:") == -1)
			return false;
		// Cuts a fixed 9 characters, the length of "$package:", which assumes that marker opens
		// the string; the indexOf test above only checks that it appears somewhere.
		info = info.substring(9);
		int index = info.indexOf("$,");
		if (index == -1)
			return false;
		packageName = info.substring(0, index);
		index = info.indexOf("$,$activity:");
		if (index == -1)
			return false;
		info = info.substring(index + 12);
		index = info.indexOf("$");
		if (index == -1)
			return false;
		activityName = info.substring(0, index);
		return true;
	}

	/**
	 * Counts download rows with status 4 through DownloadItemColumns and shows the count on the
	 * menu badge, hiding the badge at zero. It is called from onResume and when message 2007
	 * arrives.
	 */
	public static void updateDownloadBadge() {
		final int downloadCount = DownloadItemColumns
				.getCountByStatus(Integer.valueOf(4));
		if (downloadCount > 0) {
			badgeText.setVisibility(View.VISIBLE);
			badgeText.setText(String.valueOf(downloadCount));
		} else
			badgeText.setVisibility(View.GONE);
	}

	/**
	 * Flips between the menu and content pages: any page other than the content page goes to
	 * content, and the content page goes to the menu. Does nothing before onCreate or after
	 * onDestroy.
	 */
	public static void toggleMenuPage() {
		if (scrollView == null)
			return;

		if (scrollView.getIndex() != HorzScrollView.PAGE_CONTENT) {
			scrollView.scrollToPage(HorzScrollView.PAGE_CONTENT);
		} else {
			scrollView.scrollToPage(HorzScrollView.PAGE_MENU);
		}
	}

	/**
	 * Shows either the login/register panel or the user panel from UserSession.currentUser, and
	 * re-binds click listeners on every call, so it can be called again after any login change.
	 * Member levels 0–3 choose the text and icon; any other value leaves the previous ones in
	 * place.
	 */
	final void refreshUserView() {
		if (UserSession.currentUser == null) {
			loginLayout.setVisibility(View.VISIBLE);
			userLayout.setVisibility(View.GONE);
			// The login and register buttons are routed to onClick, where btnLogin either starts
			// LoginActivity or shows the waiting dialog.
			menuView.findViewById(R.id.btnLogin).setOnClickListener(this);
			menuView.findViewById(R.id.btnRegister).setOnClickListener(this);
		} else {
			loginLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);

			memberIcon = (ImageView) menuView.findViewById(R.id.ivMemberLevel);
			memberIcon.setClickable(true);

			userNameView = (TextView) menuView.findViewById(R.id.tvCurrentUser);
			userNameView.setClickable(true);
			userNameView.setOnClickListener(userClickListener);

			memberLevelView = (TextView) menuView
					.findViewById(R.id.tvMemberLevel);
			memberLevelView.setClickable(true);
			memberLevelView.setOnClickListener(userClickListener);

			memberIcon.setOnClickListener(userClickListener);
			userLayout.setOnClickListener(userClickListener);

			if (UserSession.currentUser != null) {
				userNameView.setText(UserSession.currentUser.username);

				switch (UserSession.currentUser.member) {
				case 0:
					memberLevelView.setText(R.string.string_no_level_of_member);
					memberIcon.setImageResource(R.drawable.menu_member_icon_level0);
					break;
				case 1:
					memberLevelView.setText(R.string.string_ordinary_of_member);
					memberIcon.setImageResource(R.drawable.menu_member_icon_level1);
					break;
				case 2:
					memberLevelView.setText(R.string.string_high_level_of_member);
					memberIcon.setImageResource(R.drawable.menu_member_icon_level2);
					break;
				case 3:
					memberLevelView.setText(R.string.string_title_member_4);
					memberIcon.setImageResource(R.drawable.menu_member_icon_level3);
					break;
				}
			}
		}
	}

	/**
	 * Tapping the user name, level, icon or panel shows the dlUserInfo view and tints the info bar
	 * blue (RGB 0, 122, 255); it does nothing once the user has logged out.
	 */
	private View.OnClickListener userClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (UserSession.currentUser != null) {
				menuView.findViewById(R.id.dlUserInfo).setVisibility(
						View.VISIBLE);
				LinearLayout bar = (LinearLayout) menuView
						.findViewById(R.id.userInfoBar);
				bar.setBackgroundColor(Color.rgb(0, 122, 255));
			}
		}

	};

	/**
	 * Hides by position, so it depends on onCreate having filled iconViews; before that the loop
	 * runs zero times.
	 */
	private void hideAllTabIcons() {
		for (int i = 0; i < iconViews.size(); i++) {
			final ImageView img = iconViews.get(i);
			img.setVisibility(View.GONE);
		}
	}

	/**
	 * Restarts the single embedded child under the id "contentinfo": removeAllActivities drops the
	 * previous child, so only one content activity lives at a time, and its decor view replaces
	 * the old content. The scroll view then moves to the content page.
	 */
	private void showContentActivity() {
		if (pendingIntent == null) {
			return;
		}
		// CLEAR_TOP lets the local activity manager reuse or recreate the child rather than stack
		// a second copy under the same id.
		pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getLocalActivityManager().removeAllActivities();
		contentView = getLocalActivityManager().startActivity("contentinfo",
				pendingIntent).getDecorView();

		contentLayout.removeAllViews();
		contentLayout.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		if (scrollView != null) {
			scrollView.scrollToPage(HorzScrollView.PAGE_CONTENT);
			scrollView.setViewPagerCurrentItem(-1);
		}

		pendingIntent = null;
	}

	private Handler eventHandler = null;

	@Override
	public final void onStart2() {
	}

	/**
	 * Login callback from AccountRequester (this activity registers in onCreate); the arguments
	 * are ignored and only a menu refresh is posted.
	 */
	@Override
	public final void onResult(int arg0, Object arg1, int arg2) {
		eventHandler.sendEmptyMessage(100);
	}

	/**
	 * Marks the menu row that matches id, then opens the page whose class name ResultChecker maps
	 * from item.recommend_type by reflection. An id outside the listed cases leaves every marker
	 * hidden. If the class is missing the error is printed, the markers already changed remain and
	 * the content stays as it was.
	 */
	public final void openRecommendItem(AdListItem item, int id) {
		try {
			hideAllTabIcons();
			switch (id) {
			case R.id.MobileMusicChart:
				menuView.findViewById(R.id.rank_select).setVisibility(
						View.VISIBLE);
				break;
			case R.id.MobileMusicSubList:
				menuView.findViewById(R.id.subcribe_select).setVisibility(
						View.VISIBLE);
				break;
			case R.id.MobileMusicFind:
				menuView.findViewById(R.id.search_select).setVisibility(
						View.VISIBLE);
				break;
			case R.id.MobileMusicConcert:
				menuView.findViewById(R.id.activi_select).setVisibility(
						View.VISIBLE);
				break;
			case R.id.MobileMusicMonthPackage:
				menuView.findViewById(R.id.month_select).setVisibility(
						View.VISIBLE);
				break;
			case R.id.MobileMusicMyRing:
				menuView.findViewById(R.id.ring_select).setVisibility(
						View.VISIBLE);
				break;
			case R.id.MobileMusicLocalMusic:
				menuView.findViewById(R.id.local_music_select).setVisibility(
						View.VISIBLE);
				break;
			case R.id.llDownloadManager:
				menuView.findViewById(R.id.download_select).setVisibility(
						View.VISIBLE);
				break;
			case R.id.MobileMusicSingleOrder:
				menuView.findViewById(R.id.submusic_select).setVisibility(
						View.VISIBLE);
				break;
			}
			pendingIntent = new Intent(this, Class.forName(ResultChecker
					.getClassName(item.recommend_type)));
			showContentActivity();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Only message 2007 matters here; it refreshes the download badge count.
	 */
	@Override
	public final void handleDownloadEvent(Message msg) {
		switch (msg.what) {
		case 2007:
			updateDownloadBadge();
			break;
		}
	}

	/**
	 * Only moves the selection marker to the local music row; the embedded content is not changed.
	 */
	public final void showLocalMusicTab() {
		hideAllTabIcons();
		if (menuView != null) {
			if (menuView.findViewById(R.id.local_music_select) != null) {
				menuView.findViewById(R.id.local_music_select).setVisibility(
						View.VISIBLE);
			}
		}
	}

	@Override
	public final void onHttpResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		Intent intent = null;
		int respCode = 0;
		switch (msg.what) {

		// Reply to a request sent through the request sender. The request code picks the action:
		// 5003 dismisses the loading dialog and 5064 fills the recommended-app slots. A reply with
		// no request attached is ignored.
		case 3003:
			if (response.getRequest() == null)
				break;
			respCode = response.getRequest().getCode();
			ResponseParser parser = new ResponseParser(response
					.getBody());
			switch (respCode) {
			case 5003:
				if (LoadingDialog.instance != null) {
					LoadingDialog.instance.dismiss();
				}
				break;

			case 5064:
				// A reply that ResultChecker does not accept, or one with no items, leaves the
				// recommend container as it is, hidden unless an earlier reply showed it.
				if (!ResultChecker.isSuccess(parser))
					break;

				recommendList = parser.getList("item",
						AppRecommendInfo.class);
				int itemCount = recommendList.size();
				if (itemCount == 0)
					break;

				recommendContainer.setVisibility(View.VISIBLE);
				LinearLayout ll1 = (LinearLayout) menuView
						.findViewById(R.id.ll1);
				LinearLayout ll2 = (LinearLayout) menuView
						.findViewById(R.id.ll2);
				LinearLayout ll3 = (LinearLayout) menuView
						.findViewById(R.id.ll3);

				// Slot n shows item n. Counts above 3 fill the three slots with the first three
				// items.
				switch (Math.min(itemCount, 3)) {
				case 1:
					ll1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(((AppRecommendInfo) recommendList
							.get(0)).icon, recommendIcon1,
							imageOptions);
					recommendTitle1
							.setText(((AppRecommendInfo) recommendList
									.get(0)).title);
					break;

				case 2:
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(((AppRecommendInfo) recommendList
							.get(0)).icon, recommendIcon1,
							imageOptions);
					imageLoader.displayImage(((AppRecommendInfo) recommendList
							.get(1)).icon, recommendIcon2,
							imageOptions);
					recommendTitle1
							.setText(((AppRecommendInfo) recommendList
									.get(0)).title);
					recommendTitle2
							.setText(((AppRecommendInfo) recommendList
									.get(1)).title);
					break;

				case 3:
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
					ll3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(((AppRecommendInfo) recommendList
							.get(0)).icon, recommendIcon1,
							imageOptions);
					imageLoader.displayImage(((AppRecommendInfo) recommendList
							.get(1)).icon, recommendIcon2,
							imageOptions);
					imageLoader.displayImage(((AppRecommendInfo) recommendList
							.get(2)).icon, recommendIcon3,
							imageOptions);
					recommendTitle1
							.setText(((AppRecommendInfo) recommendList
									.get(0)).title);
					recommendTitle2
							.setText(((AppRecommendInfo) recommendList
									.get(1)).title);
					recommendTitle3
							.setText(((AppRecommendInfo) recommendList
									.get(2)).title);
					break;

				default:
					break;
				}

				break;

			default:
				break;
			}
			break;

		// For request 5003, messages 3006, 3004 and 3010 each open DialogActivity with their own
		// string (timeout, parse failure, cannot play) and close any showing loading dialog; other
		// request codes are ignored.
		case 3004:
		case 3006:
		case 3010:
			respCode = response.getRequest().getCode();
			switch (respCode) {
			case 5003:
				UpdateInfoBean bean_id = new UpdateInfoBean();
				if (msg.what == 3006) {
					bean_id.updateinfo = getText(R.string.connect_timeout_common).toString();
				} else if (msg.what == 3004) {
					bean_id.updateinfo = getText(R.string.fail_to_parse_xml_common).toString();
				} else if (msg.what == 3010) {
					bean_id.updateinfo = getText(R.string.online_music_can_no_play).toString();
				}
				intent = new Intent(MobileMusicActivity.this,
						DialogActivity.class);
				// TYPE_EXTRA -1 and the UpdateInfoBean in BEAN_EXTRA are what DialogActivity is
				// given to show the message.
				intent.putExtra(ExtraKeys.TYPE_EXTRA, -1);
				extras = new Bundle();
				extras.putParcelable(ExtraKeys.BEAN_EXTRA, bean_id);

				intent.putExtras(extras);
				// NEW_TASK is added so the dialog activity can be launched from this callback.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				if (LoadingDialog.instance != null
						&& LoadingDialog.instance.isShowing()) {
					LoadingDialog.instance.dismiss();
				}
				break;
			default:
				break;
			}
			break;

		// /////////////config请求////////////////
		case 3009:
			// Sends the 5002 config request at most once per session: UserSession.configRequested
			// is set before sending, and nothing is sent while the network type is 999.
			if (!UserSession.configRequested
					&& NetworkUtil.getNetworkType() != 999) {
				UserSession.configRequested = true;

				requestQueue = MobileMusicApplication.getInstance()
						.getSessionManager().getRequestSender();
				HttpRequest request_config = HttpRequestFactory
						.create(5002);
				requestQueue.send(request_config);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The menu key moves one page: from the menu page it goes forward to the next page, from any
	 * other page one page back. Both keys act on key-up only, so the matching key-down reaches
	 * super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (scrollView.getIndex() == HorzScrollView.PAGE_MENU) {
				scrollView.scrollToPage(scrollView.getIndex() + 1);
			} else {
				scrollView.scrollToPage(scrollView.getIndex() - 1);
			}
			return true;
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			
			// Back on the content page is consumed here: if ChildActivityState.active is set the
			// event goes to the embedded activity, otherwise the view returns to page 0. On other
			// pages back falls through to the default handling.
			if (scrollView.getIndex() == HorzScrollView.PAGE_CONTENT) {
				if (ChildActivityState.active) {
					getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(event);
				} else {
					scrollView.scrollToPage(0);
				}

				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Only moves the selection marker to the recommend row; the content is not changed.
	 */
	public final void showRecommendTab() {
		hideAllTabIcons();
		if (null != menuView) {

			if (null != menuView.findViewById(R.id.recommend_select)) {
				menuView.findViewById(R.id.recommend_select).setVisibility(
						View.VISIBLE);
			}

		}
	}

	@Override
	public final void onMessageReceived(Message msg) {
		switch (msg.what) {
		// Message 22 finishes this activity.
		case 22:
			finish();
			break;
		// Message 26 closes the waiting dialog and, when a ring or download tap was waiting and a
		// user is now set, opens that page and saves its tab (6 or 8). The user panel is refreshed
		// in every case, including when login did not succeed.
		case 26: {
			if (loginDialog != null) {
				loginDialog.dismiss();
				loginDialog = null;
			}

			if (pendingRingLogin
					&& UserSession.currentUser != null) {

				pendingRingLogin = false;
				ringOpened = true;
				hideAllTabIcons();
				menuView.findViewById(R.id.ring_select)
						.setVisibility(View.VISIBLE);
				SettingsDb.saveTab(6);
				pendingIntent = new Intent(MobileMusicActivity.this,
						MusicMyRingActivity.class);
				showContentActivity();
			} else if (pendingDownloadLogin
					&& UserSession.currentUser != null) {
				pendingDownloadLogin = false;
				downloadOpened = true;
				hideAllTabIcons();
				menuView.findViewById(R.id.download_select)
						.setVisibility(View.VISIBLE);
				SettingsDb.saveTab(8);
				pendingIntent = new Intent(MobileMusicActivity.this,
						SongDownManagerActivity.class);
				showContentActivity();
			}
			refreshUserView();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only RESULT_OK is handled. Request 0 comes from btnLogin, 3 from the ring row's login and 11
	 * from SettingActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				refreshUserView();
				break;
			// The ring row started LoginActivity with code 3; a successful return opens the ring
			// page without checking currentUser again.
			case 3: {
				ringOpened = true;
				hideAllTabIcons();
				menuView.findViewById(R.id.ring_select).setVisibility(
						View.VISIBLE);
				pendingIntent = new Intent(MobileMusicActivity.this,
						MusicMyRingActivity.class);
				showContentActivity();
				break;
			}
			// After settings with no user logged in, a session that had entered ring or download
			// pages loses them: the content is rebuilt as the recommend page the same way
			// showContentActivity does, but without scrolling. Both flags are cleared whatever the
			// user state.
			case 11: {
				if (UserSession.currentUser == null
						&& (ringOpened || downloadOpened)) {
					hideAllTabIcons();
					menuView.findViewById(R.id.recommend_select).setVisibility(
							View.VISIBLE);
					pendingIntent = new Intent(MobileMusicActivity.this,
							MoblieMusicRecommendActivity.class);
					pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getLocalActivityManager().removeAllActivities();
					contentView = getLocalActivityManager().startActivity(
							"contentinfo", pendingIntent).getDecorView();
					contentLayout.removeAllViews();
					contentLayout.addView(contentView,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT));

					pendingIntent = null;
				}
				ringOpened = false;
				downloadOpened = false;
			}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		final int viewId = view.getId();
		// Only login, register and setting keep a pending login target, so a tap on any other row
		// drops a waiting ring or download open before it can fire on message 26.
		if (!(viewId == R.id.btnLogin || viewId == R.id.btnRegister || viewId == R.id.btnSetting)) {
			pendingDownloadLogin = false;
			pendingRingLogin = false;
		}

		// 流程
		// 1.点击监听 2.判断登录情况 3.如果已经登录就直接跳转到目标页面 4.如果未登录，通过网络状态判断跳转到登录界面还是触发免登陆流程
		// 5免登陆--》对话框提示用户正在处理过程，后台处理如果免登成功则跳转到登录后的界面，如果免登失败则跳转到的是登录界面...

		switch (view.getId()) {

		// With network type other than 1000 the login screen opens for result 0. With type 1000
		// the waiting dialog is shown instead, unless one is already up or a user already exists;
		// login then ends through message 26 or the dialog's cancel. Every path returns, so
		// showContentActivity is skipped.
		case R.id.btnLogin:
			if (NetworkUtil.getNetworkType() != 1000) {
				startActivityForResult(new Intent(this, LoginActivity.class),
						0);
				overridePendingTransition(R.anim.activity_top_in, R.anim.activity_delay);
				return;
			} else {
				if (loginDialog == null) {
					loginResult = AccountRequester.getInstance()
							.getLoginResult();
					AccountRequester.getInstance().setLoginPending(false);
					if (UserSession.currentUser == null) {
						loginDialog = DialogUtil.showConfirm(this,
								getString(R.string.login_loading_note),
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface arg0) {
										AccountRequester.getInstance()
												.setLoginPending(false);
										loginDialog = null;
									}
								});
						return;
					}
				}
			}
			return;

		case R.id.btnRegister:
			Intent intentRegister = new Intent(this, RegisterActivity.class);
			startActivity(intentRegister);
			overridePendingTransition(R.anim.activity_top_in, R.anim.activity_delay);
			return;

		// Result code 11 lets onActivityResult fall back to the recommend page if the user logged
		// out in settings.
		case R.id.btnSetting:
			startActivityForResult(
					new Intent(MobileMusicActivity.this,
							SettingActivity.class),
					11);
			return;

		// Ordinary rows save their tab number for the next launch, move the marker and set
		// pendingIntent; the showContentActivity call after the switch then opens the page. Tab
		// numbers: 1 recommend, 11 chart, 2 subscriptions, 3 find, 4 concert, 5 month package, 9
		// song list.
		case R.id.MobileMusicRecommend:
			SettingsDb.saveTab(1);
			hideAllTabIcons();

			menuView.findViewById(R.id.recommend_select).setVisibility(
					View.VISIBLE);
			pendingIntent = new Intent(this, MoblieMusicRecommendActivity.class);
			break;

		case R.id.MobileMusicChart:
			SettingsDb.saveTab(11);
			hideAllTabIcons();
			menuView.findViewById(R.id.rank_select).setVisibility(View.VISIBLE);
			pendingIntent = new Intent(this, RankingActivity.class);

			break;

		case R.id.MobileMusicSubList:
			SettingsDb.saveTab(2);

			hideAllTabIcons();

			menuView.findViewById(R.id.subcribe_select).setVisibility(
					View.VISIBLE);
			pendingIntent = new Intent(this, SubscriptionListActivity.class);

			break;

		case R.id.MobileMusicFind:
			SettingsDb.saveTab(3);
			hideAllTabIcons();
			menuView.findViewById(R.id.search_select).setVisibility(
					View.VISIBLE);
			pendingIntent = new Intent(this, FindMusicActivity.class);

			break;

		case R.id.MobileMusicConcert:
			SettingsDb.saveTab(4);
			hideAllTabIcons();
			menuView.findViewById(R.id.activi_select).setVisibility(
					View.VISIBLE);
			pendingIntent = new Intent(this, MobileMusicActionActivity.class);
			break;

		case R.id.MobileMusicMonthPackage:
			SettingsDb.saveTab(5);
			hideAllTabIcons();

			menuView.findViewById(R.id.month_select).setVisibility(
					View.VISIBLE);
			pendingIntent = new Intent(this,
					MusicPrivilegeActivity.class);

			break;

		case R.id.MobileMusicMyRing:
			// The tab is saved as 6 even before login. With no user: network type other than 1000
			// starts LoginActivity with result 3; type 1000 sets pendingRingLogin and shows the
			// waiting dialog. pendingIntent stays unset, so no page opens until login completes.
			SettingsDb.saveTab(6);
			if (UserSession.currentUser != null) {
				hideAllTabIcons();
				ringOpened = true;
				menuView.findViewById(R.id.ring_select).setVisibility(
						View.VISIBLE);
				pendingIntent = new Intent(this, MusicMyRingActivity.class);

			} else {
				ringOpened = true;
				if (NetworkUtil.getNetworkType() != 1000) {
					startActivityForResult(new Intent(this, LoginActivity.class),
							3);
					overridePendingTransition(R.anim.activity_top_in, R.anim.activity_delay);
				} else {
					if (loginDialog == null) {
						pendingRingLogin = true;
						loginResult = AccountRequester.getInstance()
								.getLoginResult();
						AccountRequester.getInstance().setLoginPending(false);

						if (UserSession.currentUser == null) {
							loginDialog = DialogUtil.showConfirm(this,
									getString(R.string.login_loading_note),
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface arg0) {
											AccountRequester.getInstance()
													.setLoginPending(false);
											pendingRingLogin = false;
											loginDialog = null;
										}
									});
						}
					}
				}
			}
			break;

		case R.id.MobileMusicLocalMusic:
			SettingsDb.saveTab(7);
			hideAllTabIcons();

			menuView.findViewById(R.id.local_music_select).setVisibility(
					View.VISIBLE);

			pendingIntent = new Intent(this, 
					MobileLocalMusicActivity.class);
			break;

		// With a user the download page opens and tab 8 is saved. Without one,
		// pendingDownloadLogin is set before the network check, so message 26 can still open the
		// page after either login path. The LoginActivity result code 8 has no case in
		// onActivityResult.
		case R.id.llDownloadManager:
			if (UserSession.currentUser != null) {
				hideAllTabIcons();
				downloadOpened = true;
				menuView.findViewById(R.id.download_select).setVisibility(
						View.VISIBLE);
				SettingsDb.saveTab(8);
				pendingIntent = new Intent(MobileMusicActivity.this,
						SongDownManagerActivity.class);
			} else {
				int netType = NetworkUtil.getNetworkType();

				pendingDownloadLogin = true;
				downloadOpened = true;
				if (netType != 1000) {
					startActivityForResult(new Intent(this, LoginActivity.class),
							8);
					overridePendingTransition(R.anim.activity_top_in, R.anim.activity_delay);
				} else {
					if (loginDialog == null) {
						loginResult = AccountRequester.getInstance()
								.getLoginResult();
						AccountRequester.getInstance().setLoginPending(false);

						if (UserSession.currentUser == null) {
							loginDialog = DialogUtil.showConfirm(this,
									getString(R.string.login_loading_note),
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface arg0) {
											AccountRequester.getInstance()
													.setLoginPending(false);
											pendingDownloadLogin = false;
											loginDialog = null;
										}

									});
						}
					}
				}
			}
			break;

		case R.id.MobileMusicSingleOrder:
			SettingsDb.saveTab(9);
			hideAllTabIcons();

			menuView.findViewById(R.id.submusic_select).setVisibility(
					View.VISIBLE);
			pendingIntent = new Intent(this,
					MoblieMusicMySongListActivity.class);
			break;

		// Opens recommended app 1: if its description parses and the package is installed, its
		// activity is launched directly; a launch that finds no activity falls back to viewing
		// download_url. If the package is missing, download_url goes to the stock browser
		// component first, then to any VIEW handler. pendingIntent is not set, so the call after
		// the switch opens nothing.
		case R.id.ib1:
			boolean isSuc = false;
			isSuc = parseShortcutInfo(((AppRecommendInfo) recommendList.get(0)).description);
			if (isSuc == false) {
				break;
			}
			if (ResultChecker.isPackageInstalled(this, packageName)) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(packageName, activityName);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Intent intentBrowse = new Intent();
					Uri uri = Uri
							.parse(((AppRecommendInfo) recommendList.get(0)).download_url);
					intentBrowse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentBrowse.setAction("android.intent.action.VIEW");
					intentBrowse.setData(uri);
					startActivity(intentBrowse);
				}
			} else {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri
						.parse(((AppRecommendInfo) recommendList.get(0)).download_url);
				intent.setData(uri);
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Intent intent1 = new Intent();
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.setAction("android.intent.action.VIEW");
					intent1.setData(uri);
					startActivity(intent1);
				}

			}

			break;

		// Same flow as ib1 for the second recommended item (index 1).
		case R.id.ib2:
			isSuc = parseShortcutInfo(((AppRecommendInfo) recommendList.get(1)).description);
			if (isSuc == false) {
				break;
			}
			if (ResultChecker.isPackageInstalled(this, packageName)) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(packageName, activityName);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Intent intentBrowse = new Intent();
					Uri uri = Uri
							.parse(((AppRecommendInfo) recommendList.get(1)).download_url);
					intentBrowse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentBrowse.setAction("android.intent.action.VIEW");
					intentBrowse.setData(uri);
					startActivity(intentBrowse);
				}
			} else {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri
						.parse(((AppRecommendInfo) recommendList.get(1)).download_url);
				intent.setData(uri);
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Intent intent1 = new Intent();
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.setAction("android.intent.action.VIEW");
					intent1.setData(uri);
					startActivity(intent1);
				}

			}
			break;

		// Same flow as ib1 for the third recommended item (index 2).
		case R.id.ib3:
			isSuc = parseShortcutInfo(((AppRecommendInfo) recommendList.get(2)).description);
			if (isSuc == false) {
				break;
			}
			if (ResultChecker.isPackageInstalled(this, packageName)) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(packageName, activityName);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Intent intentBrowse = new Intent();
					Uri uri = Uri
							.parse(((AppRecommendInfo) recommendList.get(2)).download_url);
					intentBrowse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentBrowse.setAction("android.intent.action.VIEW");
					intentBrowse.setData(uri);
					startActivity(intentBrowse);
				}
			} else {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri
						.parse(((AppRecommendInfo) recommendList.get(2)).download_url);
				intent.setData(uri);
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Intent intent1 = new Intent();
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.setAction("android.intent.action.VIEW");
					intent1.setData(uri);
					startActivity(intent1);
				}

			}
			break;

		// Opens the about page in the in-app web view, passing the url and title extras.
		case R.id.ivLogoMain:
			Intent intent1 = new Intent(this, MobileMusicWebViewActiviy.class);
			intent1.putExtra("url", "http://music.example/about.html");
			intent1.putExtra("title", getString(R.string.meun_application_command));
			startActivity(intent1);
			break;

		case R.id.ivHelpMain:
			ResultChecker.openHelp(this);
			break;

		default:
			break;
		}// end of switch
		showContentActivity();
	}// end of onClick()

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For any network type other than 999, marks a login as pending with AccountRequester
		// before this activity registers as its listener.
		if (NetworkUtil.getNetworkType() != 999) {
			AccountRequester.getInstance().setLoginPending(true);
		}
		AccountRequester.getInstance().addListener(this);

		rootLayout = new FrameLayout(this);
		LayoutParams fp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		// 将侧滑窗口视图(窗口主视图的子view)addview到左侧
		menuView = this.getLayoutInflater().inflate(R.layout.meun_layout, null);
		// The menu is added to rootLayout first, so it lies under the scroll view and shows
		// through where the transparent page 0 is.
		scrollView = new HorzScrollView(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollView.addView(linearLayout, fp);
		scrollView.setMenuView(menuView);

		int h = this.getWindowManager().getDefaultDisplay().getWidth();

		
		// The menu takes 4/5 of the display width: on a 480-pixel display, 480 - 96 = 384 pixels.
		// setPages below passes the remaining fifth (96) to the scroll view.
		rootLayout.addView(menuView, new LayoutParams(h - h / 5,
				LayoutParams.FILL_PARENT));
		rootLayout.addView(scrollView, fp);

		// 透明占位页，滑到此页时露出下方的菜单
		View placeholder = new View(this);
		placeholder.setBackgroundColor(Color.TRANSPARENT);

		contentLayout = new LinearLayout(this);// 相当于中间homepage的view
		int w = getWindowManager().getDefaultDisplay().getWidth();
		scrollView.setPages(new View[] { placeholder, contentLayout }, w / 5);

		// 设置边栏点击事件响应
		loginLayout = (RelativeLayout) menuView.findViewById(R.id.rlUnLogin);
		userLayout = (LinearLayout) menuView.findViewById(R.id.userInfoPanel);
		// loginLayout and userLayout must be bound before this call, since refreshUserView toggles
		// their visibility.
		refreshUserView();

		menuView.findViewById(R.id.btnSetting).setOnClickListener(this);

		menuView.findViewById(R.id.MobileMusicRecommend).setOnClickListener(
				this);
		menuView.findViewById(R.id.MobileMusicChart).setOnClickListener(this);
		menuView.findViewById(R.id.MobileMusicSubList)
				.setOnClickListener(this);
		menuView.findViewById(R.id.MobileMusicFind).setOnClickListener(this);
		menuView.findViewById(R.id.MobileMusicConcert).setOnClickListener(
				this);
		menuView.findViewById(R.id.MobileMusicMonthPackage).setOnClickListener(
				this);
		menuView.findViewById(R.id.MobileMusicMyRing).setOnClickListener(this);
		menuView.findViewById(R.id.MobileMusicLocalMusic).setOnClickListener(
				this);
		menuView.findViewById(R.id.llDownloadManager).setOnClickListener(this);
		menuView.findViewById(R.id.MobileMusicSingleOrder).setOnClickListener(
				this);
		menuView.findViewById(R.id.ivHelpMain).setOnClickListener(this);
		
		// The order of iconViews does not matter: hideAllTabIcons hides them all and callers show
		// one by id.
		iconViews.add((ImageView) menuView.findViewById(R.id.recommend_select));
		iconViews.add((ImageView) menuView.findViewById(R.id.rank_select));
		iconViews.add((ImageView) menuView.findViewById(R.id.subcribe_select));
		iconViews.add((ImageView) menuView.findViewById(R.id.search_select));
		iconViews.add((ImageView) menuView.findViewById(R.id.activi_select));
		iconViews.add((ImageView) menuView.findViewById(R.id.month_select));
		iconViews.add((ImageView) menuView.findViewById(R.id.ring_select));
		iconViews.add((ImageView) menuView
				.findViewById(R.id.local_music_select));
		iconViews.add((ImageView) menuView
				.findViewById(R.id.download_select));
		iconViews.add((ImageView) menuView.findViewById(R.id.submusic_select));
		menuView.findViewById(R.id.ivLogoMain).setOnClickListener(this);

		recommendContainer = (LinearLayout) menuView
				.findViewById(R.id.recommend_container);
		recommendIcon1 = (ImageView) menuView
				.findViewById(R.id.ib1);
		recommendIcon1.setOnClickListener(this);

		recommendIcon2 = (ImageView) menuView
				.findViewById(R.id.ib2);
		recommendIcon2.setOnClickListener(this);

		recommendIcon3 = (ImageView) menuView
				.findViewById(R.id.ib3);
		recommendIcon3.setOnClickListener(this);

		badgeText = (TextView) menuView.findViewById(R.id.download_badge);
		recommendTitle1 = (TextView) menuView.findViewById(R.id.tv1);
		recommendTitle2 = (TextView) menuView.findViewById(R.id.tv2);
		recommendTitle3 = (TextView) menuView.findViewById(R.id.tv3);

		// The activity's own setContentView is bypassed with super so rootLayout, holding both
		// menu and scroll view, is the window content.
		super.setContentView(rootLayout, fp);

		extras = getIntent().getExtras();
		if (extras != null) {
			startType = extras.getInt("type", -1);
		}

		int netType = 0;

		netType = NetworkUtil.getNetworkType();

		// Picks the first embedded page. First use and network type 999 open local music with
		// different "firstuse" extras; a "type" extra of 10 opens local music through
		// showContentActivity and leaves the block early. Otherwise the saved tab decides, with 6
		// and 8 (ring, downloads) mapped to recommend; a null intent falls back to recommend.
		showStartPage: {
			Intent intent = null;
			if (UserSession.firstUse) {
				intent = new Intent(this, MobileLocalMusicActivity.class);
				intent.putExtra("firstuse", false);
			} else if (netType == 999) {
				intent = new Intent(this, MobileLocalMusicActivity.class);
				intent.putExtra("firstuse", true);
			} else if (startType != -1) {
				switch (startType) {
				case 10:
					hideAllTabIcons();
					menuView.findViewById(R.id.local_music_select).setVisibility(
							View.VISIBLE);
					pendingIntent = new Intent(this,
							MobileLocalMusicActivity.class);
					showContentActivity();
					// With the content page current this moves one page back, so the app opens
					// with the menu visible.
					scrollView.scrollToPage(scrollView.getIndex() - 1);
					break showStartPage;
				}
			} else {
				switch (SettingsDb.getStartTab()) {
				case 1:
				case 6:
				case 8:
					hideAllTabIcons();

					menuView.findViewById(R.id.recommend_select).setVisibility(
							View.VISIBLE);
					intent = new Intent(this,
							MoblieMusicRecommendActivity.class);
					break;
				case 2:
					hideAllTabIcons();
					menuView.findViewById(R.id.subcribe_select).setVisibility(
							View.VISIBLE);
					intent = new Intent(this, SubscriptionListActivity.class);
					break;
				case 3:
					hideAllTabIcons();

					menuView.findViewById(R.id.search_select).setVisibility(
							View.VISIBLE);
					intent = new Intent(this, FindMusicActivity.class);
					break;
				case 4:
					hideAllTabIcons();
					menuView.findViewById(R.id.activi_select).setVisibility(
							View.VISIBLE);
					intent = new Intent(this,
							MobileMusicActionActivity.class);
					break;
				case 5:
					hideAllTabIcons();
					menuView.findViewById(R.id.month_select).setVisibility(
							View.VISIBLE);
					intent = new Intent(this,
							MusicPrivilegeActivity.class);
					break;
				case 7:
					hideAllTabIcons();
					menuView.findViewById(R.id.local_music_select).setVisibility(
							View.VISIBLE);
					intent = new Intent(this,
							MobileLocalMusicActivity.class);
					break;
				case 9:
					hideAllTabIcons();
					menuView.findViewById(R.id.submusic_select).setVisibility(
							View.VISIBLE);
					intent = new Intent(this,
							MoblieMusicMySongListActivity.class);
					break;
				case 11:
					hideAllTabIcons();

					menuView.findViewById(R.id.rank_select).setVisibility(
							View.VISIBLE);
					intent = new Intent(this, RankingActivity.class);
					break;
				default:
					intent = null;
					break;
				}
			}

			if (intent == null) {
				// 默认显示推荐页
				intent = new Intent(this, MoblieMusicRecommendActivity.class);

			}

			// Launch extras go to the first content activity along with any extras set above.
			if (extras != null) {
				intent.putExtras(extras);
			}

			contentView = getLocalActivityManager().startActivity("contentinfo",
					intent).getDecorView();
			contentLayout.removeAllViews();
			contentLayout.addView(contentView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));

			SharedPreferences sp = getSharedPreferences("SP_First_Main",
					MODE_PRIVATE);
			firstRun = sp.getBoolean("SP_First_Main", true);

			if (firstRun) {
				contentLayout.post(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
		}

		instance = this;
		// The same code list is removed in onDestroy; a code added here without a matching removal
		// keeps this activity registered after it is destroyed.
		messageCenter = MobileMusicApplication.getInstance()
				.getSessionManager();
		messageCenter.addListener(22, this);
		messageCenter.addListener(26, this);
		messageCenter.addListener(2007, this);
		messageCenter.addListener(3005, this);
		messageCenter.addListener(3010, this);
		messageCenter.addListener(3003, this);
		messageCenter.addListener(3004, this);
		messageCenter.addListener(3006, this);
		messageCenter.addListener(3009, this);

		// ImageLoader is a process-wide singleton; default display options are used for the
		// recommend icons.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		imageOptions = new DisplayImageOptions.Builder()
				.build();

		requestQueue = MobileMusicApplication.getInstance()
				.getSessionManager().getRequestSender();

		// Asks for the recommended-app list; onHttpResponse handles the reply under message 3003
		// with request code 5064 and fills the menu slots.
		HttpRequest request = HttpRequestFactory
				.create(5064);
		requestQueue.send(request, true);

		// Lets other code see that the main screen has been built.
		UserSession.mainLoaded = true;
	}

	/**
	 * Clears the statics so static helpers stop reaching this instance; toggleMenuPage checks for
	 * the null, setScrollEnabled does not.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance != null)
			instance = null;
		if (scrollView != null) {
			scrollView = null;
		}
		messageCenter.removeListener(26, this);
		messageCenter.removeListener(22, this);
		messageCenter.removeListener(2007, this);
		messageCenter.removeListener(3003, this);
		messageCenter.removeListener(3005, this);
		messageCenter.removeListener(3004, this);
		messageCenter.removeListener(3006, this);
		messageCenter.removeListener(3010, this);
		messageCenter.removeListener(3009, this);

	}

	/**
	 * Reopens the recommend page for "type" 1 and the month package page for 5 when the running
	 * instance receives a new launch intent; any other value, including a missing extra (read as
	 * 0), changes nothing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		int type = intent.getIntExtra("type", 0);
		switch (type) {

		case 1:
			hideAllTabIcons();
			menuView.findViewById(R.id.recommend_select).setVisibility(
					View.VISIBLE);
			pendingIntent = new Intent(this,
					MoblieMusicRecommendActivity.class);
			showContentActivity();
			break;

		case 5:
			hideAllTabIcons();
			menuView.findViewById(R.id.month_select).setVisibility(
					View.VISIBLE);
			pendingIntent = new Intent(this,
					MusicPrivilegeActivity.class);
			showContentActivity();
			break;
		default:
			break;
		}

		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Menu user state and badge are refreshed on every resume, since login or downloads may
		// have changed while another activity was in front.
		refreshUserView();
		updateDownloadBadge();

		SharedPreferences sp = getSharedPreferences("SP_First_Main",
				MODE_PRIVATE);
		firstRun = sp.getBoolean("SP_First_Main", true);
		// Shows the guide overlay once per instance while the first-run preference is still true.
		if (firstRun && !overlayShown) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			overlayView = inflater
					.inflate(R.layout.userlead, null);
			overlayView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The first touch removes the overlay and stores false, so later launches skip
					// it; returning false leaves the event unconsumed.
					rootLayout.removeView(overlayView);
					getSharedPreferences("SP_First_Main", MODE_PRIVATE).edit()
							.putBoolean("SP_First_Main", false).commit();
					return false;
				}

			});
			rootLayout.addView(overlayView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			overlayShown = true;

			// On that first run, and only when shortcuts are enabled and none titled with the app
			// name is found, a launcher install-shortcut broadcast is sent. The "duplicate" extra
			// asks the launcher not to add a second copy.
			if (UserSession.shortcutEnabled && !hasLauncherShortcut(this)) {
				Intent shortcut = new Intent(
						"com.android.launcher.action.INSTALL_SHORTCUT");
				// 快捷方式名称
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						getString(R.string.app_name));
				shortcut.putExtra("duplicate", false); // 不允许重复创建
				ComponentName comp = new ComponentName(
						"pelmezo.mobilemusic",
						"pelmezo.mobilemusic.ui.activity.PreSplashActivityMigu");
				// The shortcut starts the app's splash activity as a launcher MAIN/LAUNCHER entry,
				// not this activity.
				Intent shortcutIntent = new Intent(Intent.ACTION_MAIN)
						.setComponent(comp)
						.addCategory(Intent.CATEGORY_LAUNCHER);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
				// 快捷方式的图标
				Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
						.fromContext(this, R.drawable.app_icon);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
				sendBroadcast(shortcut);
			}

		}

	}
}

/*
 * Startup screen that saves the channel values and may show a time-limited ad image. It may ask
 * about network use before scheduling two repeating NotificationService alarms and posting a
 * delayed message to SplashHandler. onCreate loads the channel and the ad. Each onResume then
 * either shows the network prompt dialog or calls launchNextScreen. onPause dismisses the dialog
 * and removes pending message 0, so leaving before the delay cancels the move on, and the next
 * resume decides again. On first launch, launchNextScreen instead turns on both WLAN-only
 * preferences and opens UserLeadActivity.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;

import pelmezo.mobilemusic.GlobalConfig;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.NotificationService;
import pelmezo.mobilemusic.util.SplashAdInfo;
import pelmezo.mobilemusic.util.SplashAdManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SplashActivity extends BaseActivity implements
		OnCheckedChangeListener {

	Dialog dialog = null;

	/**
	 * Delay in milliseconds before message 0 is handled. When an ad is shown it grows to 800 +
	 * 2200 = 3000.
	 */
	private final int splashDelay = 800;
	private RequestSender downloadManager = null;
	private AlarmManager noticeAlarmManager;
	private AlarmManager syncAlarmManager;
	private final int retryCount = 0;
	private final Handler delayHandler = new SplashHandler(this);

	SplashAdInfo adInfo = null;
	private ImageView adImageView = null;

	boolean adClicked = false;

	protected ImageLoader imageLoader3;

	/**
	 * packageName and activityName are filled by parseLaunchTarget.
	 */
	String packageName = "";
	public String activityName = "";

	boolean isDeviceChecked;
	int launchCount;
	/**
	 * Records which prompt is showing, so onCheckedChanged writes to the matching setting.
	 */
	boolean wlanPromptMode = false;

	/**
	 * 首次启动时跳转引导页；否则发送启动请求、设置通知定时任务，并延时发送跳转消息
	 * */
	final void launchNextScreen() {

		// The first launch seeds the WLAN-only play and download preferences as true and returns
		// before any alarm or request is set up.
		if (SettingsDb.isFirstLaunch()) {
			SharedPreferences.Editor edit = getSharedPreferences(
					"just_use_wlan_play", MODE_PRIVATE).edit();
			boolean value = true;
			edit.putBoolean("is_just_use_wlan_play", value).commit();
			SharedPreferences.Editor edit1 = getSharedPreferences(
					"just_use_wlan_download", MODE_PRIVATE).edit();
			boolean value1 = true;
			edit1.putBoolean("is_just_use_wlan_download", value1).commit();
			Intent intent = new Intent(this, UserLeadActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		// The startup request is sent only when the network type is not 999, and UserSession
		// records that it was sent.
		if (NetworkUtil.getNetworkType() != 999) {
			UserSession.startupRequestSent = true;
			downloadManager = MobileMusicApplication.getInstance()
					.getSessionManager().getRequestSender();
			HttpRequest request = HttpRequestFactory
					.create(5002);
			downloadManager.send(request);
		}
		Context context = getApplicationContext();
		syncAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		long currentTime = System.currentTimeMillis();
		long delay = 5000;
		long interval = 240 * 60 * 1000;

		Intent intent1 = new Intent(context, NotificationService.class);
		// The two alarms target the same service but use request codes 0 and 1, so they are
		// distinct PendingIntents and the second does not replace the first.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent1, Intent.FLAG_ACTIVITY_NEW_TASK);
		// 定时器任务，5秒之后开始，每240分钟执行一次
		syncAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTime
				+ delay, interval, pendingIntent);

		// 每天10:30之后随机延时执行，11点以后则从第二天开始
		Calendar date = Calendar.getInstance();
		int now = date.get(Calendar.HOUR_OF_DAY);
		// Hours 11 to 23 move the target to 10:30 the next day. At 14:00 the target is about 20.5
		// hours ahead. Seconds and milliseconds stay as they are now.
		if (now >= 11) {
			date.add(Calendar.DATE, 1);
		}

		date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DATE), 10, 30);

		// Gap from now to 10:30 on the chosen day. Hours before 11 keep today, so at 10:45 the gap
		// is about -15 minutes and the first alarm can fall in the past.
		long millisTime = date.getTimeInMillis()
				- Calendar.getInstance().getTimeInMillis();

		Intent intent0 = new Intent(context, NotificationService.class);
		PendingIntent pendingIntent0 = PendingIntent.getService(context, 1,
				intent0, Intent.FLAG_ACTIVITY_NEW_TASK);
		noticeAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Random random = new Random();
		// Adds 0 to just under 90 minutes, so the first notice lands between 10:30 and 12:00 on
		// the target day.
		int randomOffset = random.nextInt(90 * 60 * 1000);

		// millisTime + currentTime gives roughly the absolute target time; the two clock reads
		// differ slightly. It repeats every 86,400,000 ms, which is one day.
		noticeAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, millisTime
				+ currentTime + randomOffset, 1 * 24 * 60 * 60 * 1000, pendingIntent0);

		Message message = new Message();
		message.what = 0;
		// adImageView is set only when onCreate showed a valid ad, which gives the ad the longer
		// display time.
		if (adImageView != null) {
			delayHandler.sendMessageDelayed(message, splashDelay + 2200);
		} else {
			delayHandler.sendMessageDelayed(message, splashDelay);
		}
	}

	private void showWlanDialog(boolean readNetMode) {
		// Dismisses any earlier prompt, so at most one dialog is held in the field.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		String msg;
		if (readNetMode) {
			msg = getString(R.string.network_wlan);
		} else {
			msg = getString(R.string.user_app_can_use_network);
		}
		wlanPromptMode = readNetMode;
		// This activity is passed as the checkbox listener, so the "don't warn" box reaches
		// onCheckedChanged.
		dialog = DialogUtil.showCheckDialog(this, getString(R.string.title_information_common), msg,
				getString(R.string.text_no_warn_text), this, new WlanDialogConfirmListener(this),
				getString(R.string.ok), new WlanDialogCancelListener(this),
				getString(R.string.cancel));

		// Cancelling the dialog, for example with Back, is handled by its own listener, separate
		// from the two buttons.
		dialog.setOnCancelListener(new WlanDialogDismissListener(this));

	}

	/**
	 * 解析形如"$package:包名$,$activity:类名$"的字符串，成功时保存包名和Activity名
	 */
	static boolean parseLaunchTarget(SplashActivity activity, String target) {
		// indexOf only checks that the marker is present. substring(9) then drops the marker's
		// nine characters, which assumes the string starts with it. For
		// "$package:com.a$,$activity:B$", rest is "com.a$,$activity:B$", packageName becomes
		// "com.a", the 12-character "$,$activity:" is skipped to give "B$", and activityName
		// becomes "B". packageName can be written even when false is returned.
		if (target != null && target.length() != 0
				&& target.indexOf("$package:") != -1) {
			String rest = target.substring(9);
			int packageEnd = rest.indexOf("$,");
			if (packageEnd != -1) {
				activity.packageName = rest.substring(0, packageEnd);
				int activityStart = rest.indexOf("$,$activity:");
				if (activityStart != -1) {
					String activityPart = rest.substring(activityStart + 12);
					int activityEnd = activityPart.indexOf("$");
					if (activityEnd != -1) {
						activity.activityName = activityPart.substring(0,
								activityEnd);
						return true;
					}
				}
			}
		}
		return false;
	}

	public void onCheckedChanged(CompoundButton view, boolean checked) {
		Object tag = view.getTag();
		boolean value = false;
		// Only a view tagged with the Integer id of R.id.checkbox is acted on; other views change
		// nothing.
		if (tag instanceof Integer) {
			int id = ((Integer) view.getTag()).intValue();
			if (R.id.checkbox == id) {
				// The stored value is the opposite of the box, since checked means stop showing
				// the tip. wlanPromptMode picks which tip setting it is.
				if (!wlanPromptMode) {
					if (checked) {
						value = false;
					} else {
						value = true;
					}
					SettingsDb.setNetworkTipEnabled(value);
				} else {
					if (checked) {
						value = false;
					} else {
						value = true;
					}
					SettingsDb.setWlanOnlyTipEnabled(value);
				}

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		SharedPreferences preferences = MobileMusicApplication.getInstance()
				.getSharedPreferences("CONSTANT_CHANNEL", MODE_PRIVATE);
		// On first run, GlobalConfig's channel values are stored. On later runs the stored values
		// overwrite GlobalConfig, so the first-seen channel wins.
		if ("".equals(preferences.getString("CONSTANT_CHANNEL_VALUE", ""))) {
			preferences.edit().putString("CONSTANT_CHANNEL_VALUE", GlobalConfig.channelCode)
					.commit();
			preferences.edit().putString("CONSTANT_SUBCHANNEL_VALUE", GlobalConfig.channelName)
					.commit();
		} else {
			GlobalConfig.channelCode = preferences.getString(
					"CONSTANT_CHANNEL_VALUE", "");
			GlobalConfig.channelName = preferences.getString(
					"CONSTANT_SUBCHANNEL_VALUE", "");
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen density is kept in UserSession for the rest of the app.
		UserSession.densityDpi = dm.densityDpi;

		if (imageLoader3 == null) {
			imageLoader3 = ImageLoader.getInstance();
		}

		SplashAdManager.load();
		adInfo = SplashAdManager.getAdInfo();

		// 广告在有效期内且图片文件存在时显示广告图
		if (adInfo != null && !"".equals(adInfo.imagePath)) {
			long currentTime = System.currentTimeMillis();
			Date currentDate = new Date(currentTime);

			// The window is strict on both ends: the ad shows only after startTime and before
			// endTime, not at either moment.
			if (adInfo.startTime.before(currentDate)
					&& adInfo.endTime.after(currentDate)) {
				File files = new File(
						adInfo.imagePath);
				if (files.exists()) {
					if (adInfo.startTime.before(currentDate)
							&& adInfo.endTime.after(currentDate)) {
						adImageView = (ImageView) findViewById(R.id.splash_ad);
						// The image file path is parsed as a Uri and set directly on the
						// ImageView.
						Uri uri = Uri
								.parse(adInfo.imagePath);
						adImageView.setImageURI(uri);
						adImageView.setOnClickListener(new SplashAdClickListener(
								this));
					}
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// The dialog is dismissed before these references are dropped, so no window is left
		// attached to a destroyed activity.
		downloadManager = null;
		imageLoader3 = null;
		adInfo = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 启动页拦截所有按键
		return false;
	}

	@Override
	protected void onPause() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Removing message 0 cancels a pending move on. onResume schedules it again through
		// launchNextScreen.
		delayHandler.removeMessages(0);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// There are two prompts, one for network types other than 1002 and one for type 1002, each
		// shown only while its tip setting is on. Otherwise, or when not connected, the app goes
		// straight on to launchNextScreen.
		if (NetworkUtil.isConnected() && NetworkUtil.getNetworkType() != 1002 && SettingsDb.isNetworkTipEnabled()) {
			showWlanDialog(false);
		} else if (NetworkUtil.isConnected() && NetworkUtil.getNetworkType() == 1002 && SettingsDb.isWlanOnlyTipEnabled()) {
			showWlanDialog(true);
		} else {
			launchNextScreen();
			return;
		}

	}

}

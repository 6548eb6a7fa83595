package pelmezo.mobilemusic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Message;

import java.io.File;

import pelmezo.mobilemusic.bean.UpdateInfoBean;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.server.ServerConfig;
import pelmezo.mobilemusic.ui.activity.DialogActivity;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.SplashAdManager;

/**
 * Start-up work: the client's version and user agent, the folder for its music, and the server
 * address, which the system property mobilemusic.server (a base url) sets when given. It reads
 * the start-up data (reply 5002) and the replies of every update check (5003).
 */
public class StartupHelper implements HttpResponseListener {
	private static StartupHelper instance;
	private Context context;
	/** The update check that the start-up data started in this run, or null. */
	private HttpResponse2 startCheck;
	/** The setting that points the app at another server. */
	public static final String SERVER_SETTING = "mobilemusic.server";

	private StartupHelper() {
	}

	public static synchronized StartupHelper getInstance() {
		if (instance == null) {
			instance = new StartupHelper();
		}
		return instance;
	}

	public void init(Context context) {
		String server = System.getProperty(SERVER_SETTING);
		if (server != null && server.length() > 0) {
			ServerConfig.baseUrl = server;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			UserSession.versionName = info.versionName;
			UserSession.version = info.versionName;
		} catch (Exception e) {
			UserSession.version = UserSession.versionName = "";
		}
		UserSession.userAgent = Build.MODEL;
		File music = new File(Environment.getExternalStorageDirectory(), "12530/download");
		UserSession.musicDirectory = music.getPath();
		this.context = context;
		startCheck = null;
		MobileMusicApplication.getInstance().getSessionManager().addListener(3003, this);
	}

	/**
	 * The start-up data sets the session's keys and flags, keeps the splash advert for the next
	 * start and starts the update check once a run. An update check offers a newer version than
	 * the app's own (DialogActivity type 1, forced 2); with none, the start's check asks for the
	 * agreement (999) when the start-up data requires it, and a check the user asked for says so.
	 */
	@Override
	public void onHttpResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		int code = response == null || response.getRequest() == null ? 0 : response.getRequest().getCode();
		if (code != 5002 && code != 5003) {
			return;
		}
		ResponseParser parser = new ResponseParser(response.getBody());
		if (!ResultChecker.isSuccess(parser)) {
			return;
		}
		if (code == 5002) {
			UserSession.randomSessionKey = parser.getValue("randomsessionkey");
			UserSession.randKeySeed = parser.getValue("randkeyseed");
			UserSession.copyrightText = parser.getValue("copyright");
			UserSession.agreementRequired = "1".equals(parser.getValue("agreement"));
			UserSession.shortcutEnabled = "1".equals(parser.getValue("shortcut"));
			SplashAdManager.store(parser.getValue("adimg"), parser.getValue("adstart"), parser.getValue("adend"),
					parser.getValue("adtarget"));
			if (startCheck == null) {
				startCheck = MobileMusicApplication.getInstance().getSessionManager().getRequestSender()
						.send(HttpRequestFactory.create(5003), false);
			}
			return;
		}
		UpdateInfoBean bean = new UpdateInfoBean();
		int type;
		if (isNewer(parser.getValue("version"), UserSession.version)) {
			type = "1".equals(parser.getValue("forced")) ? 2 : 1;
			bean.updateinfo = parser.getValue("updateinfo");
			bean.updateurl = parser.getValue("updateurl");
		} else if (response != startCheck) {
			type = -1;
			bean.updateinfo = context.getString(R.string.version_just_update);
		} else if (UserSession.agreementRequired) {
			type = 999;
		} else {
			return;
		}
		context.startActivity(new Intent(context, DialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(ExtraKeys.TYPE_EXTRA, type).putExtra(ExtraKeys.BEAN_EXTRA, bean));
	}

	/** Whether version a is newer than b, number by number ("1.10" is newer than "1.9"). */
	static boolean isNewer(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(x, i) - number(y, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

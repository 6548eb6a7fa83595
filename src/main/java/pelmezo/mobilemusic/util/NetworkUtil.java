package pelmezo.mobilemusic.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;

import java.security.MessageDigest;

/**
 * The device's network state, the request signature (rand key) and the message shown when a
 * request fails.
 */
public final class NetworkUtil {
	/** No network. */
	private static final int TYPE_NONE = 999;
	/** Mobile data through the carrier's WAP access point (its name contains "wap"). */
	private static final int TYPE_MOBILE_WAP = 1000;
	/** Other mobile data. */
	private static final int TYPE_MOBILE = 1001;
	/** WLAN (or another local network). */
	private static final int TYPE_WLAN = 1002;

	private NetworkUtil() {
	}

	/** The current network: 999 none, 1000 mobile WAP, 1001 other mobile data, 1002 WLAN. */
	public static int getNetworkType() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String apn = info.getExtraInfo();
			if (apn != null && apn.toLowerCase().contains("wap")) {
				return TYPE_MOBILE_WAP;
			}
			return TYPE_MOBILE;
		}
		return TYPE_WLAN;
	}

	/** The radio standard of the current network ("LTE", "UMTS"...), "WLAN", or "" with none. */
	public static String getNetworkStandard() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String name = info.getSubtypeName();
			return name == null ? "" : name;
		}
		return "WLAN";
	}

	/** Whether any network is connected. */
	public static boolean isConnected() {
		return getNetworkType() != TYPE_NONE;
	}

	/** The network a download is started on, stored with the task: the getNetworkType code. */
	public static int getNetworkTag() {
		return getNetworkType();
	}

	/**
	 * The signature sent as header randkey beside TimeStep: the lower-case hex MD5 of the id
	 * (user id or phone number; null counts as "") followed by the same timestamp string.
	 */
	public static String generateRandKey(String id, String timestamp) {
		String source = (id == null ? "" : id) + (timestamp == null ? "" : timestamp);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", Integer.valueOf(b & 0xff)));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Tells the user why a request failed: 3004 bad data, 3006 timeout, 3010 no network. An
	 * activity gets a dialog, any other context a toast.
	 */
	public static void showErrorDialog(Context context, int code) {
		if (context == null) {
			return;
		}
		int message;
		switch (code) {
		case 3006:
			message = R.string.connect_timeout_common;
			break;
		case 3010:
			message = R.string.net_worng_try_again2;
			break;
		default:
			message = R.string.getfail_data_error_common;
			break;
		}
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			new AlertDialog.Builder(context).setTitle(R.string.alert).setMessage(message)
					.setPositiveButton(R.string.ok, null).show();
		} else {
			ToastUtil.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	private static NetworkInfo getActiveNetworkInfo() {
		MobileMusicApplication app = MobileMusicApplication.getInstance();
		if (app == null || app.getBaseContext() == null) {
			// No application context yet: no network can be asked about.
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}

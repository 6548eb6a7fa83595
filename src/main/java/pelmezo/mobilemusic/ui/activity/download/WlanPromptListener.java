package pelmezo.mobilemusic.ui.activity.download;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * OK on BatchDownLoadActivity's mobile-network question (downloads are WLAN-only): turns the
 * WLAN-only download setting off and adds the songs to the download list.
 */
final class WlanPromptListener implements DialogInterface.OnClickListener {
	final BatchDownLoadActivity activity;
	final SharedPreferences prefs;

	WlanPromptListener(BatchDownLoadActivity activity, SharedPreferences prefs) {
		this.activity = activity;
		this.prefs = prefs;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		prefs.edit().putBoolean("is_just_use_wlan_download", false).commit();
		activity.progressDialog = null;
		activity.requestBatchDownload();
	}
}

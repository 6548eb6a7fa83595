package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import pelmezo.mobilemusic.download.DownloadTask;

/**
 * OK on SongDownManagerActivity's mobile-network question (downloads are WLAN-only): turns the
 * WLAN-only download setting off and starts the task, or all tasks when it is null.
 */
final class WlanPreferenceListener implements DialogInterface.OnClickListener {
	final SongDownManagerActivity activity;
	final SharedPreferences prefs;
	final DownloadTask download;

	WlanPreferenceListener(SongDownManagerActivity activity, SharedPreferences prefs, DownloadTask download) {
		this.activity = activity;
		this.prefs = prefs;
		this.download = download;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		prefs.edit().putBoolean("is_just_use_wlan_download", false).commit();
		activity.progressDialog = null;
		activity.startDownloads(download);
	}
}

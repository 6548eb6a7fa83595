package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

import pelmezo.mobilemusic.download.DownloadTask;

/**
 * Cancel on SongDownManagerActivity's mobile-network question (downloads are WLAN-only): nothing
 * starts, and the start/pause-all button can be used again.
 */
final class MobileNetworkDownloadListener implements DialogInterface.OnClickListener {
	final SongDownManagerActivity activity;

	MobileNetworkDownloadListener(SongDownManagerActivity activity, DownloadTask download) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
		activity.batchToggleButton.setClickable(true);
	}
}

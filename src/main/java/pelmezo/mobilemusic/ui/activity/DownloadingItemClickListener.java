package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import pelmezo.mobilemusic.download.DownloadTask;

/**
 * A tap on a downloading row pauses the task, or resumes it (asking first on the mobile
 * network when downloads are WLAN-only), and redraws the list.
 */
final class DownloadingItemClickListener implements AdapterView.OnItemClickListener {
	final SongDownManagerActivity activity;

	DownloadingItemClickListener(SongDownManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.tasks == null || position >= activity.tasks.size()) {
			return;
		}
		activity.startDownloads((DownloadTask) activity.tasks.get(position));
		activity.refreshProgress();
	}
}

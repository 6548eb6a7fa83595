package pelmezo.mobilemusic.ui.activity.local;

import android.os.AsyncTask;
import android.view.View;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.db.ScanProgressListener;

/**
 * Rescans the device's music into the local table off the UI thread, shows the running count, and
 * at the end shows the result the way a cancel does, leaving the screen closable.
 */
final class ScanTask extends AsyncTask<Integer, Integer, Integer> implements ScanProgressListener {
	private final LocalScanActivity activity;

	/** The second argument is not used. */
	ScanTask(LocalScanActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return Integer.valueOf(LocalMusicInfo.rescan(this));
	}

	@Override
	public void onProgress(int count) {
		publishProgress(Integer.valueOf(count));
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		activity.statusText.setText(activity.getString(R.string.local_music_scan_msg) + values[0]);
	}

	@Override
	protected void onPostExecute(Integer count) {
		activity.resultLayout.setVisibility(View.INVISIBLE);
		activity.progressLayout.setVisibility(View.VISIBLE);
		activity.cancelButton.setText(R.string.local_music_finish_scan);
		activity.cancelButton.setBackgroundResource(R.drawable.local_scan_finish_button);
		activity.spinAnimation.cancel();
		activity.spinnerIcon.clearAnimation();
		activity.spinnerIcon.setVisibility(View.GONE);
		activity.countText.setText(String.valueOf(count));
		LocalScanActivity.clearScanTask(activity);
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

/**
 * Cancelling the song list's loading dialog only drops it; the request goes on.
 */
class SongListLoadingCancelListener implements DialogInterface.OnCancelListener {
	private final SongListActivity activity;

	SongListLoadingCancelListener(SongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dialog = null;
	}
}

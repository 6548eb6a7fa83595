package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

/**
 * Declining to play over the mobile network only closes the question.
 */
class SongListWlanPlayCancelListener implements DialogInterface.OnClickListener {
	private final SongListActivity activity;

	SongListWlanPlayCancelListener(SongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog = null;
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel on the player's "play on mobile data?" question, asked after the player refused to
 * stream: closes it.
 */
class DialogCancelListener implements OnClickListener {
	final MusicPlayerActivity activity;

	DialogCancelListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}
}

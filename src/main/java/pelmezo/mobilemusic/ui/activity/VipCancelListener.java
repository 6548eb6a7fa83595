package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel on the player's Dolby offer: closes it; the song stays as it was.
 */
final class VipCancelListener implements OnClickListener {
	final MusicPlayerActivity activity;

	VipCancelListener(MusicPlayerActivity activity) {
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

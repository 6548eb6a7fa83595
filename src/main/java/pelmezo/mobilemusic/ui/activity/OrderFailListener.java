package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * OK on the player's "report failed" dialog: closes it.
 */
final class OrderFailListener implements OnClickListener {
	final MusicPlayerActivity activity;

	OrderFailListener(MusicPlayerActivity activity) {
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

package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;
import pelmezo.mobilemusic.R;

/**
 * A tap on the full-screen lyrics closes them, as their close button does.
 */
final class LrcClickListener implements OnClickListener {
	/** The full-screen lyrics' close button. */
	private static final int LRC_CLOSE_BUTTON = R.id.player_lrc_close;

	final MusicPlayerActivity activity;

	LrcClickListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		View close = activity.findViewById(LRC_CLOSE_BUTTON);
		if (close != null) {
			activity.onClick(close);
		}
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The spinner that covers the play button while a song loads: a tap on it does nothing, so it
 * cannot reach the disabled button beneath.
 */
final class LoadingClickListener implements OnClickListener {
	final MusicPlayerActivity activity;

	LoadingClickListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}

package pelmezo.mobilemusic.ui.activity.local;

import android.view.View;

/**
 * Hides the letter overlay of LocalColumnActivity, posted a second after scrolling stops.
 */
final class ColumnOverlayTask implements Runnable {
	private final LocalColumnActivity activity;

	/** The second argument is not used. */
	ColumnOverlayTask(LocalColumnActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.letterOverlay.setVisibility(View.INVISIBLE);
	}
}

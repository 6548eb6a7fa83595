package pelmezo.mobilemusic.ui.activity.local;

import android.view.View;

/**
 * Hides the letter overlay of LocalBatchOperateActivity, posted a second after scrolling stops.
 */
final class OverlayHideTask implements Runnable {
	private final LocalBatchOperateActivity activity;

	/** The second argument is not used. */
	OverlayHideTask(LocalBatchOperateActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.letterOverlay.setVisibility(View.GONE);
	}
}

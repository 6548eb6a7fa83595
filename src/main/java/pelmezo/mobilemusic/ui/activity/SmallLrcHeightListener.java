package pelmezo.mobilemusic.ui.activity;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;

/**
 * Takes the height of the small lyrics under the cover once they are laid out, so the current
 * line can be kept in their middle; then stops listening.
 */
final class SmallLrcHeightListener implements OnGlobalLayoutListener {
	final MusicPlayerActivity activity;

	SmallLrcHeightListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if (activity.smallLrcView == null || activity.smallLrcView.getHeight() <= 0) {
			return;
		}
		activity.smallLrcHeight = activity.smallLrcView.getHeight();
		activity.smallLrcView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}

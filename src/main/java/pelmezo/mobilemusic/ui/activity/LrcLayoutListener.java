package pelmezo.mobilemusic.ui.activity;

import android.view.ViewTreeObserver.OnGlobalLayoutListener;

/**
 * Takes the height of the full-screen lyrics once they are laid out, so the current line can be
 * kept in their middle; then stops listening.
 */
final class LrcLayoutListener implements OnGlobalLayoutListener {
	final MusicPlayerActivity activity;

	LrcLayoutListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if (activity.lrcView == null || activity.lrcView.getHeight() <= 0) {
			return;
		}
		activity.lrcHeight = activity.lrcView.getHeight();
		activity.lrcView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}

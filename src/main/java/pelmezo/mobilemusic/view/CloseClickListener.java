package pelmezo.mobilemusic.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The close area of an OrderColorRingView: hides the panel.
 */
final class CloseClickListener implements OnClickListener {
	final OrderColorRingView view;

	CloseClickListener(OrderColorRingView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.setVisibility(View.GONE);
	}
}

package pelmezo.mobilemusic.ui.activity.local;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The title bar's back button of LocalColumnActivity: closes the screen.
 */
final class BackClickListener2 implements OnClickListener {
	private final LocalColumnActivity activity;

	BackClickListener2(LocalColumnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

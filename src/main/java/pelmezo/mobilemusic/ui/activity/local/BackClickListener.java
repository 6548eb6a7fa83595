package pelmezo.mobilemusic.ui.activity.local;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The title bar's back button of LocalBatchOperateActivity: closes the screen.
 */
final class BackClickListener implements OnClickListener {
	private final Activity activity;

	BackClickListener(LocalBatchOperateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

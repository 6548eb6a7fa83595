package pelmezo.mobilemusic.ui.activity.download;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The title bar's back button on BatchDownLoadActivity: closes the screen.
 */
final class BackListener implements OnClickListener {
	final BatchDownLoadActivity activity;

	BackListener(BatchDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

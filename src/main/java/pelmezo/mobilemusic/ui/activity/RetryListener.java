package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * "Retry" after a download found no network (type 3): closes with RESULT_OK, so the caller may
 * try again.
 */
class RetryListener implements View.OnClickListener {
	private final DialogActivity activity;

	RetryListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}

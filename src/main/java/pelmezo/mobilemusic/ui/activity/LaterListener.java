package pelmezo.mobilemusic.ui.activity;

import android.view.View;

/**
 * "Later" on the optional update (type 1): closes the dialog; the app goes on.
 */
class LaterListener implements View.OnClickListener {
	private final DialogActivity activity;

	LaterListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.view.View;

/**
 * "OK" under the no-network notice (type 0): closes the dialog.
 */
class CloseListener implements View.OnClickListener {
	private final DialogActivity activity;

	CloseListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

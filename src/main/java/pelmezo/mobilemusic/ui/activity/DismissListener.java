package pelmezo.mobilemusic.ui.activity;

import android.view.View;

/**
 * "OK" under a message (type -1): closes the dialog.
 */
class DismissListener implements View.OnClickListener {
	private final DialogActivity activity;

	DismissListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

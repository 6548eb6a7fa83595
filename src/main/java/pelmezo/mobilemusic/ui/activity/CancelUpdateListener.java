package pelmezo.mobilemusic.ui.activity;

import android.view.View;

/**
 * "Cancel" on the update offer (type 5): closes the dialog; the app goes on.
 */
class CancelUpdateListener implements View.OnClickListener {
	private final DialogActivity activity;

	CancelUpdateListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

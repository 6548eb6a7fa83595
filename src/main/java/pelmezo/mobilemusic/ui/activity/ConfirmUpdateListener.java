package pelmezo.mobilemusic.ui.activity;

import android.view.View;

/**
 * "Update now" on the update offer (type 5): opens the new version's address and closes.
 */
class ConfirmUpdateListener implements View.OnClickListener {
	private final DialogActivity activity;

	ConfirmUpdateListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogActivity.openUpdateUrl(activity);
		activity.finish();
	}
}

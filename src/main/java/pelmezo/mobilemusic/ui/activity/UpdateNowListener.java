package pelmezo.mobilemusic.ui.activity;

import android.view.View;

/**
 * "Update now" on the optional update (type 1): opens the new version's address and closes.
 */
class UpdateNowListener implements View.OnClickListener {
	private final DialogActivity activity;

	UpdateNowListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogActivity.openUpdateUrl(activity);
		activity.finish();
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.view.View;

/**
 * "Upgrade now" on the forced update (type 2): opens the new version's address. The dialog stays,
 * since this version may not be used on.
 */
class ForceUpdateListener implements View.OnClickListener {
	private final DialogActivity activity;

	ForceUpdateListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogActivity.openUpdateUrl(activity);
	}
}

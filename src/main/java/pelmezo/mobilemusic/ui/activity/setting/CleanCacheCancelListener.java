package pelmezo.mobilemusic.ui.activity.setting;

import android.view.View;

/**
 * Cancel of the "clean the cache" confirmation: closes it, nothing is deleted.
 */
final class CleanCacheCancelListener implements View.OnClickListener {
	final SettingActivity activity;

	CleanCacheCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
			activity.confirmDialog.dismiss();
		}
		activity.confirmDialog = null;
	}
}

package pelmezo.mobilemusic.ui.activity.setting;

import android.view.View;

/**
 * Cancel of the logout confirmation: closes it, the user stays signed in.
 */
final class LogoutCancelListener implements View.OnClickListener {
	final SettingActivity activity;

	LogoutCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		activity.loadingDialog = null;
	}
}

package pelmezo.mobilemusic.ui.activity.setting;

import android.view.View;

import pelmezo.mobilemusic.UserSession;

/**
 * OK of the logout confirmation: signs the user out of this session, hides the logout row and
 * closes the confirmation.
 */
final class LogoutConfirmListener implements View.OnClickListener {
	final SettingActivity activity;

	LogoutConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserSession.currentUser = null;
		UserSession.callingLineId = null;
		UserSession.songMenusLoaded = false;
		activity.logoutLayout.setVisibility(View.GONE);
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		activity.loadingDialog = null;
	}
}

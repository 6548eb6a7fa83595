package pelmezo.mobilemusic.ui.activity.setting;

import android.view.View;

/**
 * The title bar's back button of SettingAboutActivity: closes the screen.
 */
final class SettingAboutBackListener implements View.OnClickListener {
	final SettingAboutActivity activity;

	SettingAboutBackListener(SettingAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

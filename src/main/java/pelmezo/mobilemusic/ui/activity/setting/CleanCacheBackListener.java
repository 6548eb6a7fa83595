package pelmezo.mobilemusic.ui.activity.setting;

import android.view.View;

/**
 * The title bar's back button of SettingCleanCacheActivity: closes the screen.
 */
final class CleanCacheBackListener implements View.OnClickListener {
	final SettingCleanCacheActivity activity;

	CleanCacheBackListener(SettingCleanCacheActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

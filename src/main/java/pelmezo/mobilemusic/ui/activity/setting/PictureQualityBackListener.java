package pelmezo.mobilemusic.ui.activity.setting;

import android.view.View;

/**
 * The title bar's back button of SettingPictureQualityActivity: closes the screen.
 */
final class PictureQualityBackListener implements View.OnClickListener {
	final SettingPictureQualityActivity activity;

	PictureQualityBackListener(SettingPictureQualityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

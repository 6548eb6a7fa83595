/*
 * Saves the high-picture-quality toggle to pictureQualityPrefs each time it flips.
 */
package pelmezo.mobilemusic.ui.activity.setting;

import android.widget.CompoundButton;

/**
 * Stores the high-picture-quality toggle as "is_picture_quality" in the "picture_quality" file.
 */
final class PictureQualityCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SettingPictureQualityActivity activity;

	PictureQualityCheckedListener(SettingPictureQualityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit writes synchronously, so the value is stored before the callback returns.
		activity.pictureQualityPrefs.edit().putBoolean("is_picture_quality", isChecked).commit();
	}
}

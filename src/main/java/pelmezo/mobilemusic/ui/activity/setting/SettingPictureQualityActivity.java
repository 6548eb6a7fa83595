/*
 * Picture-quality screen with a single toggle. The toggle's state is read from the
 * is_picture_quality key in the picture_quality preferences and defaults to off. Changes go to
 * PictureQualityCheckedListener, which receives this activity.
 */
package pelmezo.mobilemusic.ui.activity.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ToggleButton;
import android.content.Context;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.TitleBarView;

public class SettingPictureQualityActivity extends BaseActivity {

	SharedPreferences pictureQualityPrefs;
	private boolean isHighQualityEnabled;
	private TitleBarView titleBar;
	ToggleButton highQualityToggle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_picture_quality_layout);
		pictureQualityPrefs = getSharedPreferences("picture_quality", Context.MODE_PRIVATE);
		isHighQualityEnabled = pictureQualityPrefs.getBoolean(
				"is_picture_quality", false);
		titleBar = ((TitleBarView) findViewById(R.id.picturequality_title));
		highQualityToggle = ((ToggleButton) findViewById(R.id.is_picturequality_switch));

		titleBar.setTitle(R.string.setting_picture_quality_string);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(new PictureQualityBackListener(this));
		// The saved state is applied before the listener is attached, so this initial setChecked
		// does not reach the listener.
		highQualityToggle.setChecked(isHighQualityEnabled);
		highQualityToggle.setOnCheckedChangeListener(new PictureQualityCheckedListener(this));

	}

	protected void onDestroy() {
		// The null check means release runs at most once for this activity's title bar.
		if (this.titleBar != null) {
			this.titleBar.release();
			this.titleBar = null;
		}
		super.onDestroy();
	}

}

/*
 * Shows three sound-quality settings read from SettingsDb and writes each back through SettingsDb
 * the moment it changes. onCreate sets every control from its stored value before attaching the
 * listeners, so these initial checks are not saved again. Both radio groups share one callback and
 * are told apart by which group fired. The Dolby checkbox has its own callback.
 */
package pelmezo.mobilemusic.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.TitleBarView;

/**
 * Sound quality of online songs: standard or high on mobile networks (SettingsDb
 * preferHighQuality), high or best on WLAN (preferBestQuality), and Dolby sources for members
 * (isDolbyPreferred). Song.getSongPath picks the source by these; each choice is saved at once.
 */
public class SettingVoiceQualityChoiceActivity extends BaseActivity
		implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private TitleBarView titleBar;
	private RadioGroup mobileGroup;
	private RadioGroup wlanGroup;
	private CheckBox dolbyCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_voice_quality_choice_layout);
		titleBar = (TitleBarView) findViewById(R.id.voice_quality_title);
		mobileGroup = (RadioGroup) findViewById(R.id.voice_quality_mobile_group);
		wlanGroup = (RadioGroup) findViewById(R.id.voice_quality_wlan_group);
		dolbyCheck = (CheckBox) findViewById(R.id.voice_quality_dolby_check);
		titleBar.setTitle(R.string.setting_voice_quality_choice_string);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(this);

		// Each group holds only two states: a stored false selects standard on mobile and high on
		// WLAN.
		mobileGroup.check(SettingsDb.preferHighQuality() ? R.id.voice_quality_mobile_high
				: R.id.voice_quality_mobile_standard);
		wlanGroup.check(SettingsDb.preferBestQuality() ? R.id.voice_quality_wlan_best : R.id.voice_quality_wlan_high);
		dolbyCheck.setChecked(SettingsDb.isDolbyPreferred());
		mobileGroup.setOnCheckedChangeListener(this);
		wlanGroup.setOnCheckedChangeListener(this);
		dolbyCheck.setOnCheckedChangeListener(this);
	}

	/** The title bar's back button. */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any group other than mobileGroup is treated as the WLAN group, since only these two
		// groups get this listener.
		if (group == mobileGroup) {
			SettingsDb.setPreferHighQuality(checkedId == R.id.voice_quality_mobile_high);
		} else {
			SettingsDb.setPreferBestQuality(checkedId == R.id.voice_quality_wlan_best);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The Dolby checkbox is the only CompoundButton given this listener, so its new state is
		// saved directly.
		SettingsDb.setDolbyEnabled(isChecked);
	}

	@Override
	protected void onDestroy() {
		// titleBar is nulled after release, so a repeat of this path does not release it twice.
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		super.onDestroy();
	}
}

package pelmezo.mobilemusic.ui.activity.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.TitleBarView;

/**
 * The accounts songs may be shared to: one toggle per service, bound or not, kept in the
 * "share_account" file under the service's key.
 */
public class SettingShareActivity extends BaseActivity
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private static final String PREFS = "share_account";
	/** The toggles' ids and the keys they are stored under, in the same order. */
	private static final int[] TOGGLE_IDS = { R.id.share_sina_toggle, R.id.share_tenxun_toggle,
			R.id.share_renren_toggle, R.id.share_yidong_toggle };
	private static final String[] KEYS = { "sina", "tenxun", "renren", "yidong" };

	private TitleBarView titleBar;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_share_layout);
		prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		titleBar = (TitleBarView) findViewById(R.id.share_title);
		titleBar.setTitle(R.string.setting_share_string);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(this);
		for (int i = 0; i < TOGGLE_IDS.length; i++) {
			ToggleButton toggle = (ToggleButton) findViewById(TOGGLE_IDS[i]);
			toggle.setChecked(prefs.getBoolean(KEYS[i], false));
			toggle.setOnCheckedChangeListener(this);
		}
	}

	/** The title bar's back button. */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (int i = 0; i < TOGGLE_IDS.length; i++) {
			if (TOGGLE_IDS[i] == buttonView.getId()) {
				prefs.edit().putBoolean(KEYS[i], isChecked).commit();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		super.onDestroy();
	}
}

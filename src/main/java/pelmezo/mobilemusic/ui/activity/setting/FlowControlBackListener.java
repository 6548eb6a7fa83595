package pelmezo.mobilemusic.ui.activity.setting;

import android.view.View;

/**
 * The title bar's back button of SettingFlowControlActivity: closes the screen.
 */
final class FlowControlBackListener implements View.OnClickListener {
	final SettingFlowControlActivity activity;

	FlowControlBackListener(SettingFlowControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

package pelmezo.mobilemusic.ui.activity.setting;

import android.view.View;

/**
 * The title bar's back button of SettingFeedBackActivity: closes the screen.
 */
final class FeedBackBackListener implements View.OnClickListener {
	final SettingFeedBackActivity activity;

	FeedBackBackListener(SettingFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

package pelmezo.mobilemusic.ui.activity.privileges;

import android.view.View;

/**
 * The title bar's back button on the monthly download page: the page closes.
 */
class TitleBarBackListener implements View.OnClickListener {
	private final MusicPrivilegeDownloadMonthlyPaymentActivity activity;

	TitleBarBackListener(MusicPrivilegeDownloadMonthlyPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

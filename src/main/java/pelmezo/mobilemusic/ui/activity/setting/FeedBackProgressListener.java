package pelmezo.mobilemusic.ui.activity.setting;

import android.content.DialogInterface;

/**
 * Back on the feedback wait dialog: drops the pending request, so its reply is ignored.
 */
final class FeedBackProgressListener implements DialogInterface.OnCancelListener {
	final SettingFeedBackActivity activity;

	FeedBackProgressListener(SettingFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.httpSender.cancel(activity.pendingRequest);
		activity.pendingRequest = null;
	}
}

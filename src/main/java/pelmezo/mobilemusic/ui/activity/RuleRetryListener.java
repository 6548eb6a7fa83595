package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Back on RegisterRuleActivity's loading dialog: drops the agreement request and shows the
 * error view, which loads it again when tapped.
 */
final class RuleRetryListener implements OnClickListener {
	final RegisterRuleActivity activity;

	RuleRetryListener(RegisterRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentRequest != null) {
			activity.requestManager.cancel(activity.currentRequest);
			activity.currentRequest = null;
		}
		activity.loadingDialog = null;
		activity.scrollView.setVisibility(View.GONE);
		activity.emptyView.setType(1);
		activity.emptyView.setVisibility(View.VISIBLE);
	}
}

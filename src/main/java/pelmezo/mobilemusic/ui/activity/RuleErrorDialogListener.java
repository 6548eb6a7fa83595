package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

/**
 * The retry button of RegisterRuleActivity's dialog for a refused agreement request: loads the
 * agreement again, as a tap on the screen's error view (id reload) does.
 */
final class RuleErrorDialogListener implements DialogInterface.OnClickListener {
	final RegisterRuleActivity activity;

	RuleErrorDialogListener(RegisterRuleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onClick(activity.emptyView);
	}
}

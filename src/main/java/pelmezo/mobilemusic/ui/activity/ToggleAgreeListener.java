package pelmezo.mobilemusic.ui.activity;

import android.view.View;

import pelmezo.mobilemusic.UserSession;

/**
 * The agreement box on the agreement dialog (type 999): ticking it accepts the agreement, clearing
 * it takes the acceptance back.
 */
class ToggleAgreeListener implements View.OnClickListener {
	private final DialogActivity activity;

	ToggleAgreeListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserSession.agreementRequired = !activity.agreeCheckBox.isChecked();
	}
}

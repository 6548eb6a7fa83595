package pelmezo.mobilemusic.ui.activity;

import android.view.View;

import pelmezo.mobilemusic.UserSession;

/**
 * The agreement box on the optional update (type 1): ticking it accepts the user agreement.
 */
class CheckBoxListener implements View.OnClickListener {
	private final DialogActivity activity;

	CheckBoxListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserSession.agreementRequired = !activity.agreeCheckBox.isChecked();
	}
}

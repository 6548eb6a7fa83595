package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.view.View;

import pelmezo.mobilemusic.UserSession;

/**
 * "OK" on the agreement dialog (type 999): the user agreement is accepted.
 */
class AgreeConfirmListener implements View.OnClickListener {
	private final DialogActivity activity;

	AgreeConfirmListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserSession.agreementRequired = false;
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}

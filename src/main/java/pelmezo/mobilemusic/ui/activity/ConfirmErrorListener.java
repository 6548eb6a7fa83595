package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The button of AddToActivity's error dialog (the server refused the song): closes it.
 */
final class ConfirmErrorListener implements OnClickListener {
	final AddToActivity activity;

	ConfirmErrorListener(AddToActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.errorDialog != null) {
			activity.errorDialog.dismiss();
			activity.errorDialog = null;
		}
	}
}

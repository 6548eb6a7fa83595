package pelmezo.mobilemusic.ui.activity.privileges;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The title bar's back button of MiguCoinChargeMobileUserAcitivity: closes the screen.
 */
final class BackButtonListener implements OnClickListener {
	final MiguCoinChargeMobileUserAcitivity activity;

	BackButtonListener(MiguCoinChargeMobileUserAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

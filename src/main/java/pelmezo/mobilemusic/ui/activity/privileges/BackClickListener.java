package pelmezo.mobilemusic.ui.activity.privileges;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * A title bar's back button: closes its screen.
 */
final class BackClickListener implements OnClickListener {
	final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

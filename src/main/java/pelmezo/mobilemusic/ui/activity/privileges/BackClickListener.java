package pelmezo.mobilemusic.ui.activity.privileges;

import android.app.Activity;
import android.view.View;

/**
 * Back out of a privilege page: the page closes (also when the user gives up waiting on it).
 */
class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

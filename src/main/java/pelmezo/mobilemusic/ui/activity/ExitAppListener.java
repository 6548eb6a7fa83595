package pelmezo.mobilemusic.ui.activity;

import android.view.View;

import pelmezo.mobilemusic.dispatch.MessageDispatcher;

/**
 * "Exit" on the forced update (type 2): every screen closes (event 22).
 */
class ExitAppListener implements View.OnClickListener {
	private final DialogActivity activity;

	ExitAppListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MessageDispatcher.getInstance().obtainMessage(22).sendToTarget();
		activity.finish();
	}
}

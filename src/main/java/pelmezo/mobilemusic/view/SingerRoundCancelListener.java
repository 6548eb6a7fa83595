package pelmezo.mobilemusic.view;

import android.content.DialogInterface;

/**
 * Cancelling the singer list's loading dialog only drops it; the request goes on.
 */
class SingerRoundCancelListener implements DialogInterface.OnCancelListener {
	private final SingerRoundListView view;

	SingerRoundCancelListener(SingerRoundListView view) {
		this.view = view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		view.loadingDialog = null;
	}
}

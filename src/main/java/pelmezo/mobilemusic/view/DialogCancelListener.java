package pelmezo.mobilemusic.view;

import android.content.DialogInterface;

/**
 * Cancelling the ranking grid's loading dialog only drops it; the request goes on.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final RankingGridView view;

	DialogCancelListener(RankingGridView view) {
		this.view = view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		view.loadingDialog = null;
	}
}

package pelmezo.mobilemusic.view;

import android.content.DialogInterface;

/**
 * Cancelling the classified list's loading dialog only drops it; the request goes on.
 */
class ClassifiedDialogListener implements DialogInterface.OnCancelListener {
	private final ClassifiedListView view;

	ClassifiedDialogListener(ClassifiedListView view) {
		this.view = view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		view.dialog = null;
	}
}

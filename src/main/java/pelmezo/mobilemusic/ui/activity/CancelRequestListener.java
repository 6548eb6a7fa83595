/*
 * Cancelling the progress dialog cancels the activity's pending request through its request
 * factory and clears both the request and the dialog fields.
 */
package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * Back on AddToActivity's progress dialog: drops the request to the favourites.
 */
final class CancelRequestListener implements OnCancelListener {
	final AddToActivity activity;

	CancelRequestListener(AddToActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.pendingRequest != null) {
			activity.requestFactory.cancel(activity.pendingRequest);
			// With the field cleared, a later cancel skips the factory call.
			activity.pendingRequest = null;
		}
		activity.progressDialog = null;
	}
}

/*
 * Dismisses the activity's new-list dialog and clears its field; the null check makes a click
 * after the dialog is already gone do nothing.
 */
package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel on AddToActivity's new-list dialog: closes it.
 */
final class CreateListCancelListener implements OnClickListener {
	final AddToActivity activity;

	CreateListCancelListener(AddToActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.createListDialog != null) {
			activity.createListDialog.dismiss();
			activity.createListDialog = null;
		}
	}
}

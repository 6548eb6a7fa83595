/*
 * Closes the delete dialog and clears the activity's deleteDialog field, leaving the selected list
 * untouched. A null field means the dialog is already gone, and nothing happens.
 */
package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel on MoblieMusicMySongListActivity's delete dialog: closes it.
 */
final class DeleteCancelListener implements OnClickListener {
	final MoblieMusicMySongListActivity activity;

	DeleteCancelListener(MoblieMusicMySongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.deleteDialog != null) {
			activity.deleteDialog.dismiss();
			activity.deleteDialog = null;
		}
	}
}

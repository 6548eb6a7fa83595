/*
 * Closes the rename dialog and clears the activity's renameDialog field, keeping the old name. A
 * null field means the dialog is already gone, and nothing happens.
 */
package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel on MoblieMusicMySongListActivity's rename dialog: closes it.
 */
final class RenameCancelListener implements OnClickListener {
	final MoblieMusicMySongListActivity activity;

	RenameCancelListener(MoblieMusicMySongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.renameDialog != null) {
			activity.renameDialog.dismiss();
			activity.renameDialog = null;
		}
	}
}

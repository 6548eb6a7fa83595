/*
 * Closes the clear dialog and clears the activity's removeDialog field, keeping the list's songs.
 * A null field means it is already closed.
 */
package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel on MoblieMusicMySongListActivity's clear dialog: closes it.
 */
final class RemoveCancelListener implements OnClickListener {
	final MoblieMusicMySongListActivity activity;

	RemoveCancelListener(MoblieMusicMySongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.removeDialog != null) {
			activity.removeDialog.dismiss();
			activity.removeDialog = null;
		}
	}
}

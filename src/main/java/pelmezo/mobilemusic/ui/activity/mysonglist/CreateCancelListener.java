/*
 * Dismisses the new-list dialog and clears the activity's createDialog field. The null check turns
 * a repeat tap into a no-op, and no list is made.
 */
package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel on MoblieMusicMySongListActivity's create dialog: closes it.
 */
final class CreateCancelListener implements OnClickListener {
	final MoblieMusicMySongListActivity activity;

	CreateCancelListener(MoblieMusicMySongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.createDialog != null) {
			activity.createDialog.dismiss();
			activity.createDialog = null;
		}
	}
}

/*
 * Dismisses the activity's login prompt and clears its confirmDialog field. The null check makes a
 * later tap, after the field is cleared, do nothing.
 */
package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel on MoblieMusicMySongListActivity's login prompt dialog: closes it.
 */
final class ConfirmCancelListener implements OnClickListener {
	final MoblieMusicMySongListActivity activity;

	ConfirmCancelListener(MoblieMusicMySongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.confirmDialog != null) {
			activity.confirmDialog.dismiss();
			activity.confirmDialog = null;
		}
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import pelmezo.mobilemusic.ui.activity.privileges.MusicPrivilegeMemberActivity;

/**
 * "Join" on the player's Dolby offer to a user who may not switch it on: closes the offer and
 * opens the membership page.
 */
final class VipConfirmListener implements OnClickListener {
	final MusicPlayerActivity activity;

	VipConfirmListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
		activity.startActivity(new Intent(activity, MusicPrivilegeMemberActivity.class));
	}
}

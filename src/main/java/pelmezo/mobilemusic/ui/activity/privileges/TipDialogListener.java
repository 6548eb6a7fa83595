package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * The button of MusicPrivilegeOnlineMusicPayActivity's tips. The dialog closes; the screen forgets it.
 */
final class TipDialogListener implements DialogInterface.OnClickListener {
	final MusicPrivilegeOnlineMusicPayActivity activity;

	TipDialogListener(MusicPrivilegeOnlineMusicPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

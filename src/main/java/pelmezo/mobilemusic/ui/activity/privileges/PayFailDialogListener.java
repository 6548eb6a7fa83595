package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * The OK button of MusicPrivilegeOnlineMusicPayActivity's message for a refused request. The dialog closes; the screen forgets it.
 */
final class PayFailDialogListener implements DialogInterface.OnClickListener {
	final MusicPrivilegeOnlineMusicPayActivity activity;

	PayFailDialogListener(MusicPrivilegeOnlineMusicPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

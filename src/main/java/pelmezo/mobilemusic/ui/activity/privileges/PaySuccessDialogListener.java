package pelmezo.mobilemusic.ui.activity.privileges;

import android.content.DialogInterface;

/**
 * The OK button of MusicPrivilegeOnlineMusicPayActivity's message after an activation went
 * through: closes the screen.
 */
final class PaySuccessDialogListener implements DialogInterface.OnClickListener {
	final MusicPrivilegeOnlineMusicPayActivity activity;

	PaySuccessDialogListener(MusicPrivilegeOnlineMusicPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
		activity.finish();
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

/**
 * OK on SongDownManagerActivity's "not enough storage space" notice: the notice closes.
 */
final class NoSpaceDialogListener implements DialogInterface.OnClickListener {
	final SongDownManagerActivity activity;

	NoSpaceDialogListener(SongDownManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

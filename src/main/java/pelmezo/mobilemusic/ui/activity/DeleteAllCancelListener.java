package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel on SongDownManagerActivity's "delete all downloads" question: the dialog closes and
 * nothing is deleted.
 */
final class DeleteAllCancelListener implements DialogInterface.OnClickListener {
	final SongDownManagerActivity activity;

	DeleteAllCancelListener(SongDownManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

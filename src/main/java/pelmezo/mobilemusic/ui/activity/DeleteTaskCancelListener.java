package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel on SongDownManagerActivity's "delete this download" question: the dialog closes and
 * nothing is deleted.
 */
final class DeleteTaskCancelListener implements DialogInterface.OnClickListener {
	final SongDownManagerActivity activity;

	DeleteTaskCancelListener(SongDownManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

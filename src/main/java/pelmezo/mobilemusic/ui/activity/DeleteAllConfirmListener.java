package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

/**
 * OK on SongDownManagerActivity's "delete all downloads" question: deletes every task in the
 * background.
 */
final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
	final SongDownManagerActivity activity;

	DeleteAllConfirmListener(SongDownManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteAllTasksInBackground();
	}
}

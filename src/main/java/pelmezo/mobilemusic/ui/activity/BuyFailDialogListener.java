package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

/**
 * OK on SongDownManagerActivity's "purchase failed" notice: the notice closes.
 */
final class BuyFailDialogListener implements DialogInterface.OnClickListener {
	final SongDownManagerActivity activity;

	BuyFailDialogListener(SongDownManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
	}
}

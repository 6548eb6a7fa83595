/*
 * Closes the view's clear dialog without starting the clearing task.
 */
package pelmezo.mobilemusic.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel on SongListWithBatchOperateView's clear dialog: closes it.
 */
final class DeleteCancelClickListener implements OnClickListener {
	final SongListWithBatchOperateView view;

	DeleteCancelClickListener(SongListWithBatchOperateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Nulling the field marks no dialog as open, so a second tap does nothing.
		if (view.dialog != null) {
			view.dialog.dismiss();
			view.dialog = null;
		}
	}
}

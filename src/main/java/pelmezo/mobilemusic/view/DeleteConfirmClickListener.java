package pelmezo.mobilemusic.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * OK on SongListWithBatchOperateView's clear dialog: closes it and clears the list in the
 * background.
 */
final class DeleteConfirmClickListener implements OnClickListener {
	final SongListWithBatchOperateView view;

	DeleteConfirmClickListener(SongListWithBatchOperateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.dialog != null) {
			view.dialog.dismiss();
			view.dialog = null;
		}
		view.startListTask();
	}
}

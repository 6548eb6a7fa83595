package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Back on SongDownManagerActivity's "loading songs" dialog: the dialog has closed.
 */
final class LoadingCancelListener implements OnClickListener {
	final SongDownManagerActivity activity;

	LoadingCancelListener(SongDownManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressDialog = null;
	}
}

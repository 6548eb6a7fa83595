package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel on the play queue screen's "delete?" question: closes it; the song stays.
 */
final class DeleteDialogCancelListener implements OnClickListener {
	final MusicPlayListActivity activity;

	DeleteDialogCancelListener(MusicPlayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}
}

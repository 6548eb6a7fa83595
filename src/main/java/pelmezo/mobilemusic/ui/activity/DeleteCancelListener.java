package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

/**
 * Cancel on the "delete?" question of a local or a downloaded song's pop-up: the question
 * closes and the pop-up, hidden behind it, shows again.
 */
final class DeleteCancelListener implements OnClickListener {
	final Activity activity;

	DeleteCancelListener(LocalSongOpteatorActivity activity) {
		this.activity = activity;
	}

	DeleteCancelListener(DownloadSongOpteatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Dialog dialog;
		if (activity instanceof LocalSongOpteatorActivity) {
			dialog = ((LocalSongOpteatorActivity) activity).dialog;
			((LocalSongOpteatorActivity) activity).dialog = null;
		} else {
			dialog = ((DownloadSongOpteatorActivity) activity).confirmDialog;
			DownloadSongOpteatorActivity.clearConfirmDialog((DownloadSongOpteatorActivity) activity);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).setVisibility(View.VISIBLE);
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

/**
 * Cancel on a local song pop-up's "remove?" question: the question closes and the pop-up,
 * hidden behind it, shows again.
 */
final class RemoveCancelListener implements OnClickListener {
	final LocalSongOpteatorActivity activity;

	RemoveCancelListener(LocalSongOpteatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
		((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).setVisibility(View.VISIBLE);
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on a local song pop-up's "remove?" question: the question and the pop-up close.
 */
class RemoveKeyListener implements DialogInterface.OnKeyListener {
	final LocalSongOpteatorActivity activity;

	RemoveKeyListener(LocalSongOpteatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			activity.dialog = null;
			activity.finish();
		}
		return true;
	}
}

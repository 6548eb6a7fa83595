package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on a local song pop-up's "delete?" question: the question and the pop-up close.
 */
final class DeleteKeyListener implements DialogInterface.OnKeyListener {
	final LocalSongOpteatorActivity activity;

	DeleteKeyListener(LocalSongOpteatorActivity activity) {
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

package pelmezo.mobilemusic.ui.activity.local;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.util.ToastUtil;

/**
 * The keyboard's action key in LocalSearchSongActivity: hides the keyboard over the results, and
 * says so when the text found nothing.
 */
final class EditorActionListener implements OnEditorActionListener {
	private final LocalSearchSongActivity activity;

	EditorActionListener(LocalSearchSongActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.hideKeyboard();
		if (activity.keyword != null && activity.keyword.length() > 0
				&& (activity.cursor == null || activity.cursor.getCount() == 0)) {
			if (activity.toast != null) {
				activity.toast.cancel();
			}
			activity.toast = ToastUtil.makeText(activity, R.string.local_music_search_no_result, Toast.LENGTH_SHORT);
			activity.toast.show();
		}
		return true;
	}
}

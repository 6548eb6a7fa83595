package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.util.ToastUtil;

/**
 * Keeps a new list's name to at most 20 characters: longer text is cut, and the user is told.
 */
final class NameTextWatcher implements TextWatcher {
	private static final int MAX_LENGTH = 20;

	final MoblieMusicMySongListActivity activity;

	NameTextWatcher(MoblieMusicMySongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_LENGTH) {
			s.delete(MAX_LENGTH, s.length());
			ToastUtil.makeText(activity, R.string.songlist_name_more_twenty, Toast.LENGTH_SHORT).show();
		}
	}
}

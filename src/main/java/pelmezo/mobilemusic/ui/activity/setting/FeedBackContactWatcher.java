package pelmezo.mobilemusic.ui.activity.setting;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the feedback form's contact field. The contact is free text read only when sending, so
 * nothing on the form follows it.
 */
final class FeedBackContactWatcher implements TextWatcher {
	final SettingFeedBackActivity activity;

	FeedBackContactWatcher(SettingFeedBackActivity activity) {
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
	}
}

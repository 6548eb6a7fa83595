/*
 * After each edit of the feedback message, works out how many characters remain and shows that
 * number on the form. The other two callbacks do nothing.
 */
package pelmezo.mobilemusic.ui.activity.setting;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the feedback form's count of characters left (of maxMessageLength) up to date.
 */
final class FeedBackMessageWatcher implements TextWatcher {
	final SettingFeedBackActivity activity;

	FeedBackMessageWatcher(SettingFeedBackActivity activity) {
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
		// There is no clamp here: with maxMessageLength 500 and 503 characters typed, this would
		// store and show -3.
		activity.remainingCount = activity.maxMessageLength - s.length();
		activity.textCountView.setText(String.valueOf(activity.remainingCount));
	}
}

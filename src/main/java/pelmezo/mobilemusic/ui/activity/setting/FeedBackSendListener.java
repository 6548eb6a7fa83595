package pelmezo.mobilemusic.ui.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.util.ToastUtil;

/**
 * The title bar's send button of the feedback form: an empty message is refused with a toast,
 * any other is sent.
 */
final class FeedBackSendListener implements View.OnClickListener {
	final SettingFeedBackActivity activity;

	FeedBackSendListener(SettingFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(activity.messageInput.getText().toString().trim())) {
			ToastUtil.makeText(activity, R.string.global_null_input_string, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.sendFeedback();
	}
}

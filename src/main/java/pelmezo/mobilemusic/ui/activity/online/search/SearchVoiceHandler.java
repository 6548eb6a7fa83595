package pelmezo.mobilemusic.ui.activity.online.search;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 opens voice input (the screen was opened for a voice search).
 */
class SearchVoiceHandler extends Handler {
	private final SearchResultActivity activity;

	SearchVoiceHandler(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.isFinishing()) {
			activity.createVoiceDialog();
			activity.startVoiceInput();
		}
	}
}

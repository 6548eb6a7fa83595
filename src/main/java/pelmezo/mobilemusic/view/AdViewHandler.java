package pelmezo.mobilemusic.view;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the AdView's animation frames. Each code sets the view's animation state and redraws it;
 * onDraw then posts the next frame: 1 a drag step (obj: the Float distance moved right), 4
 * settle back, 5 commit to the new page, 8 auto-advance, 9 page done (auto-advance 3 s later).
 */
class AdViewHandler extends Handler {
	/** Pause before the next page, in ms. */
	private static final long ADVANCE_DELAY = 3000L;

	private final AdView view;

	AdViewHandler(AdView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			view.offset += ((Float) msg.obj).floatValue();
			view.direction = view.offset > 0 ? 3 : 2;
			view.animState = 1;
			break;
		case 4:
		case 5:
		case 8:
			view.animState = msg.what;
			break;
		case 9:
			view.animState = 0;
			view.idle = true;
			removeMessages(8);
			if (view.status == 0) {
				sendEmptyMessageDelayed(8, ADVANCE_DELAY);
			}
			break;
		default:
			return;
		}
		view.invalidate();
	}
}

package pelmezo.mobilemusic.ui.activity.local;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.util.ToastUtil;

/**
 * Result handler of LocalBatchOperateActivity: message 0 (removeSongs is done) tells the user and
 * closes the screen.
 */
final class BatchOperateHandler extends Handler {
	private final LocalBatchOperateActivity activity;

	BatchOperateHandler(LocalBatchOperateActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ToastUtil.makeText(activity, R.string.local_del_music_successed, Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		}
	}
}

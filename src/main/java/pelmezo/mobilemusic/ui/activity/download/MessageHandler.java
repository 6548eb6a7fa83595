package pelmezo.mobilemusic.ui.activity.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import pelmezo.mobilemusic.R;

/**
 * Reports the outcome of BatchDownLoadActivity's download run and closes the screen: 100 all
 * songs added to the download list, 101 all downloaded already, 102 some downloaded already and
 * the rest added, 103 not enough storage space, 104 any other failure.
 */
final class MessageHandler extends Handler {
	final BatchDownLoadActivity activity;

	MessageHandler(BatchDownLoadActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int text;
		switch (msg.what) {
		case 100:
			text = R.string.add_2_download_list_success;
			break;
		case 101:
			text = R.string.all_of_songs_alrealdy_downloaded_multi_process_list_activity;
			break;
		case 102:
			text = R.string.part_of_songs_alrealdy_downloaded_multi_process_list_activity;
			break;
		case 103:
			text = R.string.space_not_enough_common;
			break;
		case 104:
			text = R.string.add_2_download_list_failed;
			break;
		default:
			return;
		}
		if (activity.isDestroyed()) {
			return;
		}
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		BatchDownLoadActivity.showToastAndFinish(activity, text);
	}
}

package pelmezo.mobilemusic.ui.activity.mysonglist;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResultChecker;

/**
 * MoblieMusicMySongListActivity's work on the main thread. Message 2 (update): reads the lists
 * again and redraws them. Message 0 (sync, on each resume): updates, as the lists may have changed
 * while the page was away; then, with a user signed in and the favourites not fetched since the
 * sign-in, asks the server for them (request 5052); the activity saves the reply.
 */
final class ActivityHandler extends Handler {
	private static final int MSG_SYNC = 0;
	private static final int MSG_UPDATE = 2;
	/** NetworkUtil's type for "no network". */
	private static final int NO_NETWORK = 999;

	final MoblieMusicMySongListActivity activity;

	ActivityHandler(MoblieMusicMySongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SYNC:
			update();
			sync();
			break;
		case MSG_UPDATE:
			update();
			break;
		default:
			break;
		}
	}

	private void update() {
		if (activity.musicLists != null && activity.adapter != null) {
			activity.musicLists.clear();
			activity.musicLists.addAll(LocalPlaylistManager.getInstance().getMusicLists());
			activity.adapter.notifyDataSetChanged();
		}
	}

	private void sync() {
		// the loading dialog shows while a request is on its way (the reply closes it)
		if (UserSession.currentUser == null || UserSession.songMenusLoaded
				|| (activity.loadingDialog != null && activity.loadingDialog.isShowing())
				|| NetworkUtil.getNetworkType() == NO_NETWORK) {
			return;
		}
		HttpRequest request = HttpRequestFactory.create(5052);
		if (ResultChecker.isCallingLineAvailable()) {
			request.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
		} else {
			request.addHeader("uid", UserSession.currentUser.uid);
		}
		request.addParam("pageno", "1");
		activity.httpResponse = MobileMusicApplication.getInstance().getSessionManager().getRequestSender()
				.send(request, true);
		activity.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getString(R.string.load_data),
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						activity.httpResponse = null;
					}
				});
	}
}

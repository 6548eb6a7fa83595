package pelmezo.mobilemusic.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.ui.activity.AddToActivity;
import pelmezo.mobilemusic.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Finishes SongListWithBatchOperateView's background tasks on the main thread: closes the
 * progress dialog and shows the outcome. Message 1 (progress) needs nothing more.
 */
final class BatchHandler extends Handler {
	/** The batch action ran over the checked songs. */
	static final int MSG_BATCH_DONE = 2;
	/** The list's download records were dropped. */
	static final int MSG_LIST_CLEARED = 3;
	/** obj: the songs that can be downloaded again. */
	static final int MSG_DOWNLOAD_LIST = 4;

	/** The screen that downloads a list of songs, after its order checks. */
	private static final String BATCH_DOWNLOAD_ACTIVITY =
			"pelmezo.mobilemusic.ui.activity.download.BatchDownLoadActivity";

	final SongListWithBatchOperateView view;

	BatchHandler(SongListWithBatchOperateView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_BATCH_DONE:
			closeDialog();
			finishBatch();
			break;
		case MSG_LIST_CLEARED:
			closeDialog();
			view.clearSongs();
			songsChanged();
			break;
		case MSG_DOWNLOAD_LIST:
			closeDialog();
			view.downloading = false;
			ArrayList songs = (ArrayList) msg.obj;
			if (songs.isEmpty()) {
				ToastUtil.makeText(view.context, R.string.no_song_can_down, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent().setClassName(view.context, BATCH_DOWNLOAD_ACTIVITY);
				intent.putParcelableArrayListExtra("download_conrent", songs);
				view.context.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Play starts the first of the songs (already added to the playing list), add opens the
	 * add-to-list screen with them, remove takes them out of the list. Batch mode then ends.
	 */
	private void finishBatch() {
		List done = view.processedSongs;
		if (done != null && !done.isEmpty()) {
			switch (view.batchAction) {
			case 0:
				MobileMusicApplication.getInstance().getSessionManager().getPlayer().play((Song) done.get(0));
				break;
			case 1:
				Intent intent = new Intent(view.context, AddToActivity.class);
				intent.putParcelableArrayListExtra("songListInfo", new ArrayList<Song>(done));
				intent.putExtra("islocalmusic", true);
				view.context.startActivity(intent);
				break;
			case 2:
				view.songs.removeAll(done);
				songsChanged();
				break;
			default:
				break;
			}
		}
		view.selectedCount = 0;
		if (view.batchMode) {
			view.toggleBatchMode();
		}
	}

	private void songsChanged() {
		if (view.adapter != null) {
			view.adapter.notifyDataSetChanged();
		}
		if (view.songListListener != null) {
			view.songListListener.onSongListChanged();
		}
	}

	private void closeDialog() {
		if (view.dialog != null) {
			view.dialog.dismiss();
			view.dialog = null;
		}
	}
}

package pelmezo.mobilemusic.view;

import pelmezo.mobilemusic.bean.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears SongListWithBatchOperateView's list off the main thread: the download record of each of
 * its songs is dropped (the files stay). The view's handler then empties the list.
 */
final class ListOperateTask implements Runnable {
	final SongListWithBatchOperateView view;

	ListOperateTask(SongListWithBatchOperateView view) {
		this.view = view;
	}

	@Override
	public void run() {
		List songs = new ArrayList(view.songs);
		for (Object item : songs) {
			view.localSongManager.deleteSong(((Song) item).url1);
		}
		view.handler.sendEmptyMessage(BatchHandler.MSG_LIST_CLEARED);
	}
}

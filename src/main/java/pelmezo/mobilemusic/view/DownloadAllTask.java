package pelmezo.mobilemusic.view;

import pelmezo.mobilemusic.bean.Song;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects, off the main thread, the songs of SongListWithBatchOperateView whose file is gone, so
 * they can be downloaded again; the view's handler hands them to the batch download screen.
 */
final class DownloadAllTask implements Runnable {
	final SongListWithBatchOperateView view;

	DownloadAllTask(SongListWithBatchOperateView view) {
		this.view = view;
	}

	@Override
	public void run() {
		ArrayList<Song> missing = new ArrayList<Song>();
		for (Object item : new ArrayList(view.songs)) {
			Song song = (Song) item;
			if (song.url1 == null || !new File(song.url1).exists()) {
				missing.add(song);
			}
		}
		view.handler.sendMessage(view.handler.obtainMessage(BatchHandler.MSG_DOWNLOAD_LIST, missing));
	}
}

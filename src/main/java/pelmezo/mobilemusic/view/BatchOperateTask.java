package pelmezo.mobilemusic.view;

/**
 * Runs SongListWithBatchOperateView's batch action on the checked songs, off the main thread, and
 * then tells the view's handler that it is done.
 */
final class BatchOperateTask implements Runnable {
	final SongListWithBatchOperateView view;

	BatchOperateTask(SongListWithBatchOperateView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.processSelectedSongs();
		view.handler.sendEmptyMessage(BatchHandler.MSG_BATCH_DONE);
	}
}

package pelmezo.mobilemusic.view;

/**
 * Hears SongListWithBatchOperateView: called after a batch action took songs out of its list.
 */
public interface SongListListener {
	void onSongListChanged();
}

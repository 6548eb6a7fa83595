package pelmezo.mobilemusic.ui.adapter;

/**
 * Hears SongListAdapter's check boxes: called after a song's selection changed.
 */
public interface SelectionChangeListener {
	void updateSelectionCount();
}

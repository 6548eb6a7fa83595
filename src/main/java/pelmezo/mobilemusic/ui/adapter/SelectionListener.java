package pelmezo.mobilemusic.ui.adapter;

/**
 * Told by a song list adapter each time its selection changes.
 */
public interface SelectionListener {
	void updateSelectionInfo();
}

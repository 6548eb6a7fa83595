package pelmezo.mobilemusic.view;

/**
 * Hears a request to move playback to a time, such as the end of a drag over the lyrics.
 */
public interface SeekListener {
	/** Moves playback to this time, in ms into the song. */
	void onSeek(int time);
}

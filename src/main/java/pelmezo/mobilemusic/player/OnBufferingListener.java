package pelmezo.mobilemusic.player;

/**
 * Progress of a FourGXFHelper preview; called on the activity's UI thread.
 */
public interface OnBufferingListener {
	/** The source is ready to play. */
	void onPrepared();

	/** Buffered share of the source, an Integer percentage. */
	void onBufferingUpdate(Object value);

	/** Playback has started. */
	void onPlayStarted();
}

package pelmezo.mobilemusic.player;

/**
 * Message codes FourGXFHelper sends to its Handler: msg.what is MEDIA_COMPLETE or MEDIA_ERROR, and
 * for MEDIA_ERROR msg.arg1 tells the kind of error.
 */
public interface IPlayer {
	/** Playback reached the end. */
	int MEDIA_COMPLETE = 1;
	/** Playback failed; arg1 is the error kind. */
	int MEDIA_ERROR = 2;
	/** Error kind: the source cannot be opened or decoded. */
	int FORMAT_ERROR_TYPE = 1;
}

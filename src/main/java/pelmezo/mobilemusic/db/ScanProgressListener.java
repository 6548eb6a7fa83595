package pelmezo.mobilemusic.db;

/**
 * Told of each song a local-music scan finds.
 */
public interface ScanProgressListener {
	/** @param count songs found so far, counting from 1 */
	void onProgress(int count);
}

package pelmezo.mobilemusic.http.auth;

/**
 * Hears RankingRequester, on the main thread.
 */
public interface RankingListener {
	/** The request failed (no network, timeout, server error). */
	void onRequestError();

	/**
	 * A reply arrived. status 0 = accepted; otherwise refused or unreadable, and data may be
	 * null. data is a ListInfo, SingerSongAlbumInfo or RankDetailListInfo, by request.
	 */
	void onRequestSuccess(int status, Object data);
}

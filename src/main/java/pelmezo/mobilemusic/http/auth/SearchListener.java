package pelmezo.mobilemusic.http.auth;

/**
 * Hears SearchRequester, on the main thread.
 */
public interface SearchListener {
	/** The search failed or the server refused it. */
	void onRequestError();

	/** One page of results: a ListInfo. */
	void onRequestSuccess(Object result);
}

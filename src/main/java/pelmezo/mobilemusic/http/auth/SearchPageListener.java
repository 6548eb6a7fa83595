package pelmezo.mobilemusic.http.auth;

/**
 * Told when a search request is over, after its result or error; a SearchListener may also
 * implement it.
 */
public interface SearchPageListener {
	void onRequestFinish();
}

package pelmezo.mobilemusic.view;

/**
 * Asked by a paged song list's screen for the next page.
 */
public interface RequestMoreListener {
	void loadMore();
}

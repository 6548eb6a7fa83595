package pelmezo.mobilemusic.view;

/**
 * Hears the main screen's HorzScrollView: called after each change of its scroll position.
 */
public interface ScrollViewListener {
	void onScrolled();
}

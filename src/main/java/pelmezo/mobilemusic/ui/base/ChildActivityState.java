package pelmezo.mobilemusic.ui.base;

/**
 * Whether the page shown in the main screen's content pane handles Back itself. While it is set,
 * the main screen hands Back to that page instead of scrolling to the menu.
 */
public final class ChildActivityState {
	/** Set by a content page that takes Back; cleared when it no longer does. */
	public static boolean active = false;

	private ChildActivityState() {
	}
}

package pelmezo.mobilemusic.http.item;

/**
 * One result of a ring-tone gift (reply element "item").
 */
public class PresentResultItem {
	/** The number the ring tone was given to. */
	public String mobile;
	/** How the gift went, as text. */
	public String info;
}

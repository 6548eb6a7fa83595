package pelmezo.mobilemusic.http.item;

/**
 * One tip shown with the account balance (reply element "item").
 */
public class Tip {
	/** The tip's text. */
	public String content;

	/** The text, as a tip list shows it. */
	@Override
	public String toString() {
		return content == null ? "" : content;
	}
}

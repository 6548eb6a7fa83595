package pelmezo.mobilemusic.http.item;

/**
 * One membership right (reply element "right"): its name, and url, its detail page.
 */
public class MemberInfoRightItem {
	public String title;
	public String url;
}

package pelmezo.mobilemusic.http.item;

/**
 * One membership right (reply element "right"); url is its detail page.
 */
public class MemberInfoRightItem {
	public String url;
}

package pelmezo.mobilemusic.http.item;

/**
 * One monthly download pack (reply element "policy").
 */
public class MonthpolicyItem {
	/** "1" subscribed, "0" not. */
	public String subscribe;
	public String prompt;
	/** The service to order for this pack. */
	public String serviceid;
}

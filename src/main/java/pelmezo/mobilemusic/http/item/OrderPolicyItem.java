package pelmezo.mobilemusic.http.item;

/**
 * A way to get downloads (reply element "order_policy").
 */
public class OrderPolicyItem {
	/** "1" membership, "2" service order. */
	public String order_type;
	public String serviceid;
	public String policy_type;
}

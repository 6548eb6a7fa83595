package pelmezo.mobilemusic.bean;

/**
 * A subscribed ranking or topic, as db.SubscriptionColumns stores it.
 */
public class Subscription {
	public String id;
	public String img;
	public String title;
	public String category;
	public String sub_type;
	public String sub_order;
	public String url;

	public Subscription() {
	}
}

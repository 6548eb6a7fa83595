package pelmezo.mobilemusic.http.item;

import java.util.List;

/**
 * The download offers for one song.
 */
public class DownloadInfo {
	public List<PolicyItem> policies;
	public List<OrderPolicyItem> orderPolicies;
	public String song;
	public String singer;
	public String img;
	public String copyright;
	public String groupcode;
	public String contentid;
}

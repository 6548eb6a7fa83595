package pelmezo.mobilemusic.http.item;

import java.util.List;

/**
 * The batch download reply: OrderPolicyItem and DownloadListItem lists and the query flags.
 */
public class BatchDownloadInfo {
	public List orderPolicies;
	public List downloadlist;
	/** "0" = download at once. */
	public String query;
	public String query_info;
	public String summary;
}

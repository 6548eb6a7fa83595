package pelmezo.mobilemusic.http.item;

import java.util.ArrayList;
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

	/** Keeps the offers whose policy_type is type (1 online, 2 lossless, 3 HD); all when none is. */
	public void keepPolicyType(int type) {
		if (policies == null) {
			return;
		}
		List<PolicyItem> kept = new ArrayList<PolicyItem>();
		for (PolicyItem policy : policies) {
			if (String.valueOf(type).equals(policy.policy_type)) {
				kept.add(policy);
			}
		}
		if (!kept.isEmpty()) {
			policies = kept;
		}
	}
}

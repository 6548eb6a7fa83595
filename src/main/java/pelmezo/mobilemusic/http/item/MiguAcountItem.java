package pelmezo.mobilemusic.http.item;

import java.util.List;

/**
 * The user's account: balance, payment methods (bean.UserCenterModePaymentItem) and tips.
 */
public class MiguAcountItem {
	public float acount;
	public List lstData;
	public String mtips;

	public float getAcount() {
		return acount;
	}

	public List getLstData() {
		return lstData;
	}

	public String getMtips() {
		return mtips;
	}
}

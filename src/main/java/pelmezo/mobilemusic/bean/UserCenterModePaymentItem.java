package pelmezo.mobilemusic.bean;

/**
 * One payment way of the account reply ("payment" items): its id and its price ratio as text.
 */
public class UserCenterModePaymentItem {
	/** Selected on the pay screen; not part of the reply. */
	public boolean mSel = false;
	public String payid;
	/** Price ratio, a decimal number as text. */
	public String offreason;

	public UserCenterModePaymentItem() {
	}
}

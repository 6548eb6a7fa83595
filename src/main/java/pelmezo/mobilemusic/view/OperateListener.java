package pelmezo.mobilemusic.view;

/**
 * Told which order button of an OrderColorRingView was tapped.
 */
public interface OperateListener {
	/** viewId: the id of the tapped button (order by phone, monthly, plus monthly). */
	void onOperate(int viewId);
}

package pelmezo.mobilemusic.view;

/**
 * Told when a long press on the subscription grid starts dragging a subscription.
 */
public interface SubscriptionLongClickListener {
	/** position: the cell (subscription) index that is being dragged. */
	void onLongClickSubscription(int position);
}

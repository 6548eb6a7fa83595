package pelmezo.mobilemusic.ui.activity.order;

/**
 * Receives the outcome of the requests that OrderHelper and ChargeController send. Called on the
 * UI thread.
 */
public interface OrderCallback {
	/**
	 * A reply arrived for a request of the given type (5xxx). result 0 is success, with the reply
	 * as data: DownloadInfo (5039, 5040), DownloadTask (5041, and a purchase sent as 5039), an
	 * account (MiguAcountItem, 5069), a pay page URL (5071), else null. Any other result is the
	 * reply's code as a number (-1 when it has none), with the reply's text as data.
	 */
	void onRequestResult(int result, Object resultData, int requestType);

	/** The request failed on the way: no network, a timeout, or a reply that was not one. */
	void showNetworkError();
}

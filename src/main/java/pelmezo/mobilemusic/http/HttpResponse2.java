package pelmezo.mobilemusic.http;

/**
 * The handle RequestSender.send returns at once; the same object arrives as msg.obj with the
 * outcome, with the reply body filled in when there is one.
 */
public class HttpResponse2 {
	private final int requestId;
	private final HttpRequest request;
	private volatile byte[] body;

	HttpResponse2(int requestId, HttpRequest request) {
		this.requestId = requestId;
		this.request = request;
	}

	/** The id of this send, unique among pending requests. */
	public int getRequestId() {
		return requestId;
	}

	public HttpRequest getRequest() {
		return request;
	}

	/** The reply body; null until a reply has arrived, and on failures. */
	public byte[] getBody() {
		return body;
	}

	void setBody(byte[] body) {
		this.body = body;
	}
}

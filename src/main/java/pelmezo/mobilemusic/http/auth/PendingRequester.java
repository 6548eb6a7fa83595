package pelmezo.mobilemusic.http.auth;

import android.os.Message;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;

/**
 * Sends requests one at a time: a new request replaces a pending one, and only the pending
 * request's reply is handed on. The reply listeners are registered while a request is pending.
 */
abstract class PendingRequester {
	private static final int[] HTTP_CODES = { 3003, 3004, 3006, 3010 };

	final AppComponent component;
	private HttpResponse2 pending;
	private boolean registered;

	private final HttpResponseListener responseListener = new HttpResponseListener() {
		@Override
		public void onHttpResponse(Message msg) {
			handleResponse(msg);
		}
	};

	PendingRequester(AppComponent component) {
		this.component = component;
	}

	/** Sends request in place of the pending one. */
	final void send(HttpRequest request) {
		if (pending != null) {
			component.getRequestSender().cancel(pending);
		}
		if (!registered) {
			for (int code : HTTP_CODES) {
				component.addListener(code, responseListener);
			}
			registered = true;
		}
		pending = component.getRequestSender().send(request);
	}

	/** Drops the pending request: its reply is not handed on. */
	final void dropPending() {
		if (pending != null) {
			component.getRequestSender().cancel(pending);
			pending = null;
		}
		unregister();
	}

	private void unregister() {
		if (registered) {
			for (int code : HTTP_CODES) {
				component.removeListener(code, responseListener);
			}
			registered = false;
		}
	}

	final void handleResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		if (response == null || pending == null
				|| response.getRequestId() != pending.getRequestId()) {
			return;
		}
		pending = null;
		unregister();
		onReply(msg, response);
	}

	/** The reply to the pending request; msg.what is 3003 on success, else the failure's code. */
	abstract void onReply(Message msg, HttpResponse2 response);
}

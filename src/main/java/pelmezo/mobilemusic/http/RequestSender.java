package pelmezo.mobilemusic.http;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.TaskManager;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Sends requests in the background and reports each outcome through the message hub, with the
 * handle as msg.obj: 3003 reply received (body set), 3004 server or data error, 3006 timeout,
 * 3010 no network or host not found. A cancelled request reports nothing.
 */
public class RequestSender {
	/** Connect and read timeout, in milliseconds. */
	public static final int TIMEOUT = 30000;

	private static final int CODE_OK = 3003;
	private static final int CODE_ERROR = 3004;
	private static final int CODE_TIMEOUT = 3006;
	private static final int CODE_NO_NETWORK = 3010;
	/** NetworkUtil's network type when there is no connection. */
	private static final int NO_NETWORK = 999;

	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final ExecutorService backgroundPool = Executors.newSingleThreadExecutor();
	private final Map<HttpResponse2, Future<?>> running = new ConcurrentHashMap<HttpResponse2, Future<?>>();
	private final Object lock = new Object();

	public RequestSender() {
	}

	/** Sends a request the user is waiting for; same as send(request, true). */
	public HttpResponse2 send(HttpRequest request) {
		return send(request, true);
	}

	/**
	 * Starts sending and returns the handle at once. foreground false queues the request on a
	 * single background worker (reports, polls), so it never holds up what the user waits for.
	 */
	public HttpResponse2 send(HttpRequest request, boolean foreground) {
		int id;
		synchronized (lock) {
			id = MobileMusicApplication.nextRequestId();
		}
		final HttpResponse2 handle = new HttpResponse2(id, request);
		TaskManager.getInstance().addRequest(handle);
		FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
				execute(handle);
			}
		}, null);
		running.put(handle, task);
		(foreground ? pool : backgroundPool).execute(task);
		return handle;
	}

	/** Drops a pending request; nothing is reported for it. A null handle is ignored. */
	public void cancel(HttpResponse2 handle) {
		if (handle == null) {
			return;
		}
		synchronized (lock) {
			TaskManager.getInstance().removeRequest(handle);
		}
		Future<?> task = running.remove(handle);
		if (task != null) {
			task.cancel(true);
		}
	}

	private void execute(HttpResponse2 handle) {
		int code;
		try {
			if (NetworkUtil.getNetworkType() == NO_NETWORK) {
				code = CODE_NO_NETWORK;
			} else {
				handle.setBody(fetch(handle.getRequest()));
				code = CODE_OK;
			}
		} catch (SocketTimeoutException e) {
			code = CODE_TIMEOUT;
		} catch (UnknownHostException e) {
			code = CODE_NO_NETWORK;
		} catch (IOException e) {
			code = CODE_ERROR;
		} catch (RuntimeException e) {
			code = CODE_ERROR;
		} finally {
			running.remove(handle);
		}
		synchronized (lock) {
			// a cancelled request is no longer listed
			if (!TaskManager.getInstance().containsRequest(handle)) {
				return;
			}
			TaskManager.getInstance().removeRequest(handle);
		}
		MessageDispatcher.getInstance().obtainMessage(code, handle).sendToTarget();
	}

	/**
	 * Performs the exchange on the calling thread, for work that has a thread of its own; the body
	 * of a 200 reply, or an IOException.
	 */
	public static byte[] fetch(HttpRequest request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.buildUrl())
				.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			for (String[] header : request.getHeaders()) {
				conn.setRequestProperty(header[0], header[1]);
			}
			byte[] body = request.buildBody();
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", request.getContentType());
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP status " + status);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					data.write(buffer, 0, n);
				}
				if (data.size() == 0) {
					throw new IOException("empty reply");
				}
				return data.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}

package pelmezo.mobilemusic.http;

import pelmezo.mobilemusic.server.ServerConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to the music server, made by HttpRequestFactory for a request type (5xxx).
 * Parameters go into the query string; a POST without a body sends them as a form instead.
 * Values are percent-encoded where needed; values the caller already encoded stay as they are.
 * A null value leaves the parameter or header out.
 */
public class HttpRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String FORM_TYPE = "application/x-www-form-urlencoded";
	private static final String HEX = "0123456789ABCDEF";

	private final int code;
	private String path;
	private String url;
	private ArrayList<String[]> params = new ArrayList<String[]>();
	private ArrayList<String[]> postParams = new ArrayList<String[]>();
	private ArrayList<String[]> headers = new ArrayList<String[]>();
	private String body;
	private String contentType;
	private boolean post;

	HttpRequest(int code, String path) {
		this.code = code;
		this.path = path;
	}

	/** The request type (5xxx) this request was created for. */
	public int getCode() {
		return code;
	}

	public void addParam(String name, String value) {
		if (name != null && value != null) {
			params.add(new String[] { name, value });
		}
	}

	/** A parameter that always goes into the form body; makes the request a POST. */
	public void addPostParam(String name, String value) {
		post = true;
		if (name != null && value != null) {
			postParams.add(new String[] { name, value });
		}
	}

	public void addHeader(String name, String value) {
		if (name != null && value != null) {
			headers.add(new String[] { name, value });
		}
	}

	/** Raw body text, sent as UTF-8; makes the request a POST. */
	public void setBody(String body) {
		this.body = body;
		post = true;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** Sends the request as a POST. */
	public void setPost() {
		post = true;
	}

	/**
	 * Sends the request to this address instead of its type's path. A relative address is
	 * resolved against the server address.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/** Drops the parameters, headers and body once the reply has been handled. */
	public void finish() {
		params.clear();
		postParams.clear();
		headers.clear();
		body = null;
	}

	boolean isPost() {
		return post;
	}

	List<String[]> getHeaders() {
		return headers;
	}

	/** The content type to send with a body, form encoding unless the caller set one. */
	String getContentType() {
		return contentType != null ? contentType : FORM_TYPE;
	}

	/** The full address: server address (read now) + path, with the query string. */
	String buildUrl() {
		String target = url != null ? url : path;
		if (target == null) {
			target = "";
		}
		if (!target.startsWith("http://") && !target.startsWith("https://")) {
			String base = ServerConfig.baseUrl;
			if (base.endsWith("/") && target.startsWith("/")) {
				target = target.substring(1);
			} else if (!base.endsWith("/") && !target.startsWith("/") && target.length() > 0) {
				base = base + "/";
			}
			target = base + target;
		}
		// Without a body of its own, a POST carries the parameters as its form.
		boolean paramsInQuery = !post || body != null;
		if (paramsInQuery && !params.isEmpty()) {
			target = target + (target.indexOf('?') < 0 ? "?" : "&") + join(params);
		}
		return target;
	}

	/** The POST body, or null for a GET. */
	byte[] buildBody() {
		if (!post) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (body != null) {
			sb.append(body);
		} else {
			sb.append(join(params));
		}
		if (!postParams.isEmpty()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(join(postParams));
		}
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return sb.toString().getBytes();
		}
	}

	private static String join(List<String[]> pairs) {
		StringBuilder sb = new StringBuilder();
		for (String[] pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(pair[0])).append('=').append(encode(pair[1]));
		}
		return sb.toString();
	}

	/**
	 * Percent-encodes every character that may not stand in a query as it is. '%' and '+' are
	 * kept, so a value the caller encoded with URLEncoder passes unchanged.
	 */
	static String encode(String value) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = value.getBytes();
		}
		for (byte b : bytes) {
			int c = b & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '~' || c == '%' || c == '+'
					|| c == '*') {
				sb.append((char) c);
			} else {
				sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xf));
			}
		}
		return sb.toString();
	}
}

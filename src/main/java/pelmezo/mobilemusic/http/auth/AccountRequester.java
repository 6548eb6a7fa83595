package pelmezo.mobilemusic.http.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.item.LoginSucessInfo;
import pelmezo.mobilemusic.http.item.SuccessInfo;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in requests: login, register, password reset, verification codes. A screen makes its own
 * instance with its callback; the process-wide instance (getInstance) runs the automatic login
 * on the carrier network (network type 1000) and reports to the callbacks added to it.
 * A login that succeeds sets UserSession.currentUser and posts event 26.
 */
public class AccountRequester {
	private static final int TYPE_LOGIN = 0;
	private static final int TYPE_REGISTER = 1;
	private static final int TYPE_RESET_PASSWORD = 2;
	private static final int TYPE_VERIFY_CODE = 3;

	private static final int EVENT_LOGIN = 26;
	private static final int NETWORK_CARRIER = 1000;
	private static final int[] HTTP_CODES = { 3003, 3004, 3006, 3010 };

	private static AccountRequester instance;

	private final AppComponent component;
	private final Context context;
	private LoginCallback callback;
	private final List<WeakReference<LoginCallback>> listeners = new ArrayList<WeakReference<LoginCallback>>();
	/** Pending sends: request id to request type. */
	private final Map<Integer, Integer> pendingTypes = new HashMap<Integer, Integer>();
	private final List<HttpResponse2> pending = new ArrayList<HttpResponse2>();
	private boolean registered;
	private boolean loginPending;
	private boolean autoLoginTried;
	private HttpResponse2 autoLogin;

	private final HttpResponseListener responseListener = new HttpResponseListener() {
		@Override
		public void onHttpResponse(Message msg) {
			handleResponse(msg);
		}
	};

	public AccountRequester(AppComponent component, Context context, LoginCallback callback) {
		this.component = component;
		this.context = context;
		this.callback = callback;
	}

	/** The running application's requester that runs the automatic login. */
	public static synchronized AccountRequester getInstance() {
		MobileMusicApplication app = MobileMusicApplication.getInstance();
		if (instance == null || instance.component != app.getSessionManager()) {
			instance = new AccountRequester(app.getSessionManager(), app, null);
		}
		return instance;
	}

	/** Adds a callback for the automatic login's result; held weakly, never twice. */
	public void addListener(LoginCallback listener) {
		for (WeakReference<LoginCallback> ref : listeners) {
			if (ref.get() == listener) {
				return;
			}
		}
		listeners.add(new WeakReference<LoginCallback>(listener));
	}

	/**
	 * The login-pending flag: true while the automatic login may run unattended. A screen that
	 * waits in place for the login lowers it and puts it back when the wait is cancelled.
	 */
	public boolean getLoginResult() {
		return loginPending;
	}

	/**
	 * Sets the flag and, with nobody signed in on the carrier network, starts the automatic
	 * login unless one is running. Unattended (true) it is tried once per process; a screen
	 * lowering the flag to wait for it makes it try again.
	 */
	public void setLoginPending(boolean pending) {
		loginPending = pending;
		if (UserSession.currentUser != null || autoLogin != null) {
			return;
		}
		if (pending && autoLoginTried) {
			return;
		}
		if (NetworkUtil.getNetworkType() != NETWORK_CARRIER) {
			return;
		}
		autoLoginTried = true;
		autoLogin = send(HttpRequestFactory.create(5005), TYPE_LOGIN);
	}

	/** Logs in; the phone may come URL-encoded. Result type 0 with a LoginSucessInfo. */
	public void login(String phone, String password) {
		HttpRequest request = HttpRequestFactory.create(5004);
		request.addPostParam("phone", phone);
		request.addPostParam("password", encode(password));
		send(request, TYPE_LOGIN);
	}

	/** Asks for a verification code by SMS: type 104 register/login, 103 password reset. */
	public void requestVerifyCode(String phone, int type) {
		HttpRequest request = HttpRequestFactory.create(5007);
		request.addParam("phone", phone);
		request.addParam("type", String.valueOf(type));
		send(request, TYPE_VERIFY_CODE);
	}

	public void register(String name, String phone, String password, String code) {
		HttpRequest request = HttpRequestFactory.create(5006);
		request.addPostParam("name", encode(name));
		request.addPostParam("phone", phone);
		request.addPostParam("password", encode(password));
		request.addPostParam("code", encode(code));
		send(request, TYPE_REGISTER);
	}

	public void resetPassword(String phone, String password, String code) {
		HttpRequest request = HttpRequestFactory.create(5010);
		request.addPostParam("phone", phone);
		request.addPostParam("password", encode(password));
		request.addPostParam("code", encode(code));
		send(request, TYPE_RESET_PASSWORD);
	}

	/** Drops the pending requests; the callback hears nothing more. */
	public void cancelRequests() {
		AppComponent c = component();
		for (HttpResponse2 handle : pending) {
			if (c != null) {
				c.getRequestSender().cancel(handle);
			}
		}
		pending.clear();
		pendingTypes.clear();
		autoLogin = null;
		unregister();
		callback = null;
	}

	private AppComponent component() {
		if (component != null) {
			return component;
		}
		return MobileMusicApplication.getInstance().getSessionManager();
	}

	private HttpResponse2 send(HttpRequest request, int type) {
		AppComponent c = component();
		if (!registered) {
			for (int code : HTTP_CODES) {
				c.addListener(code, responseListener);
			}
			registered = true;
		}
		HttpResponse2 handle = c.getRequestSender().send(request);
		pending.add(handle);
		pendingTypes.put(handle.getRequestId(), type);
		return handle;
	}

	private void unregister() {
		if (!registered) {
			return;
		}
		AppComponent c = component();
		if (c != null) {
			for (int code : HTTP_CODES) {
				c.removeListener(code, responseListener);
			}
		}
		registered = false;
	}

	final void handleResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		if (response == null) {
			return;
		}
		Integer type = pendingTypes.remove(response.getRequestId());
		if (type == null) {
			return;
		}
		for (int i = 0; i < pending.size(); i++) {
			if (pending.get(i).getRequestId() == response.getRequestId()) {
				pending.remove(i);
				break;
			}
		}
		if (autoLogin != null && autoLogin.getRequestId() == response.getRequestId()) {
			autoLogin = null;
		}
		if (pending.isEmpty()) {
			unregister();
		}

		int status;
		Object result = null;
		if (msg.what == 3003) {
			ResponseParser parser = new ResponseParser(response.getBody());
			boolean done = ResultChecker.isSuccess(parser);
			status = done ? 0 : 1;
			if (type == TYPE_LOGIN) {
				if (done) {
					LoginSucessInfo user = readUser(parser);
					UserSession.currentUser = user;
					UserSession.callingLineId = user.mdn;
					// the favourites are fetched again, this user's
					UserSession.songMenusLoaded = false;
					result = user;
				}
			} else {
				SuccessInfo info = new SuccessInfo();
				info.code = parser.getValue("code");
				result = info;
			}
			if (!done) {
				showRefusal(parser.getValue("info"));
			}
		} else {
			status = msg.what;
			showFailure(msg.what);
		}

		notifyResult(status, result, type);
		if (status == 0 && type == TYPE_LOGIN) {
			MessageDispatcher.getInstance().obtainMessage(EVENT_LOGIN, result).sendToTarget();
		}
	}

	private void notifyResult(int status, Object result, int type) {
		List<LoginCallback> targets = new ArrayList<LoginCallback>();
		if (callback != null) {
			targets.add(callback);
		}
		for (int i = listeners.size() - 1; i >= 0; i--) {
			LoginCallback l = listeners.get(i).get();
			if (l == null) {
				listeners.remove(i);
			} else if (!targets.contains(l)) {
				targets.add(l);
			}
		}
		for (LoginCallback l : targets) {
			l.onStart2();
			l.onResult(status, result, type);
		}
	}

	private static LoginSucessInfo readUser(ResponseParser parser) {
		LoginSucessInfo user = new LoginSucessInfo();
		user.username = parser.getValue("username");
		user.mdn = parser.getValue("mdn");
		user.uid = parser.getValue("uid");
		user.member = toInt(parser.getValue("member"));
		user.flag = toInt(parser.getValue("flag"));
		user.order = toInt(parser.getValue("order"));
		user.crbtuser = toInt(parser.getValue("crbtuser"));
		user.qqorder2 = toInt(parser.getValue("qqorder2"));
		return user;
	}

	private static int toInt(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** Shows the server's reason on the screen that asked, if any. */
	private void showRefusal(String info) {
		if (isScreenShowing() && !TextUtils.isEmpty(info)) {
			ToastUtil.makeText(context, info, Toast.LENGTH_SHORT).show();
		}
	}

	private void showFailure(int code) {
		if (isScreenShowing()) {
			NetworkUtil.showErrorDialog(context, code);
		}
	}

	private boolean isScreenShowing() {
		return context instanceof Activity && !((Activity) context).isFinishing();
	}
}

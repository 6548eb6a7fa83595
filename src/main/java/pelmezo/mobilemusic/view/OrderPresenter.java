/*
 * Loads the membership offer for an OrderColorRingView and writes it into the view's texts and
 * rights list. start shows the user, registers this listener for four result codes, sends the
 * request and, inside an Activity, shows a progress dialog. cancel undoes all three. A reply is
 * handled only if it is the view's current request, and cancel runs first, so each start handles
 * at most one reply.
 */
package pelmezo.mobilemusic.view;

import android.app.Activity;
import android.os.Message;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.item.MemberInfoRightItem;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;

/**
 * Fills an OrderColorRingView: the signed-in user and grade, then the membership offer (5025,
 * grade 3) with its title, price, description and rights. A refused request shows its text as
 * the description.
 */
final class OrderPresenter implements HttpResponseListener {
	/**
	 * Codes this listener hears. Only 3003 is parsed as a reply; any other opens the network error
	 * dialog.
	 */
	private static final int[] HTTP_CODES = { 3003, 3004, 3006, 3010 };

	final OrderColorRingView view;
	private final AppComponent component;

	OrderPresenter(OrderColorRingView view) {
		this.view = view;
		this.component = MobileMusicApplication.getInstance().getSessionManager();
	}

	/** Shows the user and loads the offer; a load already running is dropped. */
	void start() {
		view.updateUser();
		// Dropping the earlier request here means a late reply to it no longer matches
		// view.request and is ignored.
		cancel();
		HttpRequest request = HttpRequestFactory.create(5025);
		request.addParam("member", "3");
		if (UserSession.currentUser != null) {
			request.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
		}
		for (int code : HTTP_CODES) {
			component.addListener(code, this);
		}
		view.request = component.getRequestSender().send(request);
		if (view.context instanceof Activity) {
			view.dialog = DialogUtil.showProgressDialog(view.context, view.context.getString(R.string.loading_data),
					null);
		}
	}

	/** Drops the load and its dialog; the view shows what it had. */
	void release() {
		cancel();
	}

	@Override
	public void onHttpResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		// The check compares identity, so replies to other or cancelled requests are skipped.
		if (response == null || response != view.request) {
			return;
		}
		// Cancelling before the branches removes the listeners and closes the dialog on every
		// path, error or success.
		cancel();
		if (msg.what != 3003) {
			NetworkUtil.showErrorDialog(view.context, msg.what);
			return;
		}
		ResponseParser parser = new ResponseParser(response.getBody());
		// On a refused result only the description changes: it shows the server's info, or a
		// generic text when info is absent. Title, price and rights keep their earlier values.
		if (!ResultChecker.isSuccess(parser)) {
			String info = parser.getValue("info");
			view.descText.setText(info != null ? info : view.context.getString(R.string.fail_to_parse_xml_common));
			return;
		}
		view.memberText.setText(parser.getValue("title"));
		view.priceText.setText(parser.getValue("prices"));
		view.descText.setText(parser.getValue("description"));
		view.items = parser.getList("right", MemberInfoRightItem.class);
	}

	private void cancel() {
		for (int code : HTTP_CODES) {
			component.removeListener(code, this);
		}
		if (view.request != null) {
			component.getRequestSender().cancel(view.request);
			view.request = null;
		}
		if (view.dialog != null) {
			view.dialog.dismiss();
			view.dialog = null;
		}
	}
}

package pelmezo.mobilemusic.ui.activity.privileges;

import android.app.Activity;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.ui.activity.order.OrderCallback;
import pelmezo.mobilemusic.ui.activity.order.OrderHelper;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The paying side of an order: membership, service orders, the account balance, top-ups and
 * purchases. Outcomes go to the OrderCallback as OrderHelper's do; a purchase sent as 5039 (by
 * phone bill) is answered with its download task, like 5041.
 */
public class ChargeController extends OrderHelper {

	public ChargeController(AppComponent component, Activity activity, OrderCallback callback) {
		super(component, activity, callback);
	}

	/** Joins membership grade 3 (5026); the order type goes along as info. */
	public void order(int orderType) {
		HttpRequest request = HttpRequestFactory.create(5026);
		request.addParam("member", "3");
		request.addParam("info", String.valueOf(orderType));
		String mdn = UserSession.currentUser == null ? null : UserSession.currentUser.mdn;
		request.addHeader("migu-x-up-calling-line-id", mdn);
		sign(request, mdn);
		request(request);
	}

	/** Asks for the account: balance, payment ways and tips (5069). */
	public void queryBalance() {
		HttpRequest request = HttpRequestFactory.create(5069);
		String mdn = "";
		if (UserSession.currentUser != null) {
			mdn = UserSession.currentUser.mdn;
			request.addHeader("uid", UserSession.currentUser.uid);
		}
		sign(request, mdn);
		request(request);
	}

	/** Sends a purchase (5041, or 5039 by phone bill); a success brings the download task. */
	public void sendOrderRequest(HttpRequest request) {
		request(request);
	}

	/** Orders a service, such as a monthly download pack, by its id (5056). */
	public void orderService(String serviceId) {
		HttpRequest request = HttpRequestFactory.create(5056);
		request.addParam("serviceid", serviceId);
		String mdn = UserSession.currentUser == null ? null : UserSession.currentUser.mdn;
		request.addHeader("mdn", mdn);
		request.addHeader("migu-x-up-calling-line-id", mdn);
		sign(request, mdn);
		request(request);
	}

	/**
	 * Tops the account up by amount with the payment way payid (5071), which is kept as the last
	 * one used; a success brings the address of the pay page.
	 */
	public void recharge(String payid, String amount) {
		SettingsDb.setPayId(payid);
		HttpRequest request = HttpRequestFactory.create(5071);
		String mdn = "";
		if (UserSession.currentUser != null) {
			mdn = UserSession.currentUser.mdn;
			request.addHeader("uid", UserSession.currentUser.uid);
		}
		request.addParam("pid", "");
		request.addParam("acount", amount);
		request.addParam("payid", payid);
		sign(request, mdn);
		request(request);
	}

	@Override
	protected Object parse(int type, ResponseParser parser) {
		if (type == 5039) {
			return toDownloadTask(parser);
		}
		return super.parse(type, parser);
	}

	/** The headers that sign a billing request: mode, timestep and its RandKey. */
	private static void sign(HttpRequest request, String id) {
		String timestep = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
		request.addHeader("mode", "android");
		request.addHeader("timestep", timestep);
		request.addHeader("RandKey", NetworkUtil.generateRandKey(id, timestep));
	}
}

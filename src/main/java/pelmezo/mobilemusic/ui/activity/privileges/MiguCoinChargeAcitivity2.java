/*
 * The screen loads the account through a ChargeController that reports back to the screen itself,
 * and shows the confirm button once the balance is in. The button either sends the purchase or
 * asks for a top-up, whose pay page comes back through onActivityResult and reloads the account.
 * One wait dialog is shown before each request and closed on every outcome, whether a result or a
 * network error. A successful 5041 purchase queues the download and ends the screen.
 */
package pelmezo.mobilemusic.ui.activity.privileges;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.UserCenterModePaymentItem;
import pelmezo.mobilemusic.download.DownloadDao;
import pelmezo.mobilemusic.download.DownloadResult;
import pelmezo.mobilemusic.download.DownloadTask;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.item.MiguAcountItem;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicWebViewActiviy;
import pelmezo.mobilemusic.ui.activity.order.OrderCallback;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.List;

/**
 * Pays for a song download from the account, for users without a mobile number. Shows what is
 * bought ("chargetitle", "realprice", optional "discountinfo" and "info") and the balance; pays
 * with the purchase request "migutask" when the balance covers "serviceprice", else tops the
 * account up by the amount missing (at least 2) on the pay page. A purchase that goes through
 * queues the download and ends with RESULT_OK.
 */
public class MiguCoinChargeAcitivity2 extends BaseActivity implements OnClickListener, OrderCallback {
	/** The least amount a top-up may have. */
	private static final int MIN_TOP_UP = 2;

	/**
	 * Sends one request at a time; a new request drops the pending one, whose reply is then never
	 * reported.
	 */
	private ChargeController chargeController;
	private HttpRequest purchase;
	/**
	 * Defaults to 0 when the extra is missing, so any loaded balance covers it and the button pays
	 * at once.
	 */
	private float servicePrice;
	/** -1 until the account has loaded. */
	private float balance = -1;
	/**
	 * The account's payment ways; only the first is used, as the payid of a top-up.
	 */
	private List paymentItems;
	private TitleBarView titleBar;
	private TextView balanceText;
	private Button confirmButton;
	private CommonNothingOrNetErrorView errorView;
	/**
	 * At most one dialog at a time: showProgress closes the old one before opening another.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_migu_coin_charge2);
		Intent intent = getIntent();
		purchase = (HttpRequest) intent.getSerializableExtra("migutask");
		servicePrice = intent.getFloatExtra("serviceprice", 0);
		titleBar = (TitleBarView) findViewById(R.id.relativeLayout_base_title_bar);
		titleBar.setTitle(R.string.title_my_migu_purse);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(new BackClickListener(this));
		((TextView) findViewById(R.id.tv_charge_title)).setText(Html.fromHtml(getString(
				R.string.string_migu_charge_contnet, intent.getStringExtra("chargetitle"))));
		((TextView) findViewById(R.id.tv_real_price)).setText(Html.fromHtml(getString(
				R.string.string_migu_charge_song_real_price, intent.getFloatExtra("realprice", 0))));
		showOptional(R.id.tv_discount_info, intent.getStringExtra("discountinfo"));
		showOptional(R.id.tv_recharge_attention, intent.getStringExtra("info"));
		balanceText = (TextView) findViewById(R.id.tv_balance);
		confirmButton = (Button) findViewById(R.id.bt_right);
		confirmButton.setOnClickListener(this);
		// Hidden until the account has loaded, so a click never compares against the balance of
		// -1.
		confirmButton.setVisibility(View.GONE);
		errorView = (CommonNothingOrNetErrorView) findViewById(R.id.error_view);
		errorView.setOnClickListener(this);
		// The screen is both the context and the callback; release in onDestroy clears the
		// callback, so no reply reaches a finished screen.
		chargeController = new ChargeController(((MobileMusicApplication) getApplication()).getSessionManager(),
				this, this);
		loadAccount();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		chargeController.release();
		titleBar.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == errorView) {
			errorView.setVisibility(View.GONE);
			loadAccount();
		} else if (v == confirmButton) {
			if (balance >= servicePrice) {
				showProgress();
				chargeController.sendOrderRequest(purchase);
			} else {
				// The shortfall is rounded up and raised to the minimum. For a price of 5.5 and a
				// balance of 4, ceil(1.5) is 2, so the top-up is 2. For a balance of 4.8,
				// ceil(0.7) is 1, and the minimum raises it to 2.
				int amount = Math.max(MIN_TOP_UP, (int) Math.ceil(servicePrice - balance));
				String payid = "";
				// Without payment ways the payid stays empty.
				if (paymentItems != null && !paymentItems.isEmpty()) {
					payid = ((UserCenterModePaymentItem) paymentItems.get(0)).payid;
				}
				showProgress();
				chargeController.recharge(payid, String.valueOf(amount));
			}
		}
	}

	@Override
	public void onRequestResult(int result, Object resultData, int requestType) {
		dismissProgress();
		// On failure the data is the reply's text or null. Only a failed account load switches to
		// the error view, because nothing can be paid without a balance.
		if (result != 0) {
			ToastUtil.makeText(this, resultData == null ? getString(R.string.requesterror) : (String) resultData, Toast.LENGTH_LONG)
					.show();
			if (requestType == 5069) {
				showNetworkError();
			}
			return;
		}
		switch (requestType) {
		case 5069:
			MiguAcountItem account = (MiguAcountItem) resultData;
			balance = account.getAcount();
			paymentItems = account.getLstData();
			balanceText.setText(getString(R.string.string_amount, balance));
			// Uses the same test as onClick, so the label matches what a tap will do.
			confirmButton.setText(balance >= servicePrice ? R.string.string_pay_confirm : R.string.string_charge_confirm);
			confirmButton.setVisibility(View.VISIBLE);
			break;
		case 5071:
			Intent intent = new Intent(this, MobileMusicWebViewActiviy.class);
			intent.putExtra("url", (String) resultData);
			intent.putExtra("title", getString(R.string.user_center_recharge_title));
			intent.putExtra("IS_USER_CENTER", true);
			// 1024 is the code that onActivityResult checks.
			startActivityForResult(intent, 1024);
			break;
		case 5041:
			// The task built from the purchase reply's file address, name and size.
			queue((DownloadTask) resultData);
			break;
		default:
			break;
		}
	}

	@Override
	public void showNetworkError() {
		dismissProgress();
		// Hides the button so nothing can be paid without an account; tapping the error view loads
		// the account again.
		confirmButton.setVisibility(View.GONE);
		errorView.setType(1);
		errorView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The pay page answers 1 when the top-up went through: the balance is loaded again.
		if (requestCode == 1024 && resultCode == 1) {
			loadAccount();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadAccount() {
		showProgress();
		chargeController.queryBalance();
	}

	/** Queues the bought song's download and closes with RESULT_OK. */
	private void queue(DownloadTask task) {
		DownloadDao dao = ((MobileMusicApplication) getApplication()).getSessionManager().getDownloadDao();
		DownloadResult result = new DownloadResult(task);
		// When submit fails, the result's code tells why: -5 means the song is already there, -2
		// means there is not enough space, and anything else is a general failure.
		if (dao.submit(result)) {
			ToastUtil.makeText(this, R.string.add_2_download_list_success, Toast.LENGTH_LONG).show();
		} else if (result.getCode() == -5) {
			ToastUtil.makeText(this, R.string.downloadsong_exist, Toast.LENGTH_LONG).show();
		} else if (result.getCode() == -2) {
			ToastUtil.makeText(this, R.string.space_not_enough_common, Toast.LENGTH_LONG).show();
		} else {
			ToastUtil.makeText(this, R.string.download_failed, Toast.LENGTH_LONG).show();
		}
		// The screen ends with RESULT_OK even when queueing failed, since the purchase itself went
		// through.
		setResult(RESULT_OK);
		finish();
	}

	private void showOptional(int viewId, String text) {
		TextView view = (TextView) findViewById(viewId);
		// Null or empty text hides the view.
		if (text != null && text.length() > 0) {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	private void showProgress() {
		dismissProgress();
		progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.loading_data), null);
	}

	private void dismissProgress() {
		// Can be called any number of times; only a shown dialog is dismissed.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}

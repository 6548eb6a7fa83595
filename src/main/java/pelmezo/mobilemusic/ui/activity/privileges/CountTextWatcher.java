package pelmezo.mobilemusic.ui.activity.privileges;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.UserCenterModePaymentItem;

/**
 * The top-up amount of MusicPrivilegeOnlineMusicPayActivity: shows what the typed amount costs
 * with the chosen payment way (amount times its ratio). Nothing is shown before the payment ways
 * have loaded.
 */
final class CountTextWatcher implements TextWatcher {
	final MusicPrivilegeOnlineMusicPayActivity activity;

	CountTextWatcher(MusicPrivilegeOnlineMusicPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.paymentItems == null) {
			return;
		}
		for (Object item : activity.paymentItems) {
			UserCenterModePaymentItem payment = (UserCenterModePaymentItem) item;
			if (payment.mSel) {
				showTotal(activity, s.toString(), payment);
				return;
			}
		}
	}

	/** Shows the typed amount times the payment way's ratio as the total to pay. */
	static void showTotal(MusicPrivilegeOnlineMusicPayActivity activity, String amount,
			UserCenterModePaymentItem payment) {
		double total;
		try {
			total = Integer.parseInt(amount) * Double.parseDouble(payment.offreason);
		} catch (Exception e) {
			total = 0;
		}
		activity.totalText.setText(Html.fromHtml(activity.getString(R.string.miguMusicPay_total_price_text, total)));
	}
}

package pelmezo.mobilemusic.ui.activity.privileges;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

import pelmezo.mobilemusic.R;

/**
 * The top-up amount of MiguCoinChargeMobileUserAcitivity: shows what the typed amount costs with
 * the chosen payment way (amount times its ratio).
 */
final class AmountTextWatcher implements TextWatcher {
	final MiguCoinChargeMobileUserAcitivity activity;

	AmountTextWatcher(MiguCoinChargeMobileUserAcitivity activity) {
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
		float amount;
		try {
			amount = Float.parseFloat(s.toString());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		activity.totalText.setText(Html.fromHtml(activity.getString(R.string.string_migu_charge_song_real_price, amount * activity.selectedRatio)));
	}
}

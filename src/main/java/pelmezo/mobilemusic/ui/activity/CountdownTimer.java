package pelmezo.mobilemusic.ui.activity;

import android.os.CountDownTimer;

import pelmezo.mobilemusic.R;

/**
 * The wait after LoginActivity asks for an SMS code: for 60 seconds the get-code button shows
 * the seconds left and takes no clicks, then it offers the code again.
 */
final class CountdownTimer extends CountDownTimer {
	private static final long DURATION = 60000L;
	private static final long INTERVAL = 1000L;

	final LoginActivity activity;

	CountdownTimer(LoginActivity activity) {
		super(DURATION, INTERVAL);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.getCodeButton.setClickable(false);
		activity.getCodeButton.setText(millisUntilFinished / INTERVAL + activity.getString(R.string.second));
	}

	@Override
	public void onFinish() {
		activity.getCodeButton.setText(R.string.validation_code_get);
		activity.getCodeButton.setClickable(true);
	}
}

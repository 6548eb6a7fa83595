package pelmezo.mobilemusic.ui.activity;

import android.os.CountDownTimer;

import pelmezo.mobilemusic.R;

/**
 * The wait after ResettingPasswordActivity asks for an SMS code: for 60 seconds the code button
 * shows the seconds left and takes no clicks, then it offers the code again.
 */
final class ResendCodeTimer extends CountDownTimer {
	private static final long DURATION = 60000L;
	private static final long INTERVAL = 1000L;

	final ResettingPasswordActivity activity;

	ResendCodeTimer(ResettingPasswordActivity activity) {
		super(DURATION, INTERVAL);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.resendCodeButton.setClickable(false);
		activity.resendCodeButton.setText(millisUntilFinished / INTERVAL + activity.getString(R.string.second));
	}

	@Override
	public void onFinish() {
		activity.resendCodeButton.setText(R.string.get_verify_code);
		activity.resendCodeButton.setClickable(true);
	}
}

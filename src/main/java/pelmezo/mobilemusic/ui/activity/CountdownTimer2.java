package pelmezo.mobilemusic.ui.activity;

import android.os.CountDownTimer;

import pelmezo.mobilemusic.R;

/**
 * The wait after RegisterActivity asks for an SMS code: for 60 seconds the send-code button shows
 * the seconds left and takes no clicks, then it offers the code again.
 */
final class CountdownTimer2 extends CountDownTimer {
	private static final long DURATION = 60000L;
	private static final long INTERVAL = 1000L;

	final RegisterActivity activity;

	CountdownTimer2(RegisterActivity activity) {
		super(DURATION, INTERVAL);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.sendCodeButton.setClickable(false);
		activity.sendCodeButton.setText(millisUntilFinished / INTERVAL + activity.getString(R.string.second));
	}

	@Override
	public void onFinish() {
		activity.sendCodeButton.setText(R.string.get_security_code);
		activity.sendCodeButton.setClickable(true);
	}
}

/*
 * Lets a user set a new password for the phone number the caller passes under the "PhoneNum"
 * extra. The user can ask for a fresh verification code, which starts a ResendCodeTimer, and then
 * submits the code plus a new password typed twice. onClick checks the fields here and calls the
 * AccountRequester built in onCreate. The callback methods dismiss the loading dialog, re-enable
 * the resend button when request type 3 fails, and close the screen when status 0 comes back for
 * request type 2.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.auth.LoginCallback;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.StringUtils;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

public class ResettingPasswordActivity extends BaseActivity implements
		OnClickListener, LoginCallback {

	Button resendCodeButton;
	private Button submitButton;
	private Button cancelButton;
	private EditText codeInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private TitleBarView titleBar;
	/**
	 * Created on the first resend tap and reused afterwards; it stays null if no code was
	 * requested, which is why onDestroy checks it.
	 */
	private ResendCodeTimer resendTimer;
	/**
	 * Read once in onCreate; getStringExtra gives null when the caller set no "PhoneNum" extra,
	 * and that value is passed unchanged to both requester calls.
	 */
	private String phoneNumber;
	private AppComponent requestCenter = null;
	private AccountRequester accountRequester;
	Dialog progressDialog;
	private Handler handler = new ResettingHandler(this);

	@Override
	public final void onStart2() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		return;
	}

	/**
	 * Any result closes the loading dialog. A nonzero status with requestType of 3 re-enables the
	 * resend button. Status 0 with requestType of 2 closes the screen.
	 */
	@Override
	public final void onResult(int status, Object result, int requestType) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if ((requestType == 3) && (status != 0)) {
			resendCodeButton.setText(R.string.get_verify_code);
			resendCodeButton.setClickable(true);
		} else if ((status == 0)
				&& (requestType == 2)) {
			finish();
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.registe_btn:
			final String code = this.codeInput.getText().toString();
			final String newPassword = this.newPasswordInput.getText()
					.toString();
			String confirmPassword = this.confirmPasswordInput.getText()
					.toString();
			// Checks stop at the first failure: code present, new password present, at least 6
			// characters (counted untrimmed, unlike registration), password format, confirmation
			// present, and finally the two passwords must match. For example "abc123" against
			// "abc124" gets the mismatch toast.
			if (TextUtils.isEmpty(code)) {
				ToastUtil.makeText(this, R.string.input_verify_code, Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(newPassword)) {
				ToastUtil
						.makeText(this, R.string.input_new_password_hint, Toast.LENGTH_SHORT).show();
				return;
			} else if (newPassword.length() < 6) {
				ToastUtil.makeText(this, R.string.error_password_length, Toast.LENGTH_SHORT).show();
				return;
			} else if (!StringUtils.isValidPassword(newPassword)) {
				ToastUtil.makeText(this, R.string.error_wrong_password_format, Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(confirmPassword)) {
				ToastUtil.makeText(this, R.string.input_verify_password, Toast.LENGTH_SHORT).show();
				return;
			} else if ((newPassword != null)
					&& (!newPassword.equals("") && (newPassword
							.equals(confirmPassword)))) {
				String phone = this.phoneNumber;
				accountRequester.resetPassword(phone, newPassword, code);
				// Either onResult or onStart2 dismisses this dialog and clears the field,
				// whichever runs first.
				progressDialog = DialogUtil.showLoadingDialog(this,
						getString(R.string.register_imediately_dialog_content), null);
				break;
			} else {
				ToastUtil.makeText(this, R.string.cannot_match_password, Toast.LENGTH_SHORT).show();
				return;
			}
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.verification_code_btn:
			// The timer starts as soon as the code is requested; if that request fails, onResult
			// restores the button label and makes it clickable again.
			accountRequester.requestVerifyCode(this.phoneNumber, 103);
			if (resendTimer == null) {
				this.resendTimer = new ResendCodeTimer(this);
			}
			resendTimer.start();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetting_password);
		this.phoneNumber = getIntent().getStringExtra("PhoneNum");

		this.titleBar = ((TitleBarView) findViewById(R.id.title_bar));
		this.titleBar.setButtons(2);
		this.titleBar.setTitle(R.string.forget_password);
		this.titleBar.setBackBtnOnClickListner(this);

		this.resendCodeButton = ((Button) findViewById(R.id.verification_code_btn));
		this.resendCodeButton.setOnClickListener(this);

		this.submitButton = ((Button) findViewById(R.id.registe_btn));
		this.submitButton.setOnClickListener(this);

		this.cancelButton = ((Button) findViewById(R.id.btn_cancel));
		this.cancelButton.setOnClickListener(this);

		this.codeInput = ((EditText) findViewById(R.id.verification_edit));
		this.newPasswordInput = ((EditText) findViewById(R.id.password_edit));
		this.confirmPasswordInput = ((EditText) findViewById(R.id.confirm_password_edit));

		this.requestCenter = ((MobileMusicApplication) getApplication())
				.getSessionManager();
		// Built after all views are bound, because onResult uses resendCodeButton and
		// progressDialog.
		this.accountRequester = new AccountRequester(this.requestCenter, this,
				this);
	}

	@Override
	protected void onDestroy() {
		if (this.titleBar != null) {
			this.titleBar.release();
			this.titleBar = null;
		}
		if (this.resendTimer != null) {
			this.resendTimer.cancel();
		}
		super.onDestroy();
	}

}

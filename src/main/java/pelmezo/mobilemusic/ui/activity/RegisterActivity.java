/*
 * Runs the sign-up screen, where the user enters a phone number, asks for a verification code,
 * fills in a name and password, and submits. Every button and title-bar click goes to onClick,
 * which checks the inputs here and passes valid ones to an AccountRequester built in onCreate. The
 * activity is that requester's LoginCallback. onResult does not act at once: it posts delayed
 * messages to a RegisterHandler, and on success it puts the password into the result intent.
 * onDestroy stops outstanding requests and the countdown.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.auth.LoginCallback;
import pelmezo.mobilemusic.http.item.SuccessInfo;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.StringUtils;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

public class RegisterActivity extends BaseActivity implements
		OnClickListener, LoginCallback {

	private TitleBarView titleBar;
	private EditText phoneInput;
	private EditText codeInput;
	private EditText nameInput;
	private EditText passwordInput;
	private Button registerButton;
	private TextView ruleTextView;
	private CheckBox agreementCheckBox;

	private AppComponent appComponent = null;
	private AccountRequester accountRequester;
	Button sendCodeButton;
	/**
	 * Created on the first code request and reused for later ones; it stays null if no code was
	 * ever requested, which is why onDestroy checks it.
	 */
	private CountdownTimer2 countdownTimer;
	/**
	 * Loading dialog shown while a registration request is in flight; null when none is showing.
	 */
	Dialog progressDialog;
	private Handler handler = new RegisterHandler(this);

	@Override
	public final void onStart2() {
		// Dismissing and then clearing the field makes a repeated call find null and do nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		return;
	}

	/**
	 * Success needs all three: requestType of 1, status of 0, and server code "000000". Either
	 * way a handler message (2 on success, 1 otherwise) is posted 2000 ms later rather than
	 * handled now.
	 */
	@Override
	public final void onResult(final int status, Object result,
			final int requestType) {
		final SuccessInfo successInfo = (SuccessInfo) result;
		if (requestType == 1 && status == 0 && successInfo != null
				&& successInfo.code.equals("000000")) {
			// Returns the launching intent to the caller with the entered password under "pwd", so
			// the screen that started registration gets the password along with RESULT_OK.
			setResult(RESULT_OK, getIntent().putExtra("pwd",
					passwordInput.getText().toString()));
			Message message = this.handler.obtainMessage(2);
			this.handler.sendMessageDelayed(message, 2000L);
		} else {
			Message message = this.handler.obtainMessage(1);
			this.handler.sendMessageDelayed(message, 2000L);
			// a failed verification code request re-enables the send button
			if (requestType == 3
					&& (status != 0 || successInfo == null || !successInfo.code
							.equals("000000"))) {
				countdownTimer.cancel();
				sendCodeButton.setText(R.string.get_security_code);
				sendCodeButton.setClickable(true);
			}
		}
	}

	@Override
	public void finish() {
		// Hides the soft keyboard before the window goes away; both null checks matter because the
		// service lookup can give null and no view may have focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if ((imm != null) && (this.getCurrentFocus() != null)) {
			imm.hideSoftInputFromWindow(
					this.getCurrentFocus().getWindowToken(), 0);
		}
		super.finish();
		// Runs after super.finish() so the close animation replaces the default exit transition; 0
		// means no enter animation for the screen underneath.
		overridePendingTransition(0, R.anim.activity_close);
	}

	@Override
	public void onClick(final View view) {

		switch (view.getId()) {
		case R.id.back_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.titlebar_btn_send:
			// The title bar's send button opens the login screen and finishes this one, so going
			// back from login does not return here.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;

		case R.id.telephone_sendcode_btn:
			String nameStr = nameInput.getText().toString();
			String phoneStr = phoneInput.getText().toString();
			// A code is requested only for a number that passes the phone check. The timer starts
			// right after the request is sent, without waiting for its result, and onResult stops
			// it again if the code request fails.
			if (!StringUtils.isPhoneNumber(phoneStr)) {
				ToastUtil.makeText(this, R.string.wrong_phone_num_dialog_info, Toast.LENGTH_SHORT).show();
				return;
			}
			accountRequester.requestVerifyCode(phoneStr, 104);
			if (countdownTimer == null) {
				this.countdownTimer = new CountdownTimer2(this);
			}
			countdownTimer.start();
			break;
		case R.id.register_rule_tv:
			Intent registerRuleIntent = new Intent(this,
					RegisterRuleActivity.class);
			startActivity(registerRuleIntent);
			break;

		// Checks run in a fixed order and stop at the first failure with a toast: phone, non-empty
		// code, non-empty name, name of at least 4 characters, name format, non-empty password,
		// password length, password format, then the agreement box. Nothing is sent until every
		// check passes.
		case R.id.registe_btn:
			String phone = phoneInput.getText().toString();
			if (!StringUtils.isPhoneNumber(phone)) {
				ToastUtil.makeText(this, R.string.wrong_phone_num_dialog_info, Toast.LENGTH_SHORT).show();
				return;
			}
			final String code = codeInput.getText().toString();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.makeText(this, R.string.input_verify_code, Toast.LENGTH_SHORT).show();
				return;
			}
			final String name = nameInput.getText().toString();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.makeText(this, R.string.input_username, Toast.LENGTH_SHORT).show();
				return;
			}
			if (name.length() < 4) {
				ToastUtil.makeText(this, R.string.username_length, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StringUtils.isValidUserName(name)) {
				ToastUtil.makeText(this, R.string.username_format, Toast.LENGTH_SHORT).show();
				return;
			}
			String pwd = passwordInput.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.makeText(this, R.string.input_password_hint, Toast.LENGTH_SHORT).show();
				return;
			}
			// Length is measured after trimming, so "  abc  " counts as 3 characters and is
			// rejected even though the raw text has 7; the format check below still gets the
			// untrimmed password.
			if ((pwd != null) && (pwd.trim().length() < 6)) {
				ToastUtil.makeText(this, R.string.error_password_length, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StringUtils.isValidPassword(pwd)) {
				ToastUtil.makeText(this, R.string.error_wrong_password_format, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!agreementCheckBox.isChecked()) {
				ToastUtil.makeText(this, R.string.not_read_service_hint, Toast.LENGTH_SHORT).show();
				return;
			}
			accountRequester.register(name, phone, pwd, code);
			// onStart2 is the method here that dismisses this dialog and clears the field.
			progressDialog = DialogUtil.showLoadingDialog(this,
					getString(R.string.register_imediately_dialog_content), null);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		this.titleBar = ((TitleBarView) findViewById(R.id.title_bar));
		this.titleBar.setButtons(8);
		this.titleBar.setBackBtnOnClickListner(this);
		this.titleBar.setSendMsgBtnClickListener(this);
		this.titleBar.setTitle(R.string.register_button_title);

		this.phoneInput = ((EditText) findViewById(R.id.telephone_edit));
		this.codeInput = ((EditText) findViewById(R.id.verification_edit));
		this.nameInput = ((EditText) findViewById(R.id.username_edit));
		this.passwordInput = ((EditText) findViewById(R.id.password_edit));

		this.registerButton = ((Button) findViewById(R.id.registe_btn));
		this.registerButton.setOnClickListener(this);

		this.sendCodeButton = ((Button) findViewById(R.id.telephone_sendcode_btn));
		this.sendCodeButton.setOnClickListener(this);

		this.ruleTextView = ((TextView) findViewById(R.id.register_rule_tv));
		this.ruleTextView.setText(Html
				.fromHtml(getString(R.string.service_agreement_text)));
		this.ruleTextView.setOnClickListener(this);

		this.agreementCheckBox = ((CheckBox) findViewById(R.id.agree_rule_cb));

		this.appComponent = ((MobileMusicApplication) getApplication())
				.getSessionManager();
		// The requester is created after every view is bound, because the callback methods it is
		// given through this activity read passwordInput, sendCodeButton and progressDialog.
		this.accountRequester = new AccountRequester(this.appComponent, this,
				this);
	}

	@Override
	protected void onDestroy() {
		if (this.titleBar != null) {
			this.titleBar.release();
			this.titleBar = null;
		}
		// Pending requests and the countdown are stopped before super.onDestroy, so neither goes
		// on working for a screen that is being destroyed.
		if (accountRequester != null) {
			accountRequester.cancelRequests();
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

}

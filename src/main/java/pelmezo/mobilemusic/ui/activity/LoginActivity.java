/*
 * Lets a user sign in with a phone number and password, request a verification code, or go to
 * registration or password reset. Clicks validate the phone field and hand the work to an
 * AccountRequester, which reports back through onStart2 and onResult. A progress dialog is shown
 * once login is sent and is dismissed when a callback arrives. A CountdownTimer starts after a
 * code request and is cancelled when a non-login callback reports error code 3, or when the screen
 * is destroyed. A successful login sets RESULT_OK and, if the remember box is checked, stores the
 * entered credentials in SettingsDb.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.GlobalConfig;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.auth.LoginCallback;
import pelmezo.mobilemusic.http.item.LoginSucessInfo;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.StringUtils;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends BaseActivity implements OnClickListener,
		LoginCallback {
	private EditText phoneEdit;
	private EditText passwordEdit;
	private CheckBox rememberCheck;
	private Button loginButton;
	Button getCodeButton;
	private Button forgetPasswordButton;
	private TextView agreementText;
	private TitleBarView titleBar;
	private boolean isRegister;
	private AppComponent appContext = null;
	private AccountRequester loginRequest;
	Dialog progressDialog;
	/**
	 * Created on the first accepted code request and reused for later ones.
	 */
	private CountdownTimer countdown;

	private Handler handler = new LoginHandler(this);

	@Override
	public void finish() {

		// The keyboard is hidden before finishing, while the focused view still has a window
		// token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.finish();
		// Applied after super.finish(): no enter animation and a slide-out exit.
		overridePendingTransition(0, R.anim.rigth_to_center);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the RegisterActivity launch below. A successful return fills the
		// password field from the "pwd" extra.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String pwdStr = data.getStringExtra("pwd");
			passwordEdit.setText(pwdStr);
		}
	}

	@Override
	public void onClick(View v) {
		// Read once per click, before the switch, so every case sees the same text.
		String phoneNum = phoneEdit.getText().toString();
		switch (v.getId()) {
		case R.id.titlebar_btn_immed_left:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.titlebar_btn_immed_right:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			intent.putExtra("PhoneNum", phoneEdit.getText().toString());
			startActivityForResult(intent, 1);
			break;
		case R.id.forget_password_button2:
			// Password reset requires a valid phone number, which is passed on to
			// ResettingPasswordActivity.
			if (!StringUtils.isPhoneNumber(phoneNum)) {
				ToastUtil.makeText(this, R.string.phone_number_format_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent forget_intent = new Intent(LoginActivity.this,
					ResettingPasswordActivity.class);
			forget_intent.putExtra("PhoneNum", phoneEdit.getText().toString());
			startActivity(forget_intent);
			break;
		case R.id.validation_code_button:
			if (phoneNum == null || phoneNum.equals("")) {
				ToastUtil.makeText(this, R.string.phone_number_format_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StringUtils.isPhoneNumber(phoneNum)) {
				ToastUtil.makeText(this, R.string.phone_number_format_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// The number is URL-encoded as UTF-8. Every Java platform must support UTF-8, so
				// the catch is not expected to run.
				phoneNum = URLEncoder.encode(phoneNum, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			boolean waitcode = true;
			// This second check runs on the encoded string. If it fails, a different message is
			// shown and no countdown starts.
			if (!StringUtils.isPhoneNumber(phoneNum)) {
				ToastUtil.makeText(this, R.string.number_format_error,
						Toast.LENGTH_SHORT).show();
				waitcode = false;
			} else {
				loginRequest.requestVerifyCode(phoneNum, 104);
			}
			if (waitcode) {
				// The countdown restarts on every accepted request.
				if (countdown == null)
					countdown = new CountdownTimer(this);
				countdown.start();
			}
			break;
		case R.id.login_button2:
			final String password = passwordEdit.getText().toString();
			// this account name with an empty password shows the channel code
			if ("qdcx".equals(phoneNum) && "".equals(password)) {
				ToastUtil.makeText(this, GlobalConfig.channelCode, Toast.LENGTH_SHORT).show();
				return;
			}
			if (phoneNum == null || phoneNum.equals("")) {
				ToastUtil.makeText(this, R.string.login_error_phone_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Login encodes only when StringUtils.needsEncoding says so, whereas the code request
			// always encodes.
			if(StringUtils.needsEncoding(phoneNum))
			{
				try {
					phoneNum = URLEncoder.encode(phoneNum, "UTF-8");
				} catch (UnsupportedEncodingException e){
					e.printStackTrace();
					return;
				}
			}
			// The password check comes after the phone may have been encoded, so login receives
			// the encoded form.
			if (password == null || password.equals("")) {
				ToastUtil.makeText(this, R.string.login_error_password_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			loginRequest.login(phoneNum, password);
			// The dialog appears right after sending; onResult or onStart2 dismisses it.
			progressDialog = DialogUtil.showProgressDialog(this,
					getString(R.string.login_logging), null);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		titleBar = (TitleBarView) this.findViewById(R.id.titlebar_login);
		titleBar.setButtons(7);
		titleBar.setBackBtnOnClickListner(this);
		titleBar.setSendMsgBtnClickListener(this);
		isRegister = getIntent().getBooleanExtra("isRegister", false);

		getCodeButton = (Button) this
				.findViewById(R.id.validation_code_button);
		getCodeButton.setOnClickListener(this);

		forgetPasswordButton = (Button) this
				.findViewById(R.id.forget_password_button2);
		forgetPasswordButton.setOnClickListener(this);

		loginButton = (Button) this.findViewById(R.id.login_button2);
		loginButton.setOnClickListener(this);

		phoneEdit = (EditText) this.findViewById(R.id.phone_edittext);
		String phone = SettingsDb.getUserName();
		if (phone != null) {
			phoneEdit.setText(phone);
		}
		passwordEdit = (EditText) this.findViewById(R.id.password_edittext);
		String password = SettingsDb.getPassword();
		// The condition tests the stored user name, so a stored password is filled in only when a
		// user name was found as well.
		if (phone != null) {
			passwordEdit.setText(password);
		}
		rememberCheck = (CheckBox) this.findViewById(R.id.remember_checkbox);
		agreementText = (TextView) this.findViewById(R.id.agreement_textview);
		String str = getString(R.string.login_agreement_hint);
		agreementText.setText(Html.fromHtml(str));
		if (isRegister) {
			titleBar.setTitle(R.string.login_register);
			phoneEdit.setHint(R.string.login_phone_number_hint2);
		} else {
			titleBar.setTitle(R.string.login);
		}

		// The session manager serves as AccountRequester's app context, and this activity is both
		// its context and its callback.
		appContext = ((MobileMusicApplication) getApplication())
				.getSessionManager();
		loginRequest = new AccountRequester(appContext, this,
				this);
	}

	@Override
	protected void onDestroy() {
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}

		if (loginRequest != null) {
			// Cancelling pending requests keeps their callbacks from reaching this activity after
			// it is gone.
			loginRequest.cancelRequests();
			loginRequest = null;
		}
		if (countdown != null) {
			countdown.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the soft keyboard hidden each time the screen comes back.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public final void onResult(int action, Object result, int errorcode) {
		// Any other result type leaves loginSucessInfo null, which skips saving the credentials.
		LoginSucessInfo loginSucessInfo = result instanceof LoginSucessInfo ? (LoginSucessInfo) result : null;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// Action 0 is the login reply. A failed login leaves the screen open, with only the dialog
		// dismissed.
		switch (action) {
		case 0:
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (errorcode == 0) {
				setResult(Activity.RESULT_OK);
				if (rememberCheck.isChecked()) {
					if(loginSucessInfo != null) {
						SettingsDb.setUserName(phoneEdit.getText().toString());
						SettingsDb.setPassword(passwordEdit.getText().toString());
					}
				}
				finish();
			}
			break;
		default:
			// For any other action, error code 3 stops the countdown and restores the code
			// button's label and clickability.
			if (errorcode == 3) {
				countdown.cancel();
				getCodeButton.setText(R.string.validation_code_get);
				getCodeButton.setClickable(true);
			}
			break;
		}
	}

	@Override
	public final void onStart2() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}

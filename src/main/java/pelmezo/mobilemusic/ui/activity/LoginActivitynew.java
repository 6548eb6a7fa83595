/*
 * Hosts a login screen with three panels: a method chooser, a phone panel and an email panel.
 * PanelController only flips visibility between a chosen panel and the chooser. onClick maps four
 * button ids to those flips, and the title bar's back button cancels and finishes.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.view.TitleBarView;

public class LoginActivitynew extends BaseActivity implements OnClickListener {
	private Button firstTabButton;
	private Button secondTabButton;
	private Button forgetButton;
	private Button backButton;
	private TitleBarView titleBar;

	private View firstPanel;
	private View secondPanel;
	private View thirdPanel;
	private PanelController panelController;
	
	/**
	 * Holds no state. Each method takes both views, so the caller decides which panel pairs with
	 * the chooser.
	 */
	private class PanelController {

		private PanelController() {
			super();
		}

		// hides the current panel and shows the given one
		private void showPanel(View panel, View current) {
			current.setVisibility(View.GONE);
			panel.setVisibility(View.VISIBLE);
		}

		// hides the given panel and shows the current one again
		private void hidePanel(View panel, View current) {
			panel.setVisibility(View.GONE);
			current.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		panelController = new PanelController();
		titleBar = (TitleBarView) this.findViewById(R.id.titlebar_login);
		titleBar.setButtons(2);
		titleBar.setTitle(R.string.login);
		backButton = (Button) this.findViewById(R.id.titlebar_btn_immed_left);
		backButton.setOnClickListener(this);
		firstPanel = (View) this.findViewById(R.id.select_login_method);
		// Only the chooser is forced visible here; the other panels start as the layout declares
		// them.
		firstPanel.setVisibility(View.VISIBLE);
		secondPanel = (View) this.findViewById(R.id.method_phone_number);
		thirdPanel = (View) this.findViewById(R.id.method_email);
		firstTabButton = (Button) this.findViewById(R.id.phone_button);
		firstTabButton.setOnClickListener(this);
		forgetButton = (Button) this
				.findViewById(R.id.forget_password_button2);
		forgetButton.setOnClickListener(this);
		secondTabButton = (Button) this.findViewById(R.id.email_button);
		secondTabButton.setOnClickListener(this);
		// The field is reassigned, so after onCreate it refers to the third-panel button. Both
		// buttons keep this activity as their listener.
		forgetButton = (Button) this
				.findViewById(R.id.forget_password_button3);
		forgetButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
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
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Same slide-out exit animation as LoginActivity.
		overridePendingTransition(0, R.anim.rigth_to_center);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.titlebar_btn_immed_left:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		// The phone button and forget_password_button2 open the second and third panels over the
		// chooser. The email button and forget_password_button3 hide those panels and show the
		// chooser again.
		case R.id.phone_button:
			panelController.showPanel(secondPanel, firstPanel);
			break;
		case R.id.forget_password_button2:
			panelController.showPanel(thirdPanel, firstPanel);
			break;
		case R.id.email_button:
			panelController.hidePanel(secondPanel, firstPanel);
			break;
		case R.id.forget_password_button3:
			panelController.hidePanel(thirdPanel, firstPanel);
			break;
		}
	}
}

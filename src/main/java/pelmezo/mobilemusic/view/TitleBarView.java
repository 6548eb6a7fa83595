package pelmezo.mobilemusic.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.util.NetworkUtil;

/**
 * The bar at the top of a screen: a title between a back button on the left and, on some
 * screens, an action button on the right. setButtons chooses the buttons:
 * <ul>
 * <li>0: none (main pages);</li>
 * <li>1: back (id btn_back_search);</li>
 * <li>2 and any other: back (id back_btn);</li>
 * <li>4: back, and "send" (id titlebar_btn_send);</li>
 * <li>7: back (id titlebar_btn_immed_left), and "register" (id titlebar_btn_immed_right);</li>
 * <li>8: back, and "log in" (id titlebar_btn_send);</li>
 * <li>9: back, and "edit" (id titlebar_btn_send).</li>
 * </ul>
 * setBackBtnOnClickListner reaches every back button, setSendMsgBtnClickListener every right-hand
 * button. After setShowNetWorkSetting(true) a "network settings" button shows while there is no
 * network.
 */
public class TitleBarView extends LinearLayout {
	/** getNetworkType value for "no network". */
	private static final int NO_NETWORK = 999;

	private final Button backButton;
	private final Button searchBackButton;
	private final Button leftButton;
	private final TextView titleView;
	private final Button rightButton;
	private final Button sendButton;
	private final Button networkButton;
	private boolean showNetworkSetting;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		backButton = createButton(R.id.back_btn, R.string.back);
		searchBackButton = createButton(R.id.btn_back_search, R.string.back);
		leftButton = createButton(R.id.titlebar_btn_immed_left, R.string.back);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(18.0f);
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		rightButton = createButton(R.id.titlebar_btn_immed_right, R.string.login_register);
		sendButton = createButton(R.id.titlebar_btn_send, R.string.send);
		networkButton = createButton(View.NO_ID, R.string.setting_network_setting);
		networkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					getContext().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The title alone until setButtons picks the buttons.
		setButtons(0);
	}

	public void setTitle(int stringRes) {
		titleView.setText(stringRes);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/** Chooses the buttons; see the class comment. */
	public void setButtons(int mode) {
		backButton.setVisibility(GONE);
		searchBackButton.setVisibility(GONE);
		leftButton.setVisibility(GONE);
		rightButton.setVisibility(GONE);
		sendButton.setVisibility(GONE);
		switch (mode) {
		case 0:
			break;
		case 1:
			searchBackButton.setVisibility(VISIBLE);
			break;
		case 4:
			backButton.setVisibility(VISIBLE);
			sendButton.setText(R.string.send);
			sendButton.setVisibility(VISIBLE);
			break;
		case 7:
			leftButton.setVisibility(VISIBLE);
			rightButton.setVisibility(VISIBLE);
			break;
		case 8:
			backButton.setVisibility(VISIBLE);
			sendButton.setText(R.string.login);
			sendButton.setVisibility(VISIBLE);
			break;
		case 9:
			backButton.setVisibility(VISIBLE);
			sendButton.setText(R.string.edit);
			sendButton.setVisibility(VISIBLE);
			break;
		default:
			backButton.setVisibility(VISIBLE);
			break;
		}
	}

	public void setBackBtnOnClickListner(OnClickListener listener) {
		backButton.setOnClickListener(listener);
		searchBackButton.setOnClickListener(listener);
		leftButton.setOnClickListener(listener);
	}

	public void setSendMsgBtnClickListener(OnClickListener listener) {
		rightButton.setOnClickListener(listener);
		sendButton.setOnClickListener(listener);
	}

	/** Gives every back button this background (a drawable resource). */
	public void setBackBtnResource(int drawableRes) {
		backButton.setBackgroundResource(drawableRes);
		searchBackButton.setBackgroundResource(drawableRes);
		leftButton.setBackgroundResource(drawableRes);
	}

	/** Whether to offer the network settings while there is no network. */
	public void setShowNetWorkSetting(boolean show) {
		showNetworkSetting = show;
		updateNetworkButton();
	}

	/** Drops the listeners, so the bar no longer holds its screen. */
	public void release() {
		setBackBtnOnClickListner(null);
		setSendMsgBtnClickListener(null);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			updateNetworkButton();
		}
	}

	private void updateNetworkButton() {
		boolean offline = showNetworkSetting && NetworkUtil.getNetworkType() == NO_NETWORK;
		networkButton.setVisibility(offline ? VISIBLE : GONE);
	}

	private Button createButton(int id, int textRes) {
		Button button = new Button(getContext());
		if (id != View.NO_ID) {
			button.setId(id);
		}
		button.setText(textRes);
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return button;
	}
}

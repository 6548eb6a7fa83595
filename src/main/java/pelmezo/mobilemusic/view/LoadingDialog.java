package pelmezo.mobilemusic.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;

/**
 * The menu that the Menu key opens at the bottom of a screen: "Settings" opens the settings
 * screen, "Exit" closes every screen (message 22). The menu on show is kept in {@link #instance}.
 */
public class LoadingDialog {
	/** The menu showing now, or null. */
	public static LoadingDialog instance;

	private static final String SETTING_ACTIVITY = "pelmezo.mobilemusic.ui.activity.setting.SettingActivity";
	/** Space around each entry, in pixels. */
	private static final int ITEM_PADDING = 24;

	private final View anchor;
	private final Activity activity;
	private final PopupWindow popup;

	/** A menu for the activity, shown over the anchor view's window. */
	public LoadingDialog(View anchor, Activity activity) {
		this.anchor = anchor;
		this.activity = activity;
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.addView(createItem(R.string.setting_string, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent();
				intent.setClassName(LoadingDialog.this.activity, SETTING_ACTIVITY);
				LoadingDialog.this.activity.startActivity(intent);
			}
		}));
		content.addView(createItem(R.string.par_MenuExit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				MessageDispatcher.getInstance().obtainMessage(22).sendToTarget();
			}
		}));
		this.popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the menu close it.
		this.popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		this.popup.setOutsideTouchable(true);
		this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (instance == LoadingDialog.this) {
					instance = null;
				}
			}
		});
	}

	/** The popup window of the menu. */
	public PopupWindow getDialog() {
		return popup;
	}

	public void show() {
		View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		instance = this;
	}

	public boolean isShowing() {
		return popup.isShowing();
	}

	public void dismiss() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
		if (instance == this) {
			instance = null;
		}
	}

	private TextView createItem(int textRes, View.OnClickListener listener) {
		TextView item = new TextView(activity);
		item.setText(textRes);
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		item.setPadding(ITEM_PADDING, ITEM_PADDING, ITEM_PADDING, ITEM_PADDING);
		item.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		item.setOnClickListener(listener);
		return item;
	}
}

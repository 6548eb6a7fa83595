/*
 * Membership ordering panel that inflates play_order_view into itself and finds its text, button
 * and icon views. It routes the three buttons to one shared click listener and the close area to
 * its own. An OrderPresenter built with this view does the work, and start and release forward to
 * it. updateUser fills the name and level badge from UserSession.currentUser. release drops the
 * presenter, listeners and view references, so the panel is not meant to be started again
 * afterwards.
 */
package pelmezo.mobilemusic.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;

import java.util.List;

public class OrderColorRingView extends RelativeLayout {
	private LayoutInflater inflater;
	Context context;
	public pelmezo.mobilemusic.http.HttpResponse2 request;
	public List items;
	public Dialog dialog;
	TextView memberText;
	TextView descText;
	TextView priceText;
	OperateListener operateListener;
	private TextView nameView;
	private TextView levelText;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;
	private LinearLayout levelBackground;
	private ImageView levelIcon;
	private View divider;
	private TextView tipText;
	OrderPresenter presenter;
	View contentView;
	View closeView;
	ImageView closeIcon;

	public OrderColorRingView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public OrderColorRingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public OrderColorRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public void setOperateListener(OperateListener operateListener) {
		this.operateListener = operateListener;
	}

	/**
	 * Level 1 shows silver, 2 gold and 3 diamond; 0 and anything above 3 fall to the general
	 * badge. Negative levels leave the badge as it is.
	 */
	final void updateLevel(int level) {
		if (level < 0) {
			return;
		}
		switch (level) {
		case 1:
			levelText.setText(R.string.qllogin_tv_silver_member);
			levelIcon.setImageResource(R.drawable.icon_silver_member);
			levelBackground.setBackgroundResource(R.drawable.grade_bg_silver);
			break;
		case 2:
			levelText.setText(R.string.qllogin_tv_gold_member);
			levelIcon.setImageResource(R.drawable.icon_gold_member);
			levelBackground.setBackgroundResource(R.drawable.grade_bg_gold);
			break;
		case 3:
			levelText.setText(R.string.qllogin_tv_diamond_member);
			levelIcon.setImageResource(R.drawable.icon_diamond_member);
			levelBackground.setBackgroundResource(R.drawable.grade_bg_diamond);
			break;
		default:
			levelText.setText(R.string.qllogin_tv_general_member);
			levelIcon.setImageResource(R.drawable.icon_general_member);
			levelBackground.setBackgroundResource(R.drawable.grade_bg_general);
			break;
		}
	}

	/**
	 * Runs from every constructor. removeAllViews clears any existing children first. The inflated
	 * layout is added with MATCH_PARENT params because inflating without a parent ignores the XML
	 * root's layout params.
	 */
	private void initViews() {
		presenter = new OrderPresenter(this);
		inflater = LayoutInflater.from(context);
		removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.play_order_view, null);
		addView(view, params);
		levelBackground = (LinearLayout) findViewById(R.id.grade_bg);
		nameView = (TextView) findViewById(R.id.tv_play_orderusername);
		levelText = (TextView) findViewById(R.id.tv_play_orderusernumber);
		memberText = (TextView) findViewById(R.id.tv_play_monthlysubscriptionshow);
		descText = (TextView) findViewById(R.id.tv_play_tips);
		firstButton = (Button) findViewById(R.id.bt_play_arephonenumber);
		firstButton.setOnClickListener(clickListener);
		priceText = (TextView) findViewById(R.id.tv_play_monthlysubscriptionprice);
		secondButton = (Button) findViewById(R.id.bt_play_monthlysubscription);
		secondButton.setOnClickListener(clickListener);
		thirdButton = (Button) findViewById(R.id.bt_play_plusmonthlysubscription);
		thirdButton.setOnClickListener(clickListener);
		levelIcon = (ImageView) findViewById(R.id.play_level);
		divider = findViewById(R.id.divider);
		// Reads UserSession.currentUser without a null check, so a current user must exist when
		// the view is built; a flag of 0 hides the divider.
		if (UserSession.currentUser.flag == 0) {
			divider.setVisibility(View.GONE);
		}
		contentView = findViewById(R.id.content_view);
		tipText = (TextView) findViewById(R.id.tv_tip);
		tipText.setVisibility(View.GONE);
		closeView = findViewById(R.id.close_view);
		closeIcon = (ImageView) findViewById(R.id.iv_close);
		closeView.setOnClickListener(new CloseClickListener(this));
	}

	public final void updateUser() {
		if (UserSession.currentUser != null) {
			nameView.setText(UserSession.currentUser.username);
			updateLevel(UserSession.currentUser.member);
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initViews attaches it; all three buttons share it.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);

	public final void start() {
		presenter.start();
	}

	/**
	 * After this, the held views and the presenter are null, so updateUser, updateLevel and start
	 * can no longer be called.
	 */
	public final void release() {
		presenter.release();
		inflater = null;
		context = null;
		request = null;
		dialog = null;
		nameView = null;
		levelText = null;
		memberText = null;
		descText = null;
		firstButton = null;
		priceText = null;
		secondButton = null;
		thirdButton = null;
		levelIcon = null;
		levelBackground = null;
		presenter = null;
		operateListener = null;
		closeView = null;
		// Clears the item list in place, so any other holder of the same list also sees it empty.
		if (items != null) {
			items.clear();
		}
		clickListener = null;
		items = null;
	}
}

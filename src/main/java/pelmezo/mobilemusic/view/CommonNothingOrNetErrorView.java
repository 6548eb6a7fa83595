package pelmezo.mobilemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonNothingOrNetErrorView extends LinearLayout{

	private Context context;
	private ImageView icon;
	private TextView subtitleText;
	private TextView titleText;
	
	public CommonNothingOrNetErrorView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CommonNothingOrNetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Existing children are removed first, so a repeated init does not stack layouts.
	 */
	private void initView() {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		LinearLayout frame = (LinearLayout) inflater.inflate(2130903223, null);
		addView(frame, params);
		icon = (ImageView)frame.findViewById(2131362004);
		titleText = (TextView)frame.findViewById(2131362728);
		subtitleText = (TextView)frame.findViewById(2131362005);
	}
	
	/**
	 * After this, setType and setShowTips would dereference the cleared fields.
	 */
	public final void release() {
		context = null;
		icon = null;
		titleText = null;
		subtitleText = null;
		removeAllViews();
	}

	public void setShowTips(boolean showTips) {
		if(showTips){
			titleText.setVisibility(View.VISIBLE);
			subtitleText.setVisibility(View.VISIBLE);
		}
		else{
			titleText.setVisibility(View.GONE);
			subtitleText.setVisibility(View.GONE);
		}
	}
	


	/**
	 * ClassifiedListView uses 1 for failures and 0 for empty results. Types 2 and 3 hide the
	 * subtitle, and only setShowTips(true) shows it again. Any other value leaves the view
	 * unchanged.
	 */
	public void setType(int type) {
		switch(type) {    
		case 1:  
			icon.setBackgroundResource(2130838141);
			titleText.setText(2131165192);
			subtitleText.setText(2131165193);
			break;
		   
		case 0: 
			icon.setBackgroundResource(2130838200);
			titleText.setText(2131165189);
			subtitleText.setText(2131165190);
			break;
		
		case 3: 
			icon.setBackgroundResource(2130838200);
			titleText.setText(2131165189);
			subtitleText.setVisibility(View.GONE);
			break;
		
		case 2: 
			icon.setBackgroundResource(2130838200);
			titleText.setText(2131165558);
			subtitleText.setVisibility(View.GONE);
			break;
			
			}
	}

	
}

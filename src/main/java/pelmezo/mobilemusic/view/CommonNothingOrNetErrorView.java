/*
 * Shows a full-size placeholder made of an icon, a title and a subtitle, inflated from one layout.
 * setType picks the icon and texts: 1 is a network error, 0 is an empty list with a retry hint,
 * and 3 and 2 are empty states whose subtitle is hidden. setShowTips toggles both texts together.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import pelmezo.mobilemusic.R;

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

	private void initView() {
		// Clears any children first, so the inflated frame is the only child.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		// -1 is MATCH_PARENT, so the frame fills this layout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		LinearLayout frame = (LinearLayout) inflater.inflate(R.layout.view_common_nothing_or_neterror_layout, null);
		addView(frame, params);
		icon = (ImageView)frame.findViewById(R.id.nothing_icon);
		titleText = (TextView)frame.findViewById(R.id.nothing_title);
		subtitleText = (TextView)frame.findViewById(R.id.nothing_subtitle);
	}
	
	/**
	 * Nulls the views, so setType and setShowTips must not be called after this.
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
	 * Values other than 0 to 3 leave the view unchanged.
	 */
	public void setType(int type) {
		switch(type) {    
		case 1:  
			icon.setBackgroundResource(R.drawable.icon_net_error);
			titleText.setText(R.string.net_worng_try_again);
			subtitleText.setText(R.string.net_worng_try_again2);
			break;
		   
		case 0: 
			icon.setBackgroundResource(R.drawable.icon_nothing);
			titleText.setText(R.string.songlist_empty);
			subtitleText.setText(R.string.try_again);
			break;
		
		case 3: 
			icon.setBackgroundResource(R.drawable.icon_nothing);
			titleText.setText(R.string.songlist_empty);
			// Types 0 and 1 never set the subtitle back to visible; after type 2 or 3,
			// setShowTips(true) is needed to show it again.
			subtitleText.setVisibility(View.GONE);
			break;
		
		case 2: 
			icon.setBackgroundResource(R.drawable.icon_nothing);
			titleText.setText(R.string.no_color_ring);
			subtitleText.setVisibility(View.GONE);
			break;
			
			}
	}

	
}

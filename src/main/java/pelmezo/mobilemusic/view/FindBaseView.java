package pelmezo.mobilemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the paged lists on the ranking and find pages: each fills itself with its own layout
 * and loads its data when its page asks for it.
 */
public abstract class FindBaseView extends RelativeLayout {
	protected Context context;

	public FindBaseView(Context context) {
		super(context);
		this.context = context;
	}

	public FindBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FindBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/** Loads the list's data; called each time its page is shown. */
	public abstract void onLoadMore();
}

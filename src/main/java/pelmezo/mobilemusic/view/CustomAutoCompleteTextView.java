/*
 * Makes an autocomplete field offer suggestions at any text length, including empty. It also
 * refilters with the current text whenever focus changes.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {
	
	public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomAutoCompleteTextView(Context context) {
		super(context);
	}

	@Override
	public boolean enoughToFilter() {
		// Returning true lets filtering run at any text length, including empty text.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Runs on both gaining and losing focus; any exception from the focus change or filtering
		// is printed and swallowed.
		try {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
			performFiltering(getText(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

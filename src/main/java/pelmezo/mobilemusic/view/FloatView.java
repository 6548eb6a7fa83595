package pelmezo.mobilemusic.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * A small picture that a screen may float above the others through the window manager.
 */
public class FloatView extends ImageView {
	public FloatView(Context context) {
		super(context);
	}
}

/*
 * Turns each fling into a single one-item step: it compares where the gesture ended and started,
 * and sends the matching directional key press in place of momentum scrolling.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ADGuideGallery extends Gallery {
	public ADGuideGallery(Context context) {
		super(context);
	}

	public ADGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADGuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A finger that ends to the right of where it started counts as a left flip, so it sends
		// DPAD_LEFT and the gallery moves one item back; otherwise DPAD_RIGHT moves it one item
		// forward.
		boolean leftFlip = e2.getX()>e1.getX();
		onKeyDown(leftFlip?KeyEvent.KEYCODE_DPAD_LEFT:KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Returning false after the key press reports the fling as not consumed.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	
}

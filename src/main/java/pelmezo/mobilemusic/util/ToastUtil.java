package pelmezo.mobilemusic.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Makes toasts; the caller shows them. A duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1),
 * or else a time in milliseconds, which picks the nearer of the two.
 */
public final class ToastUtil {
	/** Shortest time, in ms, that counts as a long toast. */
	private static final int LONG_FROM_MS = 2750;

	private ToastUtil() {
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, toLength(duration));
	}

	/** A text toast with the string resource's text. */
	public static Toast makeText(Context context, int stringRes, int duration) {
		return Toast.makeText(context, stringRes, toLength(duration));
	}

	/** A short toast that shows a picture (drawable resource) in the middle of the screen. */
	public static Toast makeImageToast(Context context, int drawableRes) {
		ImageView image = new ImageView(context);
		image.setImageResource(drawableRes);
		Toast toast = new Toast(context);
		toast.setView(image);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}

	private static int toLength(int duration) {
		if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
			return duration;
		}
		return duration >= LONG_FROM_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}
}

package pelmezo.mobilemusic.view;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * When the pick-up animation of a dragged cell ends, its picture is put in the window above the
 * cell and the cell's place is left blank; the grid then moves the picture with the finger.
 */
class DragImageAnimationListener implements Animation.AnimationListener {
	private final SubscriptionGridView grid;
	private final int width;
	private final int height;
	private final Bitmap bitmap;

	DragImageAnimationListener(SubscriptionGridView grid, int width, int height, Bitmap bitmap) {
		this.grid = grid;
		this.width = width;
		this.height = height;
		this.bitmap = bitmap;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The finger was lifted before the animation ended: nothing to drag.
		if (grid.dragView == null || grid.dragImage != null) {
			return;
		}
		int[] location = new int[2];
		grid.dragView.getLocationOnScreen(location);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = location[0];
		params.y = location[1] - grid.dragOffset;
		params.width = width;
		params.height = height;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.format = PixelFormat.TRANSLUCENT;
		ImageView image = new ImageView(grid.getContext());
		image.setImageBitmap(bitmap);
		grid.dragParams = params;
		grid.windowManager.addView(image, params);
		grid.dragImage = image;
		grid.setDragPosition(grid.startPosition);
		grid.gridAdapter.notifyDataSetChanged();
	}
}

package pelmezo.mobilemusic.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import pelmezo.mobilemusic.R;

/**
 * A long press on a subscription cell starts dragging it: the cell under the finger's down event
 * is drawn into a bitmap, which floats after the finger once the grid's pick-up animation ends.
 */
class DragStartLongClickListener implements AdapterView.OnItemLongClickListener {
	private final SubscriptionGridView grid;
	private final float downX;
	private final float downY;

	DragStartLongClickListener(SubscriptionGridView grid, MotionEvent down) {
		this.grid = grid;
		this.downX = down.getX();
		this.downY = down.getY();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
		if (grid.reorderDisabled || grid.dragImage != null || grid.gridAdapter == null) {
			return false;
		}
		int cell = grid.getCellIndex(row, position);
		if (cell < 0) {
			return false;
		}
		View cellView = row.findViewById(cell % 2 == 0 ? R.id.drag_handle : R.id.left_edit_icon);
		grid.startPosition = cell;
		grid.targetPosition = cell;
		grid.dropPosition = cell;
		grid.dragView = cellView;
		// Where the finger holds the cell, and the window's offset from the screen's top.
		grid.touchOffsetX = (int) downX - (row.getLeft() + cellView.getLeft());
		grid.itemOffsetY = (int) downY - (row.getTop() + cellView.getTop());
		grid.dragOffset = grid.getStatusBarHeight();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, cellView.getWidth()), Math.max(1, cellView.getHeight()),
				Bitmap.Config.ARGB_8888);
		cellView.draw(new Canvas(bitmap));
		if (grid.longClickListener != null) {
			grid.longClickListener.onLongClickSubscription(cell);
		}
		grid.startDragAnimation(bitmap);
		return true;
	}
}

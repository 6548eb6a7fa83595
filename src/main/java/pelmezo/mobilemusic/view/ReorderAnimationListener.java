package pelmezo.mobilemusic.view;

import android.view.animation.Animation;

/**
 * When the last step of a reorder animation ends (the one reaching the drop cell), the dragged
 * subscription moves to that cell in the adapter, whose cell stays blank while the drag goes on.
 */
class ReorderAnimationListener implements Animation.AnimationListener {
	private final SubscriptionGridView grid;

	ReorderAnimationListener(SubscriptionGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (grid.gridAdapter == null || !animation.toString().equals(grid.lastAnimKey)) {
			return;
		}
		grid.gridAdapter.move(grid.startPosition, grid.dropPosition);
		grid.startPosition = grid.dropPosition;
		grid.endPosition = grid.dropPosition;
		grid.setDragPosition(grid.dropPosition);
		grid.gridAdapter.notifyDataSetChanged();
	}
}

package pelmezo.mobilemusic.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * A choice in SongListWithBatchOperateView's action popup (0 play, 1 add to a list, 2 remove):
 * it becomes the batch action, the popup closes and batch mode starts.
 */
final class SortModeItemClickListener implements OnItemClickListener {
	final SongListWithBatchOperateView view;

	SortModeItemClickListener(SongListWithBatchOperateView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		view.batchAction = position;
		if (view.popupWindow != null && view.popupWindow.isShowing()) {
			view.popupWindow.dismiss();
		}
		view.toggleBatchMode();
	}
}

package pelmezo.mobilemusic.ui.activity.local;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * Opens one artist (type 1) or folder (type 2) of LocalColumnActivity: its songs in
 * LocalBatchOperateActivity, ready to be picked and played (resourcetype 2 by artist, 3 by
 * folder; title is the artist or the folder's path).
 */
final class ColumnItemClickListener implements OnItemClickListener {
	private final LocalColumnActivity activity;

	ColumnItemClickListener(LocalColumnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int resourceType;
		if (activity.type == 1) {
			if (activity.cursor == null || !activity.cursor.moveToPosition(position)) {
				return;
			}
			activity.title = activity.cursor.getString(activity.cursor.getColumnIndexOrThrow("artist"));
			resourceType = 2;
		} else if (activity.type == 2) {
			activity.title = (String) parent.getItemAtPosition(position);
			resourceType = 3;
		} else {
			return;
		}
		activity.intent = new Intent(activity, LocalBatchOperateActivity.class);
		activity.intent.putExtra("type", 0);
		activity.intent.putExtra("resourcetype", resourceType);
		activity.intent.putExtra("title", activity.title);
		activity.startActivity(activity.intent);
	}
}

package pelmezo.mobilemusic.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * The song list's back button closes it; opened from a notification, it goes to the main
 * screen's first page instead.
 */
class SongListBackClickListener implements View.OnClickListener {
	private final SongListActivity activity;

	SongListBackClickListener(SongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.fromNotification) {
			Intent intent = new Intent(activity.getApplicationContext(), MobileMusicActivity.class);
			intent.putExtra("type", 1);
			activity.startActivity(intent);
		}
		activity.finish();
	}
}

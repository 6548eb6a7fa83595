package pelmezo.mobilemusic.ui.activity;

import android.view.View;

/**
 * A tap on the song list's empty or error view asks for the page again.
 */
class SongListNothingClickListener implements View.OnClickListener {
	private final SongListActivity activity;

	SongListNothingClickListener(SongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestNextPage();
	}
}

package pelmezo.mobilemusic.ui.activity.online.search;

import android.content.DialogInterface;

/**
 * When the voice dialog closes, playback that it paused goes on.
 */
class SearchVoiceDismissListener implements DialogInterface.OnDismissListener {
	private final SearchResultActivity activity;

	SearchVoiceDismissListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (activity.wasPlaying && activity.musicPlayer != null) {
			activity.musicPlayer.play();
		}
		SearchResultActivity.resetWasPlaying(activity);
	}
}

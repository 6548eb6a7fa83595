package pelmezo.mobilemusic.ui.activity;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * The player's progress bar: while the thumb is dragged the bar stops following playback and a
 * bubble shows the time under the thumb; letting go asks the screen to seek there (which it does
 * only inside the part already buffered).
 */
final class ProgressChangeListener implements OnSeekBarChangeListener {
	final MusicPlayerActivity activity;

	ProgressChangeListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			MusicPlayerActivity.updateSeekPopup(activity);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.autoUpdateProgress = false;
		MusicPlayerActivity.showSeekPopup(activity);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		MusicPlayerActivity.dismissSeekPopup(activity);
		activity.autoUpdateProgress = true;
		if (activity.currentSong != null) {
			// the bar counts per mille of the song
			activity.onSeek((int) ((long) activity.currentSong.mDuration * seekBar.getProgress() / seekBar.getMax()));
		}
	}
}

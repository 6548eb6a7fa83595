/*
 * On every change, whether or not the user made it, sets the music stream's volume to the bar's
 * position and records it in the player's currentVolume.
 */
package pelmezo.mobilemusic.ui.activity;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * The player's volume bar: its value is the music stream's volume.
 */
final class VolumeChangeListener implements OnSeekBarChangeListener {
	final MusicPlayerActivity activity;

	VolumeChangeListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Without an AudioManager the move changes nothing and currentVolume keeps its value.
		if (activity.audioManager != null) {
			// Flags 0 shows no system volume panel and plays no sound.
			activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			activity.currentVolume = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

package pelmezo.mobilemusic.player;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

/**
 * Plays one preview stream (a ring tone) with its own MediaPlayer, apart from the app's player.
 * End and failure go to the Handler as IPlayer.MEDIA_COMPLETE / IPlayer.MEDIA_ERROR; preparing,
 * buffering and start go to the OnBufferingListener on the activity's UI thread.
 */
public class FourGXFHelper {
	/** Error kind for failures other than IPlayer.FORMAT_ERROR_TYPE. */
	private static final int OTHER_ERROR_TYPE = 0;

	/** True while the preview is paused (also after it ended or failed, so resume replays it). */
	public boolean paused = false;

	private final Activity activity;
	private final Handler handler;
	private OnBufferingListener listener;
	private MediaPlayer player;
	private boolean prepared = false;
	/**
	 * True while the newest play() waits in MediaPlayer.prepare(); play() then frees a replaced
	 * player. Only the play() of the current player clears it.
	 */
	private boolean preparing = false;
	private boolean released = false;

	public FourGXFHelper(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void setListener(OnBufferingListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens url and starts it unless pause() came first. Blocks while the stream is prepared, so it
	 * is called off the UI thread. The title is not shown by this helper.
	 */
	public void play(String url, String title) {
		final MediaPlayer mp;
		synchronized (this) {
			if (released) {
				return;
			}
			if (player != null && !preparing) {
				player.release();
			}
			mp = new MediaPlayer();
			player = mp;
			prepared = false;
			preparing = true;
		}
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer p, final int percent) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onBufferingUpdate(Integer.valueOf(percent));
						}
					}
				});
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer p) {
				paused = true;
				handler.sendEmptyMessage(IPlayer.MEDIA_COMPLETE);
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer p, int what, int extra) {
				paused = true;
				int type = (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED
						|| extra == MediaPlayer.MEDIA_ERROR_MALFORMED) ? IPlayer.FORMAT_ERROR_TYPE
						: OTHER_ERROR_TYPE;
				handler.obtainMessage(IPlayer.MEDIA_ERROR, type, extra).sendToTarget();
				return true;
			}
		});
		try {
			mp.setDataSource(url);
			mp.prepare();
		} catch (Exception e) {
			// Covers a missing url as well as a source MediaPlayer cannot open.
			synchronized (this) {
				if (player != mp) {
					mp.release();
					return;
				}
				preparing = false;
				paused = true;
			}
			handler.obtainMessage(IPlayer.MEDIA_ERROR, IPlayer.FORMAT_ERROR_TYPE, 0).sendToTarget();
			return;
		}
		boolean started = false;
		synchronized (this) {
			if (released || player != mp) {
				mp.release();
				return;
			}
			preparing = false;
			prepared = true;
			if (!paused) {
				mp.start();
				started = true;
			}
		}
		final boolean playStarted = started;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPrepared();
					if (playStarted) {
						listener.onPlayStarted();
					}
				}
			}
		});
	}

	public synchronized void pause() {
		paused = true;
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
	}

	/** Continues a paused preview; before it is prepared, it starts once prepared. */
	public synchronized void resume() {
		paused = false;
		if (player != null && prepared && !player.isPlaying()) {
			player.start();
		}
	}

	public synchronized void stop() {
		paused = true;
		if (player != null && prepared) {
			player.stop();
			prepared = false;
		}
	}

	/** Frees the MediaPlayer; a play() still preparing then ends without starting. */
	public synchronized void release() {
		released = true;
		prepared = false;
		if (player != null) {
			// A player still preparing is freed by play() once prepare() returns.
			if (!preparing) {
				player.release();
			}
			player = null;
		}
	}

	private void runOnUiThread(Runnable r) {
		if (activity != null) {
			activity.runOnUiThread(r);
		}
	}
}

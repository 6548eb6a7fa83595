package pelmezo.mobilemusic.ui.activity;

import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.Song;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the lyrics of the player screen's song when the song brought none, off the main thread,
 * then has the screen show them (message 9; null shows "no lyrics"). Online songs get their
 * lyrics from the server with the song (mLyric), so only a local file can still have some: a
 * ".lrc" file beside it with the same name, as downloads keep them.
 */
final class LyricLoader extends Thread {
	final MusicPlayerActivity activity;
	private final Song song;

	LyricLoader(MusicPlayerActivity activity) {
		this.activity = activity;
		this.song = activity.currentSong;
	}

	@Override
	public void run() {
		String lyric = null;
		if (song != null && song.mMusicType == MusicType.LOCALMUSIC.ordinal() && song.url1 != null) {
			int dot = song.url1.lastIndexOf('.');
			if (dot > song.url1.lastIndexOf('/')) {
				lyric = read(new File(song.url1.substring(0, dot + 1) + "lrc"));
			}
		}
		final String text = lyric;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// the screen may have moved on to another song, or closed, meanwhile
				if (activity.handler != null && activity.currentSong == song) {
					activity.lyricText = text;
					activity.handler.obtainMessage(9).sendToTarget();
				}
			}
		});
	}

	/** The file's text (UTF-8), or null when it is missing or unreadable. */
	private static String read(File file) {
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

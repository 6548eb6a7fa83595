package pelmezo.mobilemusic.lrc;

/**
 * One lyric line: the time it starts (ms into the song) and its text.
 */
public class LrcLine {
	public int time;
	public String text;

	public LrcLine() {
	}
}

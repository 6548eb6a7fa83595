package pelmezo.mobilemusic.http.item;

import java.util.List;

/**
 * One page of a singer's albums or of an album's songs.
 */
public class SingerSongAlbumInfo {
	public String groupcode;
	/** Cover image address. */
	public String img;
	public String summary;
	public String detail;
	public List list;
	public int pagecount;
}

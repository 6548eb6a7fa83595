package pelmezo.mobilemusic.http.item;

import java.util.List;

/**
 * One page of a ranking's songs, with the ranking's header data.
 */
public class RankDetailListInfo {
	public String image;
	public String small_image;
	/** The server's reply code. */
	public String code;
	public String groupcode;
	public String topic;
	public String summary;
	public List list;
	public int pagecount;
}

package pelmezo.mobilemusic.http.item;

import java.util.List;

/**
 * One page of a list reply (rankings, categories, singers, search results).
 */
public class ListInfo {
	public List list;
	/** Header image address. */
	public String image;
	public int pagecount;
	public String groupcode;
	/** Kind of search result: 0 = songs. */
	public int mType;
}

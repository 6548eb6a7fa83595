package pelmezo.mobilemusic.bean;

public class RecommendDownLoadAp {

	/**
	 * Every field starts as an empty string rather than null.
	 */
	public String name = "";
	public String icon = "";
	public String description = "";
	public String download_url = "";
}

package pelmezo.mobilemusic.http.item;

/**
 * One download offer for a song (quality and price); prices are in hundredths.
 */
public class PolicyItem {
	public String pdes;
	/** "1", "2" or "3". */
	public String policy_type;
	/** "2" = no price check. */
	public String query;
	public String query_info;
	public String price;
	public String oprice;
	/** File address. */
	public String durl;
	public String filename;
	public String filesize;
	public String formatid;
	public String bizcode;
	public String rec_info;
}

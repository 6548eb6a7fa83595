package pelmezo.mobilemusic.http.item;

/**
 * One song of a batch download (reply element "policy"); price is in hundredths.
 */
public class DownloadListItem {
	public String durl;
	public String filename;
	public String singer;
	public String filesize;
	public String contentid;
	public String groupcode;
	public String formatid;
	public String bizcode;
	public String price;
}

/*
 * Holds one advertisement entry: ids, title, image, link and a recommend type. toString prints all
 * six fields on one line.
 */
package pelmezo.mobilemusic.bean;

// 广告
public class AdListItem {
	
	public String contentid;
	public String groupcode;
	public String title;
	public String img;
	public String url;
	public int recommend_type;

	@Override
	public String toString() {
		return "AdListItem [content_type=" + recommend_type + ", contentid="
				+ contentid + ", groupcode=" + groupcode + ", img=" + img
				+ ", title=" + title + ", url=" + url + "]";
	}
}

/*
 * Holds a recommended app's title, icon, description and download link, each starting empty.
 */
package pelmezo.mobilemusic.bean;

public class AppRecommendInfo {
	public String title = "";
	public String icon = "";
	public String description = "";
	public String download_url = "";
}

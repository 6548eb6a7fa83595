package pelmezo.mobilemusic.util;

/**
 * One push message, as stored in the push-message table. A message is shown when type is "0",
 * status "1" and isRead "0".
 */
public class PushMessageItem {
	public String id;
	/** "0" unread, "1" read. */
	public String isRead = "0";
	public String type;
	public String status;
	public String title;
	public String message;
	public String contentType;
	public String contentUrl;
	public String startTime;
	public String endTime;
	public String pushTime;
	public String updateTime;
}

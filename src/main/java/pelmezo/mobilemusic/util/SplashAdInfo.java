package pelmezo.mobilemusic.util;

import java.util.Date;

/**
 * The splash advert: a picture file, the time it may be shown in, and what a tap on it opens
 * ("$package:P$,$activity:A$" for an app screen, else a link; null for nothing).
 */
public class SplashAdInfo {
	public String imagePath;
	public Date startTime;
	public Date endTime;
	public String target;
}

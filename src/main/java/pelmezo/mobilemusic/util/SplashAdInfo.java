package pelmezo.mobilemusic.util;

import java.util.Date;

/**
 * The splash advert: a picture file and the time it may be shown in.
 */
public class SplashAdInfo {
	public String imagePath;
	public Date startTime;
	public Date endTime;
}

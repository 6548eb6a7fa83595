package pelmezo.mobilemusic.bean;

/**
 * All fields are kept as strings. Nothing here parses or validates the timestamps.
 */
public class PlayerImgBean {

	/* 图片url */
	public String img;
	/* 开始时间戳 */
	public String start_time;
	/* 结束时间戳 */
	public String end_time;
	/* 当前时间 */
	public String publish_time;
}

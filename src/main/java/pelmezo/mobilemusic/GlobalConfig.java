/*
 * Holds non-final static flags and channel strings that any class may read or reassign while the
 * program runs.
 */
package pelmezo.mobilemusic;

/**
 * 全局配置类，配置调试开关、渠道标识
 */
public final class  GlobalConfig {
	
    public static boolean debugMode        = false;  //是否是调试模式
    public static boolean enabled          = true;
    public static String channelCode       = "014002C";  //渠道号
    public static String channelName       = "";
}

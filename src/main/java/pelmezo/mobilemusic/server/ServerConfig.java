/*
 * Holds a base HTTP URL in a public, mutable static field readable from anywhere.
 */
package pelmezo.mobilemusic.server;

/**
 * 网络基本配置
 */
public final class ServerConfig {

	public static String baseUrl = "http://203.0.113.10/rdp2/v5.4/";
}

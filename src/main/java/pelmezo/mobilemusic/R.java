package pelmezo.mobilemusic;

/**
 * 程序资源的索引类
 */
public final class R {

}

/*
 * Holds a single menu resource ID, 0x7f090000, under one name.
 */
package pelmezo.mobilemusic;

/**
 * 菜单资源的索引类
 */
public final class R$menu {
	public static final int activity_mobile_music = 0x7f090000;
}

/*
 * Maps animation names to integer IDs: fifteen names, listed in character-code order, are numbered
 * without gaps from 0x7f040000 (activity_delay) to 0x7f04000e (subscription_scale_out), so each ID
 * is one above the entry before it.
 */
package pelmezo.mobilemusic;

/**
 * 动画资源的索引类
 */
public final class R$anim {
	public static final int activity_delay=0x7f040000;
	public static final int activity_top_in=0x7f040001;
	public static final int activity_top_out=0x7f040002;
	public static final int alpha=0x7f040003;
	public static final int del_done=0x7f040004;
	public static final int del_down=0x7f040005;
	public static final int del_up=0x7f040006;
	public static final int out=0x7f040007;
	public static final int play_loading=0x7f040008;
	/**
	 * play_loading (0x7f040008) precedes playing_icon (0x7f040009) because '_' has a lower
	 * character code than 'i'.
	 */
	public static final int playing_icon=0x7f040009;
	public static final int pophidden_anim=0x7f04000a;
	public static final int popshow_anim=0x7f04000b;
	public static final int scale_in=0x7f04000c;
	public static final int scale_out=0x7f04000d;
	public static final int subscription_scale_out=0x7f04000e;
}

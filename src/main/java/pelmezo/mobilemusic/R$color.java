/*
 * Maps colour names to integer IDs. The thirty-three names are listed in character-code order, so
 * upper-case suffixes such as text_color_FFFFFF come before lower-case ones such as
 * text_color_b9c3cb. They take every ID from 0x7f050000 to 0x7f050020 exactly once, but the IDs do
 * not follow the listing order.
 */
package pelmezo.mobilemusic;

/**
 * 颜色资源的索引类
 */
public final class R$color {
	public static final int album_song_panel_text_color=0x7f05001f;
	/**
	 * An ID is an index and not a colour: bg_color_DAD7D2 holds 0x7f05000f, so nothing in a name
	 * can be read off its ID, or the reverse.
	 */
	public static final int bg_color_DAD7D2 = 0x7f05000f;
	public static final int bg_color_E0E7F1=0x7f050011;
	public static final int bg_color_E1E8ED = 0x7f05001c;
	public static final int bg_color_EAEFF3 = 0x7f05000c;
	public static final int bg_color_EBEFF1=0x7f050012;
	public static final int bg_color_EFF3F6 = 0x7f050008;
	public static final int bg_color_F8F9FA = 0x7f05000b;
	public static final int bg_color_F8F9FB=0x7f05001d;
	public static final int fifty_percent_gray=0x7f050002;
	public static final int lyric_current_line_color = 0x7f05000d;
	public static final int lyric_other_line_color = 0x7f05000e;
	public static final int seventy_percent_gray=0x7f050001;
	public static final int tabitem_font_style_colors = 0x7f050020;
	public static final int text_color_4C4C4C = 0x7f050004;
	public static final int text_color_83BD00 = 0x7f050005;
	public static final int text_color_94A6B3 = 0x7f05000a;
	public static final int text_color_989898 = 0x7f05001a;
	public static final int text_color_999999 = 0x7f050009;
	public static final int text_color_A0AFB9 = 0x7f050019;
	public static final int text_color_A2A9BC = 0x7f050017;
	public static final int text_color_B4B4B4 = 0x7f050014;
	public static final int text_color_D3D3D3 = 0x7f050016;
	public static final int text_color_D8DBE1 = 0x7f050018;
	public static final int text_color_EAEFF4 = 0x7f050015;
	public static final int text_color_FF6100 = 0x7f050007;
	public static final int text_color_FFFFFF= 0x7f050006;
	public static final int text_color_b9c3cb = 0x7f050013;
	public static final int text_color_d0d4d8 = 0x7f05001b;
	public static final int thirty_percent_gray=0x7f050003;
	/**
	 * transparent takes the lowest ID, 0x7f050000, and tabitem_font_style_colors the highest,
	 * 0x7f050020.
	 */
	public static final int transparent=0x7f050000;
	public static final int txt_color_6CB636= 0x7f05001e;
	public static final int white = 0x7f050010;
}

/*
 * Maps dimension names to integer IDs. The eighty-four names are listed in character-code order
 * and use every ID from 0x7f060000 to 0x7f060053 once. The IDs cluster by name family rather than
 * by listing position, so an entry's neighbour in the list says nothing about its own ID.
 */
package pelmezo.mobilemusic;

/**
 * 边距、距离资源的索引类
 */
public final class R$dimen {
	public static final int activity_horizontal_margin=0x7f06001c;
	public static final int activity_vertical_margin=0x7f06001d;
	public static final int ad_height= 0x7f060003;
	public static final int choose_phone_number_sumbit=0x7f060002;
	public static final int lyrics_font_size=0x7f060012;
	public static final int meun_login_in_bt_width=0x7f06003b;
	public static final int myloadprogressbar_dimen=0x7f06001e;
	public static final int player_thumb_offset= 0x7f06004a;
	public static final int point_height= 0x7f060001;
	/**
	 * point_width and point_height take the two lowest IDs, 0x7f060000 and 0x7f060001, though they
	 * sit near the middle of the list.
	 */
	public static final int point_width= 0x7f060000;
	public static final int setting_item_height=0x7f060049;
	public static final int subscription_cell_halfspace=0x7f060040;
	public static final int subscription_cell_height=0x7f06003e;
	public static final int subscription_cell_space=0x7f06003f;
	public static final int subscription_cell_width=0x7f06003d;
	public static final int subscription_gridviewwidth=0x7f060016;
	public static final int subscription_height=0x7f060015;
	public static final int subscription_itemleftspace=0x7f060017;
	public static final int subscription_itemtopspace=0x7f060018;
	public static final int subscription_itemwidth=0x7f060013;
	/**
	 * Holds the highest ID, 0x7f060053, though it is listed among subscription_ names with far
	 * lower IDs, such as 0x7f060013 for subscription_itemwidth.
	 */
	public static final int subscription_listview_space=0x7f060053;
	public static final int subscription_title_bottom=0x7f06003c;
	public static final int subscription_width=0x7f060014;
	public static final int subscriptionmore_buttonspcace=0x7f060045;
	public static final int subscriptionmore_image_spcace=0x7f060043;
	public static final int subscriptionmore_imageheight=0x7f060042;
	public static final int subscriptionmore_imagewidth=0x7f060041;
	public static final int subscriptionmore_textview_spcace=0x7f060044;
	public static final int subscriptionrecommend_gridviewheight=0x7f060048;
	public static final int subscriptionrecommend_itemheight=0x7f060047;
	public static final int subscriptionrecommend_itemwidth=0x7f060046;
	/**
	 * The fourteen text_N_sp names take the consecutive IDs 0x7f060004 to 0x7f060011 in order of
	 * N, so text_12_sp, the second of them, is 0x7f060005.
	 */
	public static final int text_10_sp= 0x7f060004;
	public static final int text_12_sp= 0x7f060005;
	public static final int text_14_sp= 0x7f060006;
	public static final int text_15_sp= 0x7f060007;
	public static final int text_16_sp= 0x7f060008;
	public static final int text_17_sp= 0x7f060009;
	public static final int text_18_sp= 0x7f06000a;
	public static final int text_20_sp= 0x7f06000b;
	public static final int text_22_sp = 0x7f06000c;
	public static final int text_24_sp= 0x7f06000d;
	public static final int text_26_sp = 0x7f06000e;
	public static final int text_28_sp = 0x7f06000f;
	public static final int text_30_sp = 0x7f060010;
	public static final int text_32_sp = 0x7f060011;
	/**
	 * The two text_src_ entries run the other way: text_src_40_sp has 0x7f06001f and
	 * text_src_30_sp the higher 0x7f060020.
	 */
	public static final int text_src_30_sp = 0x7f060020;
	public static final int text_src_40_sp = 0x7f06001f;
	/**
	 * The update_ names occupy 0x7f06004b to 0x7f060052, with update_msgbox_msg_height lowest and
	 * update_other_all_ highest.
	 */
	public static final int update_msgbox_info_offset_r_l=0x7f06004c;
	public static final int update_msgbox_info_offset_t_b=0x7f06004d;
	public static final int update_msgbox_msg_height=0x7f06004b;
	public static final int update_other_all_=0x7f060052;
	public static final int update_other_offset_top=0x7f06004e;
	public static final int update_other_one_offset_top=0x7f060050;
	public static final int update_other_tips_msg_height=0x7f06004f;
	public static final int update_other_two_offset_top=0x7f060051;
	public static final int view_margin_left=0x7f06001a;
	public static final int view_margin_right=0x7f060019;
	public static final int view_margin_top=0x7f06001b;
	/**
	 * The view_src_N_px names take 0x7f060021 to 0x7f06003a, rising with N. Character order lists
	 * view_src_100_px (ID 0x30) before view_src_10_px (ID 0x21) because '0' sorts before '_'.
	 */
	public static final int view_src_100_px= 0x7f060030;
	public static final int view_src_10_px= 0x7f060021;
	public static final int view_src_110_px= 0x7f060031;
	public static final int view_src_112_px= 0x7f060032;
	public static final int view_src_120_px= 0x7f060033;
	public static final int view_src_130_px= 0x7f060034;
	public static final int view_src_140_px= 0x7f060035;
	public static final int view_src_158_px=0x7f060036;
	public static final int view_src_15_px= 0x7f060022;
	public static final int view_src_20_px= 0x7f060023;
	public static final int view_src_220_px= 0x7f060037;
	public static final int view_src_230_px= 0x7f060038;
	public static final int view_src_240_px= 0x7f060039;
	public static final int view_src_24_px= 0x7f060024;
	 public static final int view_src_250_px = 0x7f06003a;
	public static final int view_src_30_px= 0x7f060025;
	public static final int  view_src_36_px= 0x7f060026;
	public static final int view_src_40_px= 0x7f060027;
	public static final int view_src_42_px= 0x7f060028;
	public static final int view_src_50_px= 0x7f060029;
	/**
	 * view_src_54_px holds 0x7f06002b and view_src_60_px holds 0x7f06002a, the one pair in this
	 * run where the smaller N has the larger ID.
	 */
	public static final int view_src_54_px= 0x7f06002b;
	public static final int view_src_60_px= 0x7f06002a;
	public static final int view_src_70_px= 0x7f06002c;
	public static final int view_src_72_px= 0x7f06002d;
	public static final int view_src_80_px= 0x7f06002e;
	public static final int view_src_90_px= 0x7f06002f;
}

/*
 * Maps layout names to integer IDs. The 184 names are listed in character-code order and numbered
 * by position without gaps, from action_item_layout at 0x7f030000 to
 * view_common_nothing_or_neterror_layout at 0x7f0300b7. Every ID is therefore one above the entry
 * before it, and no two names share one. In this order '_' and digits compare by their character
 * codes, and a name that is the start of a longer one comes first.
 */
package pelmezo.mobilemusic;

/**
 * 布局资源的索引类
 */
public final class R$layout {
	public static final int action_item_layout = 0x7f030000;
	/**
	 * The activity_ names fill one unbroken run of ninety IDs, from this name at 0x7f030001 to
	 * activity_welcome at 0x7f03005a. action_item_layout sits before the run because 'o' in action
	 * sorts before 'v' in activity.
	 */
	public static final int activity_choose_phone_layout= 0x7f030001;
	public static final int activity_download_song_operate_layout = 0x7f030002;
	public static final int activity_local_all_music_postion=0x7f030003;
	public static final int activity_local_all_song_item=0x7f030004;
	/**
	 * activity_local_all_song_item (0x7f030004) precedes activity_local_all_songlist_layout
	 * (0x7f030005) because '_' has a lower character code than 'l'.
	 */
	public static final int activity_local_all_songlist_layout=0x7f030005;
	public static final int activity_local_batch_operate_item=0x7f030006;
	public static final int activity_local_batch_operate_layout=0x7f030007;
	public static final int activity_local_column_song_item=0x7f030008;
	public static final int activity_local_list_item=0x7f030009;
	public static final int activity_local_mobile_music=0x7f03000a;
	public static final int activity_local_popupwindow=0x7f03000b;
	public static final int activity_local_popupwindow_item=0x7f03000c;
	public static final int activity_local_scan_layout=0x7f03000d;
	public static final int activity_local_search_song=0x7f03000e;
	public static final int activity_local_song_column_layout=0x7f03000f;
	public static final int activity_local_song_operate_layout=0x7f030010;
	/**
	 * activity_login (0x7f030011) precedes activity_login_new (0x7f030012): a name that is the
	 * start of a longer one sorts first and gets the smaller ID.
	 */
	public static final int activity_login=0x7f030011;
	public static final int activity_login_new= 0x7f030012;
	public static final int activity_migu_coin_charge= 0x7f030013;
	/**
	 * activity_migu_coin_charge (0x13) is the start of this name, so it comes first. '2' has a
	 * lower code than '_', so activity_migu_coin_charge_mobile_user comes after at 0x15, leaving
	 * 0x7f030014 for this name.
	 */
	public static final int activity_migu_coin_charge2= 0x7f030014;
	public static final int activity_migu_coin_charge_mobile_user= 0x7f030015;
	public static final int activity_mobile_music_action=0x7f030016;
	public static final int activity_mobile_music_appliction_recommend=0x7f030017;
	public static final int activity_mobile_music_recommend=0x7f030018;
	public static final int activity_my_migu_music_create_playlist_layout=0x7f030019;
	public static final int activity_my_song_list_layout=0x7f03001a;
	public static final int activity_notification_layout=0x7f03001b;
	public static final int activity_online_music_add_to_songlist_layout=0x7f03001c;
	/**
	 * Follows activity_online_music_add_to_songlist_layout (0x7f03001c) with 0x7f03001d because
	 * '_' sorts before 't'.
	 */
	public static final int activity_online_music_addto_detail_layout=0x7f03001d;
	public static final int activity_online_music_album_song_list_info=0x7f03001e;
	public static final int activity_online_music_batch_download_layout=0x7f03001f;
	public static final int activity_online_music_batch_download_price_layout=0x7f030020;
	public static final int activity_online_music_find_music=0x7f030021;
	public static final int activity_online_music_my_ring_layout=0x7f030022;
	public static final int activity_online_music_my_ring_more_options_layout=0x7f030023;
	public static final int activity_online_music_pay=0x7f030024;
	public static final int activity_online_music_pay_new= 0x7f030025;
	public static final int activity_online_music_ranking_details_list=0x7f030026;
	public static final int activity_online_music_right_download_monthly_payment_layout=0x7f030027;
	public static final int activity_online_music_right_high_quality_online_listen_layout=0x7f030028;
	public static final int activity_online_music_right_layout=0x7f030029;
	public static final int activity_online_music_right_member_normal_layout=0x7f03002a;
	public static final int activity_online_music_right_ring_layout=0x7f03002b;
	public static final int activity_online_music_search_result_2=0x7f03002c;
	public static final int activity_online_music_singer_group_list=0x7f03002d;
	public static final int activity_online_music_singer_list=0x7f03002e;
	public static final int activity_online_music_singer_list_info=0x7f03002f;
	public static final int activity_online_music_singer_songsandalbum_info=0x7f030030;
	public static final int activity_online_music_songlist_detail_layout=0x7f030031;
	public static final int activity_online_music_songlist_layout=0x7f030032;
	public static final int activity_online_music_subject_image_info=0x7f030033;
	public static final int activity_online_music_subscription_more_layout=0x7f030034;
	public static final int activity_online_realtime_topic=0x7f030035;
	public static final int activity_pay_by_other_people_layout=0x7f030036;
	/**
	 * activity_play_list_layout (0x37), activity_play_music_songlist_layout (0x38) and
	 * activity_player_layout (0x39) keep this order because '_' sorts before 'e'.
	 */
	public static final int activity_play_list_layout=0x7f030037;
	public static final int activity_play_music_songlist_layout=0x7f030038;
	public static final int activity_player_layout=0x7f030039;
	public static final int activity_ranking_onling=0x7f03003a;
	public static final int activity_recomend_specail_layout=0x7f03003b;
	/**
	 * Comes after activity_recomend_specail_layout (0x7f03003b) with 0x7f03003c because, at the
	 * sixth letter, 'e' sorts before 'm'.
	 */
	public static final int activity_recommend_subscription_layout=0x7f03003c;
	public static final int activity_register=0x7f03003d;
	public static final int activity_register_rule=0x7f03003e;
	public static final int activity_resetting_password=0x7f03003f;
	public static final int activity_setting_about_layout=0x7f030040;
	public static final int activity_setting_clean_cache_layout=0x7f030041;
	public static final int activity_setting_feedback_layout=0x7f030042;
	public static final int activity_setting_flow_control_layout=0x7f030043;
	public static final int activity_setting_layout=0x7f030044;
	public static final int activity_setting_picture_quality_layout=0x7f030045;
	public static final int activity_setting_share_layout=0x7f030046;
	public static final int activity_setting_timing_layout=0x7f030047;
	public static final int activity_setting_voice_quality_choice_layout=0x7f030048;
	public static final int activity_share_to_friend_layout=0x7f030049;
	public static final int activity_share_weibo_layout=0x7f03004a;
	public static final int activity_show_push_message=0x7f03004b;
	public static final int activity_song_down_list=0x7f03004c;
	public static final int activity_song_download_choose_type_layout=0x7f03004d;
	public static final int activity_song_list_detail_popupwindow_item=0x7f03004e;
	public static final int activity_song_operate_download_ring_layout=0x7f03004f;
	public static final int activity_song_operate_download_ring_new_layout=0x7f030050;
	public static final int activity_song_operate_layout=0x7f030051;
	public static final int activity_song_operate_order_layout=0x7f030052;
	public static final int activity_song_operate_order_ring_layout=0x7f030053;
	public static final int activity_song_operate_send_result_layout=0x7f030054;
	public static final int activity_song_operate_send_ring_to_friend_layout=0x7f030055;
	public static final int activity_subscription_layout=0x7f030056;
	public static final int activity_subscriptionlist_layout=0x7f030057;
	public static final int activity_topic_detail_info=0x7f030058;
	public static final int activity_usercenter_main_layout=0x7f030059;
	public static final int activity_welcome=0x7f03005a;
	/**
	 * aditem (0x7f03005b) follows activity_welcome because 'c' sorts before 'd' at the second
	 * letter.
	 */
	public static final int aditem=0x7f03005b;
	public static final int album_list_item=0x7f03005c;
	public static final int classified_list_item=0x7f03005d;
	public static final int classified_list_view=0x7f03005e;
	public static final int current_downing_list=0x7f03005f;
	/**
	 * The dialog_ names form the run 0x7f030060 to 0x7f030071, eighteen IDs, from this name to
	 * dialog_title_text_view_two_button.
	 */
	public static final int dialog_batch_download_choose_ringtone_catagory=0x7f030060;
	public static final int dialog_download_choose_ringtone_catagory=0x7f030061;
	public static final int dialog_download_choose_song_catagory=0x7f030062;
	public static final int dialog_download_order_policy=0x7f030063;
	public static final int dialog_layout=0x7f030064;
	public static final int dialog_my_song_list_opreate_layout=0x7f030065;
	public static final int dialog_no_title_text_one_button=0x7f030066;
	public static final int dialog_report_error=0x7f030067;
	public static final int dialog_share_to_friend_layout=0x7f030068;
	public static final int dialog_song_list_opreate_item=0x7f030069;
	public static final int dialog_song_list_opreate_layout=0x7f03006a;
	public static final int dialog_title_large_text_one_button=0x7f03006b;
	public static final int dialog_title_list_one_button=0x7f03006c;
	public static final int dialog_title_text_one_button=0x7f03006d;
	public static final int dialog_title_text_two_button=0x7f03006e;
	/**
	 * dialog_title_text_two_button (0x6e) comes before its _checkbox (0x6f) and _titlebutton
	 * (0x70) extensions, which are ordered by 'c' before 't'.
	 */
	public static final int dialog_title_text_two_button_checkbox=0x7f03006f;
	public static final int dialog_title_text_two_button_titlebutton=0x7f030070;
	public static final int dialog_title_text_view_two_button=0x7f030071;
	public static final int down_history_list=0x7f030072;
	public static final int drag_list_view=0x7f030073;
	public static final int float_view_layout=0x7f030074;
	public static final int global_dialog_horizontal_loading=0x7f030075;
	public static final int global_dialog_vertical_loading=0x7f030076;
	public static final int global_sina_weibo_auth=0x7f030077;
	public static final int grid_view_loading_more=0x7f030078;
	/**
	 * grid_view_loading_more (0x78) precedes gridview_item (0x79) because '_' sorts before 'v'.
	 */
	public static final int gridview_item=0x7f030079;
	public static final int guidetop=0x7f03007a;
	/**
	 * The list_cell_ names take 0x7f03007b through 0x7f030087, thirteen IDs, ordered by the text
	 * after the prefix.
	 */
	public static final int list_cell_activity_my_ring_title=0x7f03007b;
	public static final int list_cell_activity_no_data=0x7f03007c;
	public static final int list_cell_activity_online_music_myring=0x7f03007d;
	public static final int list_cell_activity_online_music_songlist=0x7f03007e;
	public static final int list_cell_activity_song_download_policy=0x7f03007f;
	public static final int list_cell_activity_song_download_policy_pay_2_ways=0x7f030080;
	public static final int list_cell_activity_song_price=0x7f030081;
	public static final int list_cell_charge_tips=0x7f030082;
	public static final int list_cell_current_download_list=0x7f030083;
	public static final int list_cell_phone_number=0x7f030084;
	public static final int list_cell_present_result=0x7f030085;
	public static final int list_cell_privilege_right=0x7f030086;
	public static final int list_cell_privilege_right_horizontial=0x7f030087;
	public static final int list_download_policy_item=0x7f030088;
	public static final int list_download_policy_item_pay_2_way=0x7f030089;
	public static final int list_nothing_layout=0x7f03008a;
	public static final int load_more_grid_footer_view=0x7f03008b;
	public static final int load_more_list_footer_view=0x7f03008c;
	public static final int login_view=0x7f03008d;
	public static final int lyrics_list_item=0x7f03008e;
	/**
	 * main sits at 0x7f03008f, and main_panel_modify_phone_number_position follows it at 0x90 as
	 * the longer name with the same start.
	 */
	public static final int main=0x7f03008f;
	public static final int main_panel_modify_phone_number_position=0x7f030090;
	public static final int meun_layout=0x7f030091;
	public static final int music_toast_layout=0x7f030092;
	public static final int online_music_ranking_list_details_activity=0x7f030093;
	public static final int order_color_ring_layout=0x7f030094;
	public static final int player_time=0x7f030095;
	public static final int pop_menu=0x7f030096;
	public static final int ranking_details_grid_item=0x7f030097;
	public static final int ranking_grid_view=0x7f030098;
	/**
	 * rankinglist_grid_item (0x99) follows both ranking_ names (0x97 and 0x98) because '_' sorts
	 * before 'l'.
	 */
	public static final int rankinglist_grid_item=0x7f030099;
	public static final int recommend_message=0x7f03009a;
	public static final int register_view=0x7f03009b;
	public static final int search_autocomplete_list_item=0x7f03009c;
	public static final int search_history_item=0x7f03009d;
	public static final int search_history_item1=0x7f03009e;
	public static final int search_list_item_for_autocomplete=0x7f03009f;
	public static final int set_new_password=0x7f0300a0;
	public static final int share_item=0x7f0300a1;
	public static final int singer_list_item=0x7f0300a2;
	public static final int singer_round_list_view=0x7f0300a3;
	public static final int song_list_view=0x7f0300a4;
	public static final int song_operate_list=0x7f0300a5;
	public static final int songmenus=0x7f0300a6;
	public static final int stub_button_pay_2_ways=0x7f0300a7;
	public static final int subject_list_item=0x7f0300a8;
	public static final int subscription_layout=0x7f0300a9;
	public static final int subscription_list_item=0x7f0300aa;
	public static final int subscriptiongridview_layout=0x7f0300ab;
	public static final int subscriptioninfoitem_layout=0x7f0300ac;
	public static final int subscriptioninfoitem_recommend_layout=0x7f0300ad;
	/**
	 * Follows every subscription name with 0x7f0300ae because, at the tenth letter, 'u' sorts
	 * after 'i'.
	 */
	public static final int subscriptuib_scollview=0x7f0300ae;
	public static final int title_bar_view=0x7f0300af;
	public static final int topic_list_view=0x7f0300b0;
	public static final int update_dialog_activity_layout=0x7f0300b1;
	public static final int user_center_mode_payment_item=0x7f0300b2;
	public static final int user_lead=0x7f0300b3;
	/**
	 * user_lead (0xb3) precedes userlead (0xb4) because '_' sorts before 'l'; userlead_player and
	 * userlead_recommend then follow at 0xb5 and 0xb6.
	 */
	public static final int userlead=0x7f0300b4;
	public static final int userlead_player=0x7f0300b5;
	public static final int userlead_recommend=0x7f0300b6;
	/**
	 * The last entry, 0x7f0300b7, is position 183 counting from 0, which gives the count of 184
	 * names.
	 */
	public static final int view_common_nothing_or_neterror_layout=0x7f0300b7;

}

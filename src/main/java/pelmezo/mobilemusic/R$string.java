/*
 * Maps names to int constants that other code uses in place of literal numbers. There are no
 * methods, no instance state and no required call order. Each field is a public static final int
 * set from a literal, so Java treats it as a compile-time constant. Referencing classes get the
 * number copied in when they are compiled, and the value can serve as a switch case label. Editing
 * a number here has no effect on callers that are already compiled until they are rebuilt.
 * Declaration order and numeric order differ throughout, and several values fill holes between
 * constants declared far apart.
 */
package pelmezo.mobilemusic;

/**
 * Declared final with no constructor, so Java supplies an implicit public no-argument constructor.
 * An instance would carry nothing, since every member is static, and code reads the values as
 * R$string.name without creating one.
 */
public final class R$string {
	// 应用名字
	public static final int app_name = 2131165184;

	// 未知歌曲名
	public static final int unknown_song = 2131165188;
	// 未知歌手名
	public static final int unknown_singer = 2131165186;
	/**
	 * By value, unknown_singer is 2131165186, this field is 2131165187 and unknown_song is
	 * 2131165188, so the numeric order is singer, album, song while the source lists song first.
	 * Code that sorts or ranges over these numbers must not assume they follow declaration order.
	 */
	public static final int unknown_album = 2131165187;

	// 暂时没有歌曲
	public static final int songlist_empty = 2131165189;
	// 再试一次
	public static final int try_again = 2131165190;
	/**
	 * 2131165191 sits between try_again at 2131165190 and net_worng_try_again at 2131165192, so
	 * the values from songlist_empty to net_worng_try_again2 run from 2131165189 to 2131165193 in
	 * steps of one.
	 */
	public static final int web_cancel_loading = 2131165191;
	// 网速不给力,请稍后再试
	public static final int net_worng_try_again = 2131165192;
	// 网络不给力,请检查网络后重试
	public static final int net_worng_try_again2 = 2131165193;
	/**
	 * The run continues with 2131165194 here and 2131165195 for myfavorite, one above
	 * net_worng_try_again2.
	 */
	public static final int actionlist_empty = 2131165194;
	public static final int myfavorite = 2131165195;

	/**
	 * 翻页
	 */
	// 点击加载更多
	public static final int foot_view_load_more = 2131165196;
	// 正在加载数据…
	public static final int foot_view_load_more_music_loading = 2131165197;
	// 正在加载活动…
	public static final int foot_view_load_more_action_loading = 2131165198;
	/**
	 * 2131165199 is the value between the loading constant above at 2131165198 and
	 * foot_view_load_more_action_end below at 2131165200.
	 */
	public static final int foot_view_load_more_music_end = 2131165199;
	// 已经全部加载完
	public static final int foot_view_load_more_action_end = 2131165200;

	// 最近播放
	public static final int recentplay = 2131165201;

	/**
	 * One above recentplay's 2131165201; the next field continues with 2131165203.
	 */
	public static final int menu_settings = 2131165202;

	public static final int title_activity_find_music = 2131165203;
	// 排行榜
	public static final int ranking_list = 2131165204;
	// 分类信息
	public static final int classified_info = 2131165205;
	// 歌手信息
	public static final int singer_info = 2131165206;
	// 主题信息
	public static final int subject_info = 2131165207;
	// 登录
	public static final int login_in = 2131165208;
	// 注册
	public static final int register = 2131165209;
	// 注册协议
	public static final int register_rule = 2131165210;
	// 已阅读并同意注册协议
	public static final int register_rule_readed = 2131165211;

	/**
	 * Every value from 2131165184 to 2131165306 is held by a constant declared between app_name
	 * and clean_list, except 2131165185 and 2131165263, which belong to hello_world and
	 * action_signin_et_hint near the end. These two take 2131165212 and 2131165213.
	 */
	public static final int meun_online_resource = 2131165212;
	public static final int meun_command_item = 2131165213;
	// 排行榜
	public static final int meun_ranking_item = 2131165214;
	/**
	 * 2131165215, between meun_ranking_item at 2131165214 and meun_findmusic_item at 2131165216.
	 */
	public static final int meun_subscription_item = 2131165215;
	// 寻找音乐
	public static final int meun_findmusic_item = 2131165216;

	/**
	 * From here each meun constant is one above the field before it, from 2131165217 up to
	 * 2131165223 for meun_item_downloadmanger.
	 */
	public static final int meun_action_item = 2131165217;

	public static final int meun_prerogative_item = 2131165218;

	public static final int meun_mermber_manger = 2131165219;

	public static final int meun_item_mysingle = 2131165220;

	public static final int meun_item_mymusic = 2131165221;

	public static final int meun_localmusic_item = 2131165222;

	public static final int meun_item_downloadmanger = 2131165223;
	// 音乐痕迹
	public static final int meun_item_music_trac = 2131165224;
	// 应用命令
	public static final int meun_application_command = 2131165225;

	// 还剩个次数
	public static final int left_num_count = 2131165226;
	/**
	 * song, album and singer take 2131165227, 2131165228 and 2131165229 in declaration order,
	 * directly after left_num_count at 2131165226.
	 */
	public static final int song = 2131165227;
	public static final int album = 2131165228;
	public static final int singer = 2131165229;

	// 歌词
	public static final int lyrics = 2131165230;
	// 搜索
	public static final int search = 2131165231;
	// ok
	public static final int ok = 2131165232;
	/**
	 * 2131165233, so retry lies between ok at 2131165232 and cancel at 2131165234.
	 */
	public static final int retry = 2131165233;
	// 取消
	public static final int cancel = 2131165234;

	// 信息
	public static final int title_information_common = 2131165235;
	// 您确定要删除吗？
	public static final int content_ring_delete = 2131165236;
	/**
	 * 2131165237, one above content_ring_delete at 2131165236.
	 */
	public static final int create_shoutcat_inlaunch = 2131165237;

	/**
	 * see_network_detail and just_listen_to hold 2131165238 and 2131165239, ahead of play_all_song
	 * at 2131165240.
	 */
	public static final int see_network_detail = 2131165238;
	public static final int just_listen_to = 2131165239;
	// 全部播放
	public static final int play_all_song = 2131165240;
	// 一键下载
	public static final int all_download = 2131165241;
	// 转到设置界面
	public static final int to_set_activity = 2131165242;
	/**
	 * 2131165243. The next number, 2131165244, belongs to recommend_activity, declared a few lines
	 * further down.
	 */
	public static final int action_activity = 2131165243;

	/**
	 * Declared before recommend_activity but holds the larger value, 2131165245 against
	 * 2131165244, another place where source order and numeric order part.
	 */
	public static final int generate_traffic_cost = 2131165245;
	// 推荐给好友
	public static final int recommend_to_other_people = 2131165246;
	// 推荐
	public static final int recommend_activity = 2131165244;
	// 提交
	public static final int sumbit = 2131165247;
	// 输入想要推荐的好友手机号
	public static final int hint_input_friend_phone_number = 2131165248;

	// 通讯录
	public static final int address_book = 2131165249;
	// 免费推荐
	public static final int free_recommend = 2131165251;
	// 说明
	public static final int song_explain = 2131165250;
	// 歌曲信息获取不到
	public static final int no_song_info = 2131165252;
	// 分享新浪微博功能
	public static final int share_sina_weibo_data = 2131165253;
	// 推荐短信发送成功!
	public static final int recommend_success = 2131165254;
	// 推荐短信发送失败!
	public static final int recommend_failed = 2131165255;
	/**
	 * share through webio_share_share_place take 2131165256 to 2131165261 one after another. The
	 * following 2131165262 is send_share_message_success, declared after webio_share_progress
	 * although its value is lower.
	 */
	public static final int share = 2131165256;
	public static final int share_content = 2131165257;
	public static final int share_by_message_info = 2131165258;
	public static final int share_by_message_info1 = 2131165259;
	public static final int webio_share_content = 2131165260;
	public static final int webio_share_share_place = 2131165261;
	// 分享中…
	public static final int webio_share_progress = 2131165264;
	// 发送分享短信成功
	public static final int send_share_message_success = 2131165262;
	/**
	 * 2131165265 and 2131165266 come after webio_share_progress's 2131165264. The 2131165263
	 * before it belongs to action_signin_et_hint near the end of the class.
	 */
	public static final int comment_content_length_over = 2131165265;
	public static final int webio_share_content_length_over = 2131165266;

	/**
	 * 登录界面显示水印
	 */
	public static final int login_account_water = 2131165267;
	/**
	 * 2131165268, one above login_account_water; login_password_water then takes 2131165269.
	 */
	public static final int login_account_water1 = 2131165268;

	public static final int login_password_water = 2131165269;
	// 自动登录
	public static final int auto_login = 2131165270;

	// 忘记密码
	public static final int forget_password = 2131165272;
	// 获取密码
	public static final int get_password = 2131165271;
	// 安全码
	public static final int security_code = 2131165273;
	// 获取安全码
	public static final int get_security_code = 2131165274;
	// 输入新密码
	public static final int input_new_password = 2131165275;
	// 输入新密码
	public static final int input_new_password_intime = 2131165276;
	// 提交并请求
	public static final int sumbit_and_request = 2131165277;
	// 新密码
	public static final int setting_new_password = 2131165278;

	// 新浪微博
	public static final int sina_weibo = 2131165279;
	// 腾讯微博
	public static final int tenxun_weibo = 2131165280;
	// 人人网
	public static final int renren_weibo = 2131165281;
	// 移动微博
	public static final int yidong_weibo = 2131165282;
	/**
	 * The three share_title constants here are 2131165283, 2131165284 and 2131165285, between
	 * yidong_weibo at 2131165282 and share_title_weixinfriend at 2131165286.
	 */
	public static final int share_title_xinliang = 2131165283;
	public static final int share_title_tenxun = 2131165284;
	public static final int share_title_duanxin = 2131165285;
	// 分享到朋友圈
	public static final int share_title_weixinfriend = 2131165286;
	// 发送给朋友
	public static final int share_title_weixinfriends = 2131165287;
	// 推荐
	public static final int share_title_recomandfriend = 2131165288;

	// 全选
	public static final int select_all = 2131165289;
	/**
	 * These six fields take 2131165290 to 2131165295 in declaration order, after select_all at
	 * 2131165289.
	 */
	public static final int total_phone_number = 2131165290;
	public static final int have_selected_phone_number = 2131165291;
	public static final int please_input_phone_number_recommend_activity = 2131165292;
	public static final int error_format_phone_number_recommend_activity = 2131165293;
	public static final int recommend_invalid_mobile_number = 2131165294;
	public static final int phone_number_error = 2131165295;
	// 请输入验证码！
	public static final int please_input_security_code = 2131165296;
	// 请输入昵称!
	public static final int please_input_name = 2131165297;
	/**
	 * 2131165298 here and 2131165300 two lines down bracket sina_weibo_auth_canlce at 2131165299.
	 */
	public static final int sina_weibo_auth_error = 2131165298;
	// 授权已被取消，请重新登录!
	public static final int sina_weibo_auth_canlce = 2131165299;
	public static final int sina_weibo_auth_exception = 2131165300;
	// 注册号码
	public static final int register_num = 2131165301;
	/**
	 * 2131165302, between register_num at 2131165301 and please_input_password at 2131165303.
	 */
	public static final int please_input_your_name = 2131165302;
	// 请输入密码
	public static final int please_input_password = 2131165303;
	// 播放列表
	public static final int paly_song_list = 2131165304;
	// 歌曲列表
	public static final int song_list = 2131165305;
	// 清空列表
	public static final int clean_list = 2131165306;

	// 退出应用程序
	public static final int exit_app_prompt = 2131165341;
	/**
	 * The values leave the contiguous run here. After exit_app_prompt at 2131165341 come
	 * 2131165407, 2131165405 and 2131165404, so these three are neither consecutive nor ascending.
	 * 2131165406 is user_unregister, declared much lower down.
	 */
	public static final int get_code_fail = 2131165407;
	public static final int login_fail = 2131165405;
	public static final int login_success = 2131165404;
	/**
	 * collect_del_fail is 2131165339 and collect_del_success is 2131165338, so this pair descends
	 * in source order.
	 */
	public static final int collect_del_fail = 2131165339;
	public static final int collect_del_success = 2131165338;

	// 已收藏
	public static final int collect_success = 2131165335;
	/**
	 * Together with the next lines, this group covers 2131165553 and 2131165555 to 2131165559 in
	 * no fixed order. 2131165554 in the middle belongs to nonet_just_use_local near the end.
	 */
	public static final int delete_color_success = 2131165559;
	public static final int local_song_can_not_down = 2131165556;

	public static final int no_song_can_down = 2131165555;
	// 当前网络
	public static final int network_wlan = 2131165553;
	public static final int set_color_success = 2131165557;
	public static final int no_color_ring = 2131165558;

	/**
	 * The five ring and notification results hold 2131165565 to 2131165569, listed as 2131165567,
	 * 2131165565, 2131165566, 2131165569, 2131165568, so a value cannot be inferred from position
	 * in this block.
	 */
	public static final int set_as_ring_failed = 2131165567;
	public static final int set_as_ring_mute_failed = 2131165565;
	public static final int set_as_ring_success = 2131165566;
	public static final int set_as_notification_failed = 2131165569;
	public static final int set_as_notification_success = 2131165568;

	// 该手机号无效
	public static final int phone_number_invalidate = 2131165570;
	/**
	 * 2131165571, between phone_number_invalidate at 2131165570 and delete_confirm at 2131165572.
	 */
	public static final int under_operating = 2131165571;
	// 确认删除
	public static final int delete_confirm = 2131165572;
	/**
	 * remove_confirm, clear_confirm and delete_confirm_when_is_playing continue the run with
	 * 2131165573, 2131165574 and 2131165575.
	 */
	public static final int remove_confirm = 2131165573;
	public static final int clear_confirm = 2131165574;
	public static final int delete_confirm_when_is_playing = 2131165575;
	// 移动用户过滤
	public static final int phone_number_filter_mobile = 2131165576;
	// 作品已添加至下载列表
	public static final int add_2_download_list_success = 2131165577;
	// 未能添加至下载列表
	public static final int add_2_download_list_failed = 2131165578;
	/**
	 * 2131165579 and 2131165580, directly after add_2_download_list_failed at 2131165578.
	 */
	public static final int send_2_friend_not_crt_user = 2131165579;
	public static final int send_2_friend_not_crt_user_and_remove = 2131165580;

	// 我知道了
	public static final int iknow = 2131165581;
	/**
	 * These five take 2131165582 to 2131165586 in order, so user_lead_read_phone_contacts_detail
	 * is download_failed plus four.
	 */
	public static final int download_failed = 2131165582;
	public static final int user_lead_token_login = 2131165583;
	public static final int user_lead_token_login_detail = 2131165584;
	public static final int user_lead_read_phone_contacts = 2131165585;
	public static final int user_lead_read_phone_contacts_detail = 2131165586;
	// 当前应用未授权访问联系人
	public static final int user_not_authorization_read_contacts = 2131165587;
	/**
	 * 2131165588, one above user_not_authorization_read_contacts.
	 */
	public static final int user_app_can_use_network = 2131165588;
	// 赠送彩铃
	public static final int pay_from_another_title = 2131165589;
	// 赠送
	public static final int pay_from_another_sure = 2131165590;
	// 试听
	public static final int pay_from_another_preview = 2131165591;
	// 赠语：
	public static final int pay_from_another_say_content = 2131165592;
	/**
	 * 2131165593, between the say_content and own_name_number constants at 2131165592 and
	 * 2131165594.
	 */
	public static final int pay_from_another_preview_msg = 2131165593;
	// 请勿输入自己的号码赠送
	public static final int pay_from_another_own_name_number = 2131165594;
	// 请输入对方的手机号码
	public static final int pay_from_another_phone_number_hint_text = 2131165595;
	/**
	 * 2131165596, after the hint text constant at 2131165595.
	 */
	public static final int pay_from_another_prompt = 2131165596;
	// 赠送铃音成功
	public static final int pay_from_another_success = 2131165597;
	// 赠送铃音失败
	public static final int pay_from_another_failed = 2131165598;

	// 彩铃付费订购
	public static final int order_ring_title = 2131165599;
	// 试听彩铃
	public static final int order_ring_try_play = 2131165600;
	/**
	 * 2131165601, between order_ring_try_play and order_ring_open_ringtone_title.
	 */
	public static final int order_ring_get_info = 2131165601;
	// 开通彩铃通知
	public static final int order_ring_open_ringtone_title = 2131165602;
	/**
	 * 2131165603. The fields from order_ring_title to order_ring_pay_from_another run from
	 * 2131165599 to 2131165614 without a hole.
	 */
	public static final int order_ring_open_ringtone_msg = 2131165603;
	// 订购成功
	public static final int order_ring_success = 2131165604;
	// 取消
	public static final int order_ring_open_ringtone_cancel = 2131165605;
	//确定
	public static final int order_ring_open_ringtone_sure = 2131165606;
	// 您已经取消开通彩铃通知
	public static final int order_ring_cancel_ringtone_msg = 2131165607;
	// 您已经取消开通在线音乐包月订购
	public static final int order_onlie_listen_canl_msg = 2131165608;
	// 您已经取消开通音乐包月会员订购
	public static final int order_member_cancel_msg = 2131165609;
	// 手机订购成功后，系统将根据您选择的铃音自动为您设置为手机铃音
	public static final int order_ring_auto_set_ringtone = 2131165610;
	//立即订购
	public static final int order_ring_now = 2131165611;
	// 订购失败
	public static final int order_ring_failed = 2131165612;
	// 立即下载
	public static final int download_ring_now = 2131165613;
	// 赠送,
	public static final int order_ring_pay_from_another = 2131165614;
	/**
	 * grid_item_tag and grid_item_more take 2131165615 and 2131165616.
	 */
	public static final int grid_item_tag = 2131165615;
	public static final int grid_item_more = 2131165616;

	// 加载更多信息...
	public static final int load_more = 2131165617;

	// 正在加载数据...
	public static final int loading_data = 2131165618;

	// 已经承载全部...
	public static final int loaded_all_data = 2131165621;
	/**
	 * These two hold 2131165619 and 2131165620, although loaded_all_data, declared above them, has
	 * the higher 2131165621.
	 */
	public static final int order_download_month_open = 2131165619;
	public static final int order_download_month_cancel = 2131165620;
	// 特权订购用户可免费无限下载彩铃
	public static final int special_vip_free_use_ring = 2131165623;
	/**
	 * 2131165622 here and 2131165624 on the next line sit on either side of
	 * special_vip_free_use_ring at 2131165623.
	 */
	public static final int order_ring_pay_by_another_success = 2131165622;
	public static final int order_ring_max_rings = 2131165624;
	 /**
	  * The next four fields run from 2131165625 to 2131165628 in declaration order.
	  */
	 public static final int download_title = 2131165625;
	 public static final int download_ring = 2131165626;
	 public static final int down_history_title = 2131165627;
	 public static final int download_order = 2131165628;
	 // 普通
	 public static final int download_song_normal = 2131165629;
	 // 	杜比
	 public static final int download_song_dubi= 2131165630;
	 // 有奖下载
	 public static final int download_song_prize = 2131165631;
	 // 直接领奖
	 public static final int download_song_direct_prize = 2131165632;
	 // 	下载歌曲信息
	 public static final int download_song_info = 2131165633;
	 // 存储空间不足
	 public static final int space_not_enough_common = 2131165634;
	 
	 /**
	  * 2131165635, between space_not_enough_common and download_song_no_type_match.
	  */
	 public static final int unknow_error_common = 2131165635;
	 // 您所选的铃音不是此类铃音，请重新选择 
	 public static final int download_song_no_type_match = 2131165636;
	 /**
	  * present_ring, present_song and present_tone take 2131165637 to 2131165639; present_preview
	  * and present_present follow at 2131165640 and 2131165641.
	  */
	 public static final int present_ring = 2131165637;
	 public static final int present_song = 2131165638;
	 public static final int present_tone = 2131165639;
	 
	 public static final int present_preview = 2131165640;
	 public static final int present_present = 2131165641;
	 // 送给好友
	 public static final int present_present_user_message = 2131165642;
	 // 必须选择一种赠送类别
	 public static final int present_must_choose_one_present_catagory = 2131165643;
	 // 赠送的号码必须为移动用户！
	 public static final int present_must_be_mobile = 2131165644;
	 // 赠送好友数必须小于10个
	 public static final int present_friends_must_less_than_10 = 2131165645;
	 // 赠送结果
	 public static final int present_result = 2131165646;
	 
	// 无网络连接
	public static final int nonet_string = 2131165647;
	// 无网络
	public static final int network_no_net = 2131165648;
	// 检查网络
	public static final int network_check_net = 2131165649;
	// 没有网络连接,请点击检查网络按钮连接网络
	public static final int network_no_net_check_net = 2131165650;
	// 没有歌曲
	public static final int no_song = 2131165651;
	// 举报
	public static final int report_error_title = 2131165652;
	// 音质问题
	public static final int report_error_tone_quality = 2131165653;
	// 歌词问题
	public static final int report_error_lrc = 2131165654;
	// 图片问题
	public static final int report_error_img = 2131165655;
	// 举报成功
	public static final int report_error_success = 2131165656;
	// 没有歌手信息
	public static final int player_singer_info_nothing = 2131165657;
	// 没有专辑信息
	public static final int player_album_info_nothing = 2131165658;
	// 试听提示
	public static final int player_try_dubly_title = 2131165659;
	/**
	 * 2131165660, after player_try_dubly_title at 2131165659. The fields through
	 * player_try_dubly_play_vip_tip run on to 2131165667 without a hole.
	 */
	public static final int player_try_dubly_msg  = 2131165660;
	// 开通
	public static final int player_try_dubly_ok = 2131165661;
	// 取消
	public static final int player_try_dubly_cancel = 2131165662;
	public static final int player_error_no_choose = 2131165663;
	public static final int player_try_dubly_times_tip = 2131165664;
	public static final int player_try_dubly_play_success_tip  = 2131165665;
	public static final int player_try_dubly_play_failed_tip  = 2131165666;
	public static final int player_try_dubly_play_vip_tip  = 2131165667;
	// 存储卡已移除，停止播放
	public static final int player_stop_sdcard_remove = 2131165668;
	// 存储空间不足
	public static final int player_space_not_enough = 2131165669;
	// 没有歌曲
	public static final int player_list_empty_tip = 2131165670;
	 
	// 请输入搜索内容
	public static final int search_edit_text = 2131165671;
	// 清空搜索
	public static final int search_clear_text = 2131165672;
	/**
	 * 2131165673, directly after search_clear_text at 2131165672.
	 */
	public static final int recommend_vip_description = 2131165673;
	// 了解更多
	public static final int recommend_vip_see_more = 2131165674;
	// 立即发送
	public static final int recommend_vip_open_privileges = 2131165675;
	// 存储空间
	public static final int download_size = 2131165676;
	// 暂停中
	public static final int download_statu_pause = 2131165677;
	// 等待中
	public static final int download_statu_wait = 2131165678;
	//全部开始
	public static final int download_current_all_start = 2131165679;
	// 全部删除
	public static final int download_current_all_delete = 2131165680;
	// 全部暂停
	public static final int download_current_all_pause = 2131165681;
	/**
	 * 2131165682. The next field is 2131165684, while
	 * all_of_songs_alrealdy_downloaded_multi_process_list_activity after it holds 2131165683, so
	 * that pair is listed in descending order.
	 */
	public static final int download_playing_song_not_delete = 2131165682;
	public static final int part_of_songs_alrealdy_downloaded_multi_process_list_activity = 2131165684;
	 // 该歌单的所有歌曲都已下载过了...
	public static final int all_of_songs_alrealdy_downloaded_multi_process_list_activity = 2131165683;
	/**
	 * These take 2131165685 and 2131165686, and the priority_normal constant continues with
	 * 2131165687.
	 */
	public static final int download_batch_download_network_change_stop = 2131165685;
	public static final int download_batch_download_priority_dolby = 2131165686;
	//优先下载普通音质
	 public static final int download_batch_download_priority_normal = 2131165687;
	 /**
	  * 2131165688 here and 2131165690 three lines down surround
	  * download_batch_download_direct_download at 2131165689.
	  */
	 public static final int download_batch_download_enter_prices = 2131165688;
	 // 直接下载
	 public static final int download_batch_download_direct_download = 2131165689;
	 public static final int download_batch_download_prices_des = 2131165690;
	 // 本地已存在此文件
	 public static final int download_file_exist = 2131165691;
	 // 价格
	 public static final int download_price = 2131165692;
	 // 此歌曲暂不可播放
	 public static final int download_song_play_error = 2131165693;
	 // 歌曲已不存在，请移除本列表
	 public static final int download_music_file_not_exist = 2131165694;
	 // 歌曲已 存在
	 public static final int downloadsong_exist = 2131165695;
	 // 歌曲正在下载
	 public static final int downloadsong_is_downloading = 2131165696;
	 // 提示
	 public static final int push_msg_show_info_title = 2131165697;
	 // 返回上一条
	 public static final int pre_push_msg = 2131165698;
	 // 下一条
	 public static final int next_push_msg = 2131165699;

	 /**
	  * play_mode_replay is 2131165701 but is declared before play_mode_shuffle at 2131165700;
	  * play_mode_quese then takes 2131165702.
	  */
	 public static final int play_mode_replay = 2131165701;
	 // 随机播放
	 public static final int play_mode_shuffle = 2131165700;
	 public static final int play_mode_quese = 2131165702;

	 /**
	  * 2131165406 lies far from its neighbours here. It is the value between login_fail at
	  * 2131165405 and get_code_fail at 2131165407, both declared near the top.
	  */
	 public static final int user_unregister = 2131165406;

	 //在非Wi-Fi环境下播放是否继续？
	 public static final int not_wlan_play_music = 2131165705;
	 /**
	  * not_wlan_download_music and search_key_error take 2131165706 and 2131165707. 2131165703 and
	  * 2131165704 are held by text_no_warn_text and text_upgrade_text at the end of the class.
	  */
	 public static final int not_wlan_download_music = 2131165706;
	 public static final int  search_key_error = 2131165707;

	 // 暂无歌曲
	 public static final int string_nothing = 2131165708;

	 /**
	  * 2131165709 here and 2131165710 two lines down follow string_nothing at 2131165708.
	  */
	 public static final int login_loading_note = 2131165709;

	 public static final int sub_content_delete = 2131165710;
	 // 使用软件
	 public static final int use_soft = 2131165711;

	 // 咪咕彩铃
	 public static final int migu_ring_soft = 2131165712;
	 // 管理彩铃
	 public static final int manager_color_ring = 2131165713;
	 // 开通彩铃
	 public static final int manager_color_ring_open = 2131165714;

	 /**
	  * 2131165715, before go_to_login at 2131165716 and login_content at 2131165717.
	  */
	 public static final int title_no_register = 2131165715;
	 // 立即登录
	 public static final int  go_to_login = 2131165716;
	 public static final int login_content = 2131165717;

	 /**
	  * These four take 2131165718 to 2131165721. The two commented policy constants after them
	  * continue with 2131165722 and 2131165723.
	  */
	 public static final int web_play_url = 2131165718;
	 public static final int song_business_policy_no_ring = 2131165719;
	 public static final int  song_business_policy_no_ring_player= 2131165720;
	 public static final int song_business_policy_no_download = 2131165721;
	 // 当前歌曲不可下载。
	 public static final int song_business_policy_no_download_player = 2131165722;

	 // 当前歌曲不可赠送。
	 public static final int song_business_policy_no_send = 2131165723;
	 /**
	  * 2131165724, one above song_business_policy_no_send.
	  */
	 public static final int song_business_play_later = 2131165724;

	 // 特级会员
	 public static final int special_member_title = 2131165725;
	 // 开通特级会员
	 public static final int open_special_member = 2131165726;

	 // 试听铃音
	 public static final int try_play_ring = 2131165727;

	 // 该歌曲不可下载
	 public static final int local_song_no_download = 2131165728;
	 // 该歌曲不可设置彩铃
	 public static final int local_song_no_ringtone= 2131165729;
	 // 该歌曲不可分享
	 public static final int local_song_no_share = 2131165730;

	 // 个人中心
	 public static final int person_center_title = 2131165731;
	 /**
	  * Listed as 2131165732, 2131165733, 2131165735 and then 2131165734, so
	  * user_center_high_level_balance has a lower value than the special level constant declared
	  * before it.
	  */
	 public static final int user_center_no_level_balance = 2131165732;
	 public static final int user_center_ordinary_balance = 2131165733;
	 public static final int user_center_special_level_balance = 2131165735;

	 public static final int user_center_high_level_balance = 2131165734;

	 // 充值
	 public static final int user_center_recharge_title = 2131165736;
	 /**
	  * 2131165737 to 2131165739 for these three, between the recharge title at 2131165736 and the
	  * recharge money constant at 2131165740.
	  */
	 public static final int user_center_sel_playmode = 2131165737;
	 public static final int user_center_recharge_number = 2131165738;
	 public static final int user_center_migubi = 2131165739;
	 // 充值金额：
	 public static final int user_center_recharge_money = 2131165740;
	 // 充值空间：
	 public static final int user_center_recharge_space = 2131165741;
	 // 元
	 public static final int user_center_yuan = 2131165742;
	 // 请购买金额不为0的套餐
	 public static final int user_center_pull_zero_yuan_msg = 2131165743;
	 // 数据错误
	 public static final int user_center_pull_err_yuna_msg = 2131165744;
	 /**
	  * 2131165745, between the two pull error constants at 2131165744 and 2131165746.
	  */
	 public static final int user_center_pull_recharge_range = 2131165745;
	 // 获取数据错误
	 public static final int user_center_pull_err_data = 2131165746;
	 //余额不足，请先充值
	 public static final int string_migu_coin_not_enough = 2131165747;
	 /**
	  * 2131165748 and 2131165749. The four constants after the blank line continue with 2131165750
	  * to 2131165753.
	  */
	 public static final int string_migu_charge_contnet = 2131165748;
	 public static final int string_migu_charge_info = 2131165749;

	 public static final int string_migu_charge_song_acount_info = 2131165750;
	 public static final int string_migu_charge_song_info = 2131165751;
	 public static final int string_migu_charge_song_info_no_color = 2131165752;
	 public static final int string_migu_charge_acount_amount = 2131165753;


	 /**
	  * 2131165754 to 2131165756 for these three fields.
	  */
	 public static final int string_open_month = 2131165754;
	 public static final int string_amount = 2131165755;
	 public static final int string_amount_just_mnumber = 2131165756;
	 // 当前咪币余额
	 public static final int string_migu_acount_amount = 2131165757;
	 //咪币余额：
	 public static final int string_migu_charge_amount = 2131165758;

	 // 本次点播实际消耗的咪币
	 public static final int string_migu_charge_song_real_price = 2131165760;

	 /**
	  * 2131165761 and 2131165762. The value 2131165759, between string_migu_charge_amount and
	  * string_migu_charge_song_real_price, is held by sting_migu_charge_pay_way near the end.
	  */
	 public static final int string_migu_charge_song_real_price_under_acount_enough = 2131165761;
	 public static final int string_migu_charge_song_real_price_enough = 2131165762;
	 // 在线收听音乐
	 public static final int string_migu_charge_online_music_real_price = 2131165763;
	 // 在线收听音乐
	 public static final int string_migu_charge_online_music_real_price_phone = 2131165764;
	 // 支付提示
	 public static final int string_migu_charge_prompt = 2131165765;
	 // 确定支付
	 public static final int string_pay_confirm = 2131165767;
	 //确定充值
	 public static final int string_charge_confirm = 2131165768;
	 /**
	  * 2131165769 to 2131165774 in declaration order. 2131165766, skipped between
	  * string_migu_charge_prompt and string_pay_confirm, belongs to title_my_migu_purse, the last
	  * field of the class.
	  */
	 public static final int string_migu_charge_tips = 2131165769;
	 public static final int string_charge_amount_not_more_than_demand = 2131165770;
	 public static final int string_charge_amount_not_less_than_demand = 2131165771;
	 public static final int string_function_just_china_mobile = 2131165772;
	 public static final int string_privilege_just_china_mobile = 2131165773;
	 public static final int song_try_playing_add = 2131165774;

	 public static final int string_charge_failed = 2131165775;
	 public static final int privilege_title = 2131165776;

	 /**
	  * 2131165777 is the largest value in the class and app_name's 2131165184 the smallest, so
	  * every constant lies within a span of 594 numbers.
	  */
	 public static final int oncall_play_tip = 2131165777;

	 /**
	  * The song_operate constants hold values from 2131165506 to 2131165517 but are listed out of
	  * order. For example, add_to is at 2131165510, share at 2131165514 and set_phone_ring at
	  * 2131165508. dialog_title_remind and dialog_text_null, at 2131165504 and 2131165505, sit
	  * among them.
	  */
	 public static final int song_operate_add_to_string = 2131165510;
	 public static final int song_operate_share_string = 2131165514;
	 public static final int song_operate_send_to_friend_string = 2131165513;
	 public static final int song_operate_download_string = 2131165512;
	 public static final int song_operate_order_ring_string = 2131165511;
	 public static final int song_operate_set_notification_ring = 2131165509;
	 public static final int song_operate_set_phone_ring = 2131165508;
	 public static final int song_operate_remove_song_string = 2131165517;
	 public static final int dialog_title_remind = 2131165504;
	 public static final int dialog_text_null = 2131165505;
	 public static final int title_activity_share_to_friend = 2131165516;
	 /**
	  * 2131165518. local_song_add, two lines down, drops back to 2131165413.
	  */
	 public static final int songlist_name_exist = 2131165518;
	 public static final int song_operate_play_later_string = 2131165506;
	 public static final int local_song_add = 2131165413;
	 /**
	  * 2131165530; song_operate_cancel_favorite_string then returns to 2131165507.
	  */
	 public static final int delete_songs_confirm = 2131165530;
	 public static final int song_operate_cancel_favorite_string = 2131165507;

	 /**
	  * These five string constants run 2131165503, 2131165501, 2131165502, 2131165499 and
	  * 2131165500, covering 2131165499 to 2131165503.
	  */
	 public static final int string_choose_month_type = 2131165503;
	 public static final int string_open_by_mobile = 2131165501;
	 public static final int string_open_by_migu = 2131165502;
	 public static final int string_pay_by_mobile = 2131165499;
	 public static final int string_pay_by_migu = 2131165500;

	 /**
	  * Three values counting down: 2131165379, 2131165378, 2131165377.
	  */
	 public static final int local_music_add_successed = 2131165379;
	 public static final int local_del_music_successed = 2131165378;
	 public static final int local_del_music_count_empty = 2131165377;

	 //已勾选
	 public static final int local_sel_song_count= 2131165374;
	 /**
	  * 2131165373 and 2131165372, continuing the downward sequence from local_sel_song_count at
	  * 2131165374.
	  */
	 public static final int local_search_hint= 2131165373;
	 public static final int local_search_song_title = 2131165372;

	 //** 移除
	 public static final int local_music_operate_remove = 2131165370;

	 //** 删除
	 public static final int local_music_operate_del = 2131165371;

	 /**
	  * The four local_music_popup constants descend one by one, from 2131165369 here to 2131165366
	  * for local_music_popup_play.
	  */
	 public static final int local_music_popup_remove = 2131165369;

	 public static final int local_music_popup_del = 2131165368;

	 public static final int local_music_popup_add = 2131165367;

	 public static final int local_music_popup_play= 2131165366;


	 /**
	  * 2131165365, followed by local_music_play_all at 2131165364.
	  */
	 public static final int local_music_title_singer= 2131165365;
	 //批量播放
	 public static final int local_music_play_all= 2131165364;
	 // 批量
	 public static final int local_music_batch= 2131165362;
	 /**
	  * local_music_search is 2131165363, one above local_music_batch just before it, while
	  * local_music_title jumps down to 2131165343.
	  */
	 public static final int local_music_search= 2131165363;
	 public static final int local_music_title = 2131165343;

	 /**
	  * Listed as 2131165357, 2131165356, 2131165354 and then 2131165355, so
	  * local_music_browse_by_catalog is one above local_music_singer.
	  */
	 public static final int local_music_download_music= 2131165357;
	 public static final int local_music_catalog= 2131165356;
	 public static final int local_music_singer= 2131165354;
	 public static final int local_music_browse_by_catalog= 2131165355;
	 // 按关键字搜索
	 public static final int local_music_search_by_key= 2131165361;
	 /**
	  * 2131165360; local_music_browse_by_singer_num, declared next, is one below it.
	  */
	 public static final int local_music_browse_by_catalog_num= 2131165360;
	 //按歌手浏览（%d）
	 public static final int local_music_browse_by_singer_num= 2131165359;
	 /**
	  * 2131165358 and then 2131165345, with dobly_song_number at 2131165344 between
	  * local_music_title and local_music_all_song.
	  */
	 public static final int local_music_all_song_num= 2131165358;
	 public static final int local_music_all_song= 2131165345;

		// 杜比歌曲
		public static final int dobly_song_number = 2131165344;


	 /**
	  * 2131165349, 2131165347 and 2131165346. The commented scan constants below take 2131165348
	  * and 2131165350 to 2131165352.
	  */
	 public static final int local_music_finish_scan = 2131165349;
	 public static final int local_music_start_scan = 2131165347;
	 public static final int local_music_file_not_exist = 2131165346;
	  //取消扫描
	 public static final int local_music_cancel_scan = 2131165348;
	 //正在扫描...
	 public static final int local_music_scan_msg = 2131165350;
	 //扫描结果：
	 public static final int local_music_scan_result_msg = 2131165351;
	 //本地歌曲扫描
	 public static final int local_music_scanlocalmusic = 2131165352;

	 //添加播放列表成功
	 public static final int add_to_play_list_success = 2131165333;
	 /**
	  * 2131165332 and 2131165325. local_music_browse_by_singer at 2131165353 is the value between
	  * local_music_scanlocalmusic at 2131165352 and local_music_singer at 2131165354.
	  */
	 public static final int add_to_song_lis_success = 2131165332;
	 public static final int add_to_song_list = 2131165325;
	 public static final int local_music_browse_by_singer = 2131165353;

	 //收藏列表为空
	 public static final int collect_list_empty = 2131165336;
	 /**
	  * 2131165342, between exit_app_prompt at 2131165341 and local_music_title at 2131165343.
	  */
	 public static final int grooup_code_unknown = 2131165342;
	 //SD卡不可用
	 public static final int sdcard_missing_message_common = 2131165340;
	 //添加歌曲失败
	 public static final int add_to_song_lis_fail = 2131165334;
	 /**
	  * connect_illegal and common_free take 2131165320 and 2131165321, just ahead of
	  * rename_songlist_title at 2131165322.
	  */
	 public static final int connect_illegal = 2131165320;
	 public static final int common_free = 2131165321;
	 // 重命名歌单
	 public static final int rename_songlist_title= 2131165322;
	 //歌单
	 public static final int word_songlist= 2131165323;
	 //新建新歌单
	 public static final int word_btn_new_list= 2131165324;
	 //评论内容不能为空
	 public static final int comment_not_null= 2131165318;
	 /**
	  * Counting down: 2131165319, 2131165317 and 2131165316. The version constants continue down
	  * to 2131165312.
	  */
	 public static final int connect_not_null= 2131165319;
	 public static final int  no_net= 2131165317;
	 public static final int  out_of_date= 2131165316;
	 //你已经是最新版本了
	 public static final int version_just_update= 2131165315;
	 //必须更新
	 public static final int version_must_update= 2131165314;
	 //已经是最新版本
	 public static final int no_version_can_update = 2131165313;
	 //版本更新
	 public static final int version_update_title = 2131165312;
	 /**
	  * The global and code constants take 2131165409 to 2131165417, skipping only 2131165413,
	  * which is local_song_add.
	  */
	 public static final int global_loading = 2131165409;
	 public static final int global_cleanning = 2131165410;
	 public static final int global_check_update_string = 2131165411;
	 public static final int global_null_input_string = 2131165412;
	 public static final int code_error = 2131165414;
	 public static final int code_null = 2131165415;
	 public static final int global_quite = 2131165416;
	 public static final int global_quite_comfirm = 2131165417;
	 /**
	  * These setting values lie between 2131165418 and 2131165450 but are listed out of order.
	  * 2131165423 for flow control comes before 2131165420 and 2131165421, and 2131165450 appears
	  * early.
	  */
	 public static final int setting_string = 2131165418;
	 public static final int setting_picture_quality_string = 2131165419;
	 public static final int setting_flow_control_string = 2131165423;
	 public static final int setting_just_use_wlan_play_string = 2131165420;
	 public static final int setting_just_use_wlan_download_string = 2131165421;
	 public static final int setting_network_setting = 2131165422;
	 public static final int setting_flow_control_this_time_used_string = 2131165450;
	 public static final int setting_share_string = 2131165430;
	 public static final int setting_share_declare_string = 2131165431;
	 public static final int setting_receive_message_string = 2131165432;
	 public static final int setting_clean_cache_string = 2131165433;
	 public static final int setting_clean_cache_comfirm_string = 2131165434;
	 public static final int setting_clean_cache_success_string = 2131165435;
	 public static final int setting_clean_cache_fail_string = 2131165436;

	 /**
	  * 2131165439 to 2131165445 in order, followed by 2131165438 and 2131165437 for the two
	  * constants after them.
	  */
	 public static final int setting_timing_string = 2131165439;
	 public static final int setting_check_update_string = 2131165440;
	 public static final int setting_about_string = 2131165441;
	 public static final int setting_feedback_string = 2131165442;
	 public static final int setting_feedback_info_hint = 2131165443;
	 public static final int setting_feedback_contact_info = 2131165444;
	 public static final int setting_logout_string = 2131165445;
	 public static final int setting_highlight_when_open_lrc_string = 2131165438;
	 public static final int setting_pause_when_extract_earphone_string = 2131165437;

	 /**
	  * From here to the end, the names are in ascending character order, unlike the values.
	  * action_signin_et_hint's 2131165263 is the value between send_share_message_success and
	  * webio_share_progress near the top.
	  */
	 public static final int action_signin_et_hint = 2131165263;
	 /**
	  * Listed as 2131165526, 2131165523, 2131165521, 2131165527, 2131165525, 2131165522 and
	  * 2131165524, so the no_song and nums_song constants interleave across 2131165521 to
	  * 2131165527.
	  */
	 public static final int add_no_song_delete = 2131165526;
	 public static final int add_no_song_download = 2131165523;
	 public static final int add_no_song_later_play = 2131165521;
	 public static final int add_nums_song_delete = 2131165527;
	 public static final int add_nums_song_download = 2131165525;
	 public static final int add_nums_song_later_play = 2131165522;
	 public static final int add_song_more_than_100_download = 2131165524;
	 public static final int album_about_info = 2131165536;
	 public static final int all_operate = 2131165408;
	 public static final int all_sel = 2131165386;
	 public static final int all_song_count = 2131165403;
	 public static final int already_subscription = 2131165546;
	 public static final int artist_introduce = 2131165515;
	 public static final int batch_download_some_song_not_url = 2131165561;
	 /**
	  * The btn constants are 2131165473, 2131165471, 2131165474 and 2131165472, ordered by name
	  * rather than by value.
	  */
	 public static final int btn_learn_more_special_member = 2131165473;
	 public static final int btn_open = 2131165471;
	 public static final int btn_open_special_member = 2131165474;
	 public static final int btn_unsubscribe = 2131165472;
	 public static final int buy_again = 2131165542;
	 public static final int cancel_weibo_auth = 2131165466;
	 public static final int clean_song_in_songlist = 2131165328;
	 public static final int clean_songlist_confirm = 2131165331;
	 public static final int collect_fail = 2131165337;
	 /**
	  * connect_close_common is 2131165311, connect_exception_common 2131165310 and
	  * connect_timeout_common 2131165308. fail_to_parse_xml_common at 2131165309 and
	  * getfail_data_error_common at 2131165307 complete the range 2131165307 to 2131165311.
	  */
	 public static final int connect_close_common = 2131165311;
	 public static final int connect_exception_common = 2131165310;
	 public static final int connect_timeout_common = 2131165308;
	 public static final int default_subscription = 2131165534;
	 public static final int delete_songlist = 2131165327;
	 public static final int delete_songlist_confirm = 2131165330;
	 public static final int down_song_count = 2131165538;
	 public static final int downing_song_count = 2131165537;
	 public static final int expire_time = 2131165541;
	 public static final int expired = 2131165540;
	 public static final int fail_to_parse_xml_common = 2131165309;
	 public static final int finish_subscription = 2131165533;
	 public static final int getfail_data_error_common = 2131165307;
	 /**
	  * 2131165185 is the value directly after app_name's 2131165184, although it is declared far
	  * from it.
	  */
	 public static final int hello_world = 2131165185;
	 public static final int local_all_song_count = 2131165375;
	 public static final int local_folder_path_music_count = 2131165376;
	 /**
	  * The four local_music_batch_song constants are 2131165381, 2131165383, 2131165380 and
	  * 2131165382, so the alphabetical add, delete, play, remove order maps to no fixed offset.
	  */
	 public static final int local_music_batch_song_add_null = 2131165381;
	 public static final int local_music_batch_song_delete_null = 2131165383;
	 public static final int local_music_batch_song_play_null = 2131165380;
	 public static final int local_music_batch_song_remove_null = 2131165382;
	 public static final int local_music_search_no_result = 2131165385;
	 public static final int local_set_ringstone = 2131165384;
	 public static final int my_down = 2131165539;
	 public static final int my_ring_current_crt = 2131165550;
	 public static final int my_ring_my_crt_lib = 2131165552;
	 public static final int my_ring_nosupport = 2131165551;
	 public static final int no_online = 2131165535;
	 public static final int nonet_just_use_local = 2131165554;
	 public static final int not_local_music_download = 2131165529;
	 /**
	  * The numeric suffix does not give the value. note_account_error is 2131165388, error1
	  * 2131165392 and error2 2131165393, while the null variants sit between at 2131165389 to
	  * 2131165391.
	  */
	 public static final int note_account_error = 2131165388;
	 public static final int note_account_error1 = 2131165392;
	 public static final int note_account_error2 = 2131165393;
	 public static final int note_account_null = 2131165389;
	 public static final int note_account_null1 = 2131165390;
	 public static final int note_account_null2 = 2131165391;
	 public static final int note_not_read_register_rule = 2131165402;
	 /**
	  * Here too the suffix is no offset. error and error1 to error4 hold 2131165394, 2131165400,
	  * 2131165395, 2131165401 and 2131165396, so error1 is higher than error2 and error4.
	  */
	 public static final int note_password_error = 2131165394;
	 public static final int note_password_error1 = 2131165400;
	 public static final int note_password_error2 = 2131165395;
	 public static final int note_password_error3 = 2131165401;
	 public static final int note_password_error4 = 2131165396;
	 public static final int note_password_null = 2131165397;
	 public static final int note_password_null1 = 2131165398;
	 public static final int note_password_null2 = 2131165399;
	 public static final int online_music_can_no_play = 2131165528;
	 /**
	  * 2131165563, 2131165564 and 2131165562, so the special constant declared last has the lowest
	  * value.
	  */
	 public static final int open_meber_high_meber_success = 2131165563;
	 public static final int open_meber_normal_meber_success = 2131165564;
	 public static final int open_meber_special_meber_success = 2131165562;
	 public static final int rename_songlist = 2131165326;
	 public static final int second = 2131165387;
	 /**
	  * The setting_about constants cover 2131165458 to 2131165465. Sorted by name, version at
	  * 2131165458 comes after sina at 2131165463.
	  */
	 public static final int setting_about_buildid_string = 2131165459;
	 public static final int setting_about_copyright_string = 2131165460;
	 public static final int setting_about_kehu_string = 2131165461;
	 public static final int setting_about_qq_string = 2131165465;
	 public static final int setting_about_sina_string = 2131165463;
	 public static final int setting_about_version_string = 2131165458;
	 public static final int setting_about_website_string = 2131165462;
	 public static final int setting_about_weixin_string = 2131165464;
	 public static final int setting_flow_control_current_month_used_string = 2131165449;
	 public static final int setting_flow_control_tips_string = 2131165448;
	 public static final int setting_logout_string_comfir = 2131165446;
	 public static final int setting_picture_quality_high_string = 2131165447;
	 /**
	  * By value, the timing constants read shut_down at 2131165451, then ten, twenty, thirty,
	  * forty, fifty and sixty up to 2131165457, each one apart. Here, alphabetical order puts
	  * fifty first.
	  */
	 public static final int setting_timing_fifty_minutes_string = 2131165456;
	 public static final int setting_timing_forty_minutes_string = 2131165455;
	 public static final int setting_timing_shut_down_string = 2131165451;
	 public static final int setting_timing_sixty_minutes_string = 2131165457;
	 public static final int setting_timing_ten_minutes_string = 2131165452;
	 public static final int setting_timing_thirty_minutes_string = 2131165454;
	 public static final int setting_timing_twenty_minutes_string = 2131165453;
	 /**
	  * The voice quality choices are consecutive: suffix n gives 2131165424 plus n, counting the
	  * unsuffixed one as zero, so string3 is 2131165427.
	  */
	 public static final int setting_voice_quality_choice_string = 2131165424;
	 public static final int setting_voice_quality_choice_string1 = 2131165425;
	 public static final int setting_voice_quality_choice_string2 = 2131165426;
	 public static final int setting_voice_quality_choice_string3 = 2131165427;
	 public static final int setting_voice_quality_choice_string4 = 2131165428;
	 public static final int setting_voice_quality_choice_string5 = 2131165429;
	 public static final int songlist_have_this_song = 2131165560;
	 public static final int songlist_name_more_twenty = 2131165329;
	 public static final int songlist_name_most_20 = 2131165519;
	 public static final int songlist_name_need_login = 2131165520;
	 /**
	  * 2131165759, which sits in the run between string_migu_charge_amount at 2131165758 and
	  * string_migu_charge_song_real_price at 2131165760.
	  */
	 public static final int sting_migu_charge_pay_way = 2131165759;
	 public static final int string_cancel_download = 2131165485;
	 public static final int string_cancel_month_download = 2131165483;
	 public static final int string_cancel_ring = 2131165484;
	 public static final int string_free_open_status = 2131165496;
	 public static final int string_high_level_of_member = 2131165477;
	 public static final int string_high_level_of_member_des = 2131165478;
	 public static final int string_high_member_open_special_member = 2131165482;
	 public static final int string_member_rights = 2131165498;
	 public static final int string_membership_grade = 2131165469;
	 public static final int string_no_level_of_member = 2131165480;
	 public static final int string_no_need_open_member = 2131165481;
	 public static final int string_open_status = 2131165495;
	 public static final int string_ordinary_of_member = 2131165479;
	 public static final int string_privilege_rights = 2131165497;
	 public static final int string_special_member = 2131165475;
	 public static final int string_special_member_des = 2131165476;
	 public static final int string_title_download = 2131165489;
	 public static final int string_title_download_month = 2131165488;
	 public static final int string_title_member = 2131165490;
	 /**
	  * The suffix runs against the value: string_title_member_n is 2131165495 minus n. So
	  * string_title_member_3 is 2131165492 and string_title_member_4 is 2131165491, one above
	  * string_title_member.
	  */
	 public static final int string_title_member_1 = 2131165494;
	 public static final int string_title_member_2 = 2131165493;
	 public static final int string_title_member_3 = 2131165492;
	 public static final int string_title_member_4 = 2131165491;
	 public static final int string_title_music = 2131165487;
	 public static final int string_title_ring = 2131165486;
	 public static final int string_unkonw_membership_grade = 2131165470;
	 public static final int string_unkonw_user = 2131165468;
	 public static final int string_welcome = 2131165467;
	 public static final int subscription = 2131165531;
	 public static final int subscription_content_string = 2131165532;
	 public static final int subscription_downline_msg = 2131165549;
	 public static final int subscription_manage = 2131165544;
	 public static final int subscription_manage_nodata = 2131165545;
	 public static final int subscription_more = 2131165543;
	 public static final int subscription_more_content = 2131165547;
	 public static final int subscription_warp_tip = 2131165548;
	 /**
	  * 2131165703 and 2131165704 sit between play_mode_quese at 2131165702 and not_wlan_play_music
	  * at 2131165705.
	  */
	 public static final int text_no_warn_text = 2131165703;
	 public static final int text_upgrade_text = 2131165704;
	 /**
	  * 2131165766 fills the place between string_migu_charge_prompt at 2131165765 and
	  * string_pay_confirm at 2131165767.
	  */
	 public static final int title_my_migu_purse = 2131165766;
}

package com.tencent.qrobotmini;

/**
 * Excerpt of the generated resource index class. This part holds the styleable, style and
 * string resource ids; the remaining resource groups are declared elsewhere in the class.
 */
public final class R {

    public static final class styleable {
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;
        public static final int[] CircleImageView = {
            0x7f010000, 0x7f010001
        };
        public static final int GrowCircleImageView_wifi_border_width = 0;
        public static final int GrowCircleImageView_wifi_border_color = 1;
        public static final int GrowCircleImageView_listen_border_width = 2;
        public static final int GrowCircleImageView_listen_border_color = 3;
        public static final int GrowCircleImageView_grow_border_width = 4;
        public static final int GrowCircleImageView_grow_border_color = 5;
        public static final int[] GrowCircleImageView = {
                0x7f010002, 0x7f010003, // wifi
                0x7f010004, 0x7f010005, // listen
                0x7f010006, 0x7f010007
        // grow
        };
    }

    public static final class style {
        public static final int ActicityDialogStyle = 0x7f070004;

        public static final int Animations = 0x7f070005;

        public static final int Animations_PopDownMenu = 0x7f070006;

        public static final int Animations_PopDownMenu_Center = 0x7f070007;

        public static final int Animations_PopDownMenu_Left = 0x7f070008;

        public static final int Animations_PopDownMenu_Reflect = 0x7f070009;

        public static final int Animations_PopDownMenu_Right = 0x7f07000a;

        public static final int Animations_PopUpMenu = 0x7f07000b;

        public static final int Animations_PopUpMenu_Center = 0x7f07000c;

        public static final int Animations_PopUpMenu_Left = 0x7f07000d;

        public static final int Animations_PopUpMenu_Reflect = 0x7f07000e;

        public static final int Animations_PopUpMenu_Right = 0x7f07000f;

        public static final int AppBaseTheme = 0x7f070002;

        public static final int AppTheme = 0x7f070010;

        public static final int BottomSlideDialog = 0x7f070011;

        public static final int BottomSlideDialogAnim = 0x7f070012;

        public static final int CustomCheckboxTheme = 0x7f070013;

        public static final int CustomTheme = 0x7f070000;

        public static final int DialogTheme = 0x7f070003;

        public static final int Holo_Light_ProgressBar_Inverse = 0x7f070014;

        public static final int LoginTheme = 0x7f070001;

        public static final int MiniQQMusicPanelStyle = 0x7f070015;

        public static final int NotificationText = 0x7f070016;

        public static final int NotificationTitle = 0x7f070017;

        public static final int SpinnerTheme = 0x7f070018;

        public static final int TencentOpenHorizontalProgressBarStyle = 0x7f070019;

        public static final int TransparentNoTitle = 0x7f07001a;

        public static final int activity_album_info_cover = 0x7f07001b;

        public static final int big_black_text = 0x7f07001c;

        public static final int btn_guide = 0x7f07001d;

        public static final int btn_normal = 0x7f07001e;

        public static final int btn_red = 0x7f07001f;

        public static final int btn_small_normal = 0x7f070020;

        public static final int btn_small_red = 0x7f070021;

        public static final int btn_small_white = 0x7f070022;

        public static final int btn_white = 0x7f070023;

        public static final int chat_content_date_style = 0x7f070024;

        public static final int chat_text_date_style = 0x7f070025;

        public static final int chat_text_name_style = 0x7f070026;

        public static final int check_all_reward = 0x7f070027;

        public static final int dialog_style = 0x7f070028;

        public static final int dialog_text = 0x7f070029;

        public static final int grow_music_sub_info = 0x7f07002a;

        public static final int grow_music_title = 0x7f07002b;

        public static final int index_play_btn = 0x7f07002c;

        public static final int index_type_text = 0x7f07002d;

        public static final int main_next_button_style = 0x7f07002e;

        public static final int main_pause_button_style = 0x7f07002f;

        public static final int main_play_button_style = 0x7f070030;

        public static final int main_pre_button_style = 0x7f070031;

        public static final int music_play_current_time = 0x7f070032;

        public static final int music_play_like = 0x7f070033;

        public static final int music_play_more = 0x7f070034;

        public static final int music_play_total_time = 0x7f070035;

        public static final int music_sub_info = 0x7f070036;

        public static final int music_title = 0x7f070037;

        public static final int noti_sub_text = 0x7f070038;

        public static final int notification_text = 0x7f070039;

        public static final int notification_title = 0x7f07003a;

        public static final int paire_dialog_theme = 0x7f07003b;

        public static final int public_aid_title = 0x7f07003c;

        public static final int public_big_aid_title = 0x7f07003d;

        public static final int public_bold_title = 0x7f07003e;

        public static final int public_middle_aid_title = 0x7f07003f;

        public static final int public_sub_title = 0x7f070040;

        public static final int public_title = 0x7f070041;

        public static final int record_cover_text = 0x7f070042;

        public static final int search_dialog_theme = 0x7f070043;

        public static final int set_about_miniq_text = 0x7f070044;

        public static final int set_info_txt = 0x7f070045;

        public static final int set_table_title = 0x7f070046;

        public static final int set_title = 0x7f070047;

        public static final int setting_style_class_split_line = 0x7f070048;

        public static final int setting_style_class_title = 0x7f070049;

        public static final int setting_style_download_localtion = 0x7f07004a;

        public static final int setting_style_item_icon = 0x7f07004b;

        public static final int setting_style_item_name = 0x7f07004c;

        public static final int setting_style_item_split_line = 0x7f07004d;

        public static final int setting_style_slide_checkbox = 0x7f07004e;

        public static final int setting_style_text_linear = 0x7f07004f;

        public static final int setting_style_text_name = 0x7f070050;

        public static final int setting_style_title = 0x7f070051;

        public static final int slide_checkbox = 0x7f070052;

        public static final int songs_list_sub_text = 0x7f070053;

        public static final int songs_list_text = 0x7f070054;

        public static final int tab_bar_text = 0x7f070055;

        public static final int title_bar_add_button = 0x7f070056;

        public static final int title_bar_del_button = 0x7f070057;

        public static final int title_bar_music_list_button = 0x7f070058;

        public static final int title_bar_play_button = 0x7f070059;

        public static final int title_bar_playing_button = 0x7f07005a;

        public static final int title_bar_random_button = 0x7f07005b;

        public static final int title_bar_search_button = 0x7f07005c;

        public static final int title_bar_set_button = 0x7f07005d;

        public static final int title_bar_single_button = 0x7f07005e;

        public static final int title_bar_text = 0x7f07005f;

        public static final int title_bar_turn_button = 0x7f070060;

        public static final int title_bar_volume_button = 0x7f070061;

        public static final int wifi_dialog_text = 0x7f070062;
    }

    public static final class string {

        public static final int TEXT_MAGIC_Names = 0x7f0d0000;

        public static final int about_share = 0x7f0d0001;

        public static final int action_miniq_name = 0x7f0d0002;

        public static final int action_settings = 0x7f0d0003;

        public static final int activity_setting_feedback_hint_content = 0x7f0d0004;

        public static final int activity_setting_feedback_hint_title = 0x7f0d0005;

        public static final int activity_setting_feedback_msg = 0x7f0d0006;

        public static final int add_download_success_message = 0x7f0d0007;

        public static final int add_to_cover = 0x7f0d0008;

        public static final int added_to_download = 0x7f0d0009;

        public static final int album_all_download = 0x7f0d000a;

        public static final int album_collect = 0x7f0d000b;

        public static final int album_count = 0x7f0d000c;

        public static final int album_download = 0x7f0d000d;

        public static final int album_home_ranking = 0x7f0d000e;

        public static final int album_info = 0x7f0d000f;

        public static final int album_name = 0x7f0d0010;

        public static final int album_play_random = 0x7f0d0011;

        public static final int album_summry = 0x7f0d0012;

        public static final int all_reward_album_str = 0x7f0d0013;

        public static final int all_reward_head = 0x7f0d0014;

        public static final int all_reward_level = 0x7f0d0015;

        public static final int all_reward_lock = 0x7f0d0016;

        public static final int all_reward_title = 0x7f0d0017;

        public static final int all_reward_unlock = 0x7f0d0018;

        public static final int already_add_to_favorite = 0x7f0d0019;

        public static final int already_add_to_songlist_pattern = 0x7f0d001a;

        public static final int already_del_from_favorite = 0x7f0d001b;

        public static final int already_del_from_songlist_pattern = 0x7f0d001c;

        public static final int already_del_songlist = 0x7f0d001d;

        public static final int already_has_same_songlist = 0x7f0d001e;

        public static final int app_dir = 0x7f0d001f;

        public static final int app_enter = 0x7f0d0020;

        public static final int app_id = 0x7f0d0021;

        public static final int app_levelup_text = 0x7f0d0022;

        public static final int app_name = 0x7f0d0023;

        public static final int app_userdefault = 0x7f0d0024;

        public static final int application_introduction = 0x7f0d0025;

        public static final int audio_service_action = 0x7f0d0026;

        public static final int auto_audio_change = 0x7f0d0027;

        public static final int auto_audio_start = 0x7f0d0028;

        public static final int auto_audio_tips = 0x7f0d0029;

        public static final int auto_login = 0x7f0d002a;

        public static final int baby_birthday = 0x7f0d002b;

        public static final int baby_sex = 0x7f0d002c;

        public static final int bind_qq = 0x7f0d002d;

        public static final int bluetooth_to_miniq = 0x7f0d002e;

        public static final int btn_list_manage_del = 0x7f0d002f;

        public static final int cancel = 0x7f0d0030;

        public static final int cancel_account = 0x7f0d0031;

        public static final int cant_add = 0x7f0d0032;
        public static final int category_album = 0x7f0d0033;
        public static final int category_all = 0x7f0d0034;
        public static final int category_childsongs = 0x7f0d0035;
        public static final int category_other = 0x7f0d0036;
        public static final int category_sinologies = 0x7f0d0037;
        public static final int category_stories = 0x7f0d0038;

        public static final int change_language = 0x7f0d0039;
        public static final int change_miniq_name = 0x7f0d003a;
        public static final int change_version_text = 0x7f0d003b;

        public static final int chat_page = 0x7f0d003c;
        public static final int check_connection = 0x7f0d003d;
        public static final int check_new_version = 0x7f0d003e;
        public static final int check_sdcard = 0x7f0d003f;
        public static final int child_song = 0x7f0d0040;
        public static final int click_to_continue = 0x7f0d0041;
        public static final int close = 0x7f0d0042;
        public static final int collect_to_songlist = 0x7f0d0043;
        public static final int comm_service_action = 0x7f0d0044;
        public static final int common_email = 0x7f0d0045;
        public static final int confirm = 0x7f0d0046;

        public static final int connect_btn = 0x7f0d0047;
        public static final int connect_buletooth_unable = 0x7f0d0048;
        public static final int connect_device_querying = 0x7f0d0049;
        public static final int connect_miniq = 0x7f0d004a;
        public static final int connect_miniq_discover = 0x7f0d004b;
        public static final int connect_miniq_failed = 0x7f0d004c;
        public static final int connect_miniq_help = 0x7f0d004d;
        public static final int connect_miniq_nodiscover = 0x7f0d004e;
        public static final int connect_miniq_noinfoabout = 0x7f0d004f;
        public static final int connect_miniq_noinfoback = 0x7f0d0050;
        public static final int connect_miniq_over = 0x7f0d0051;
        public static final int connect_miniq_paircompleted = 0x7f0d0052;
        public static final int connect_miniq_step1 = 0x7f0d0053;
        public static final int connect_miniq_step2 = 0x7f0d0054;
        public static final int connect_miniq_success = 0x7f0d0055;
        public static final int connect_miniq_tips = 0x7f0d0056;
        public static final int connect_miniq_tosettings = 0x7f0d0057;
        public static final int connect_music_server = 0x7f0d0058;
        public static final int connect_no_miniq = 0x7f0d0059;
        public static final int connect_no_settings = 0x7f0d005a;
        public static final int connect_nobuletooth_tips = 0x7f0d005b;
        public static final int connect_garbelia = 0x7f0d005c;
        public static final int connect_restarted = 0x7f0d005d;
        public static final int connect_tips = 0x7f0d005e;
        public static final int connect_to_miniq = 0x7f0d005f;
        public static final int connect_to_miniq_failed = 0x7f0d0060;
        public static final int connect_to_witch_miniq = 0x7f0d0061;
        public static final int connecting = 0x7f0d0062;
        public static final int content_description = 0x7f0d0063;
        public static final int db_dir = 0x7f0d0064;
        public static final int default_password1 = 0x7f0d0065;
        public static final int default_roomid = 0x7f0d0066;
        public static final int del_cache = 0x7f0d0067;
        public static final int del_chat_record = 0x7f0d0068;
        public static final int del_choose = 0x7f0d0069;
        public static final int denominate_action_text = 0x7f0d006a;
        public static final int denominate_name_test_input = 0x7f0d006b;
        public static final int denominate_test_number = 0x7f0d006c;
        public static final int description = 0x7f0d006d;
        public static final int dialog_complete_with_progress = 0x7f0d006e;
        public static final int dialog_downloading_with_progress = 0x7f0d006f;
        public static final int dialog_message_1 = 0x7f0d0070;
        public static final int dialog_message_2 = 0x7f0d0071;
        public static final int dialog_pause_with_progress = 0x7f0d0072;
        public static final int dialog_tip_title = 0x7f0d0073;
        public static final int dialog_wait_with_progress = 0x7f0d0074;
        public static final int dir = 0x7f0d0075;
        public static final int disconnect_to_miniq = 0x7f0d0076;
        public static final int disconnect_to_reconnect = 0x7f0d0077;
        public static final int discovering = 0x7f0d0078;
        public static final int download_all_network = 0x7f0d0079;
        public static final int download_error = 0x7f0d007a;
        public static final int download_msg = 0x7f0d007b;
        public static final int download_num = 0x7f0d007c;
        public static final int download_size_and_count = 0x7f0d007d;
        public static final int downloaded = 0x7f0d007e;
        public static final int downloading = 0x7f0d007f;
        public static final int downlog_set = 0x7f0d0080;
        public static final int edit_info_title = 0x7f0d0081;
        public static final int error_pattern = 0x7f0d0082;
        public static final int exit = 0x7f0d0083;

        public static final int experience_app = 0x7f0d0084;
        public static final int experience_content = 0x7f0d0085;
        public static final int experience_title = 0x7f0d0086;
        public static final int family_tip = 0x7f0d0087;
        public static final int feedback_fail = 0x7f0d0088;
        public static final int feedback_fail_notitle = 0x7f0d0089;
        public static final int feedback_suc = 0x7f0d008a;
        public static final int feedback_text = 0x7f0d008b;
        public static final int fun_add_to_custom_albums = 0x7f0d008c;
        public static final int fun_add_to_favourite = 0x7f0d008d;
        public static final int fun_del_from_custom_albums = 0x7f0d008e;
        public static final int fun_del_from_favourite = 0x7f0d008f;
        public static final int fun_download = 0x7f0d0090;
        public static final int fv_action_a2dp_reconnect = 0x7f0d0091;
        public static final int fv_action_audio_little_long = 0x7f0d0092;
        public static final int fv_action_audio_process = 0x7f0d0093;
        public static final int fv_action_audio_reconnect = 0x7f0d0094;
        public static final int fv_action_audio_too_long = 0x7f0d0095;

        public static final int fv_action_contentDescription = 0x7f0d0096;
        public static final int fv_action_diylightface = 0x7f0d0097;
        public static final int fv_action_diymagicface = 0x7f0d0098;
        public static final int fv_action_facesend = 0x7f0d0099;
        public static final int fv_action_fv_chat_light = 0x7f0d009a;

        public static final int fv_action_hover_speak = 0x7f0d009b;
        public static final int fv_action_input_text = 0x7f0d009c;
        public static final int fv_action_leavcontrol_tip = 0x7f0d009d;

        public static final int fv_action_lightstyle = 0x7f0d009e;

        public static final int fv_action_magicvoice = 0x7f0d009f;

        public static final int fv_action_ml_blue = 0x7f0d00a0;

        public static final int fv_action_ml_blueness = 0x7f0d00a1;

        public static final int fv_action_ml_colorful = 0x7f0d00a2;

        public static final int fv_action_ml_default = 0x7f0d00a3;

        public static final int fv_action_ml_green = 0x7f0d00a4;

        public static final int fv_action_ml_none = 0x7f0d00a5;

        public static final int fv_action_ml_orange = 0x7f0d00a6;

        public static final int fv_action_ml_purple = 0x7f0d00a7;

        public static final int fv_action_ml_red = 0x7f0d00a8;

        public static final int fv_action_ml_yellow = 0x7f0d00a9;

        public static final int fv_action_ms_boy = 0x7f0d00aa;

        public static final int fv_action_ms_devil = 0x7f0d00ab;

        public static final int fv_action_ms_echo = 0x7f0d00ac;

        public static final int fv_action_ms_grils = 0x7f0d00ad;

        public static final int fv_action_ms_horror = 0x7f0d00ae;

        public static final int fv_action_ms_man = 0x7f0d00af;

        public static final int fv_action_ms_normal = 0x7f0d00b0;

        public static final int fv_action_ms_robot = 0x7f0d00b1;
        public static final int fv_action_ms_storm = 0x7f0d00b2;

        public static final int fv_action_ms_women = 0x7f0d00b3;

        public static final int fv_action_popmenu_copy = 0x7f0d00b4;

        public static final int fv_action_popmenu_move = 0x7f0d00b5;

        public static final int fv_action_popmenu_send = 0x7f0d00b6;

        public static final int fv_action_pressed_speak = 0x7f0d00b7;

        public static final int fv_action_qqface = 0x7f0d00b8;

        public static final int fv_action_send_dismess = 0x7f0d00b9;

        public static final int fv_action_send_emotion = 0x7f0d00ba;

        public static final int fv_action_talk_btbackrecord = 0x7f0d00bb;

        public static final int fv_action_talk_dismess = 0x7f0d00bc;

        public static final int fv_action_talk_nosuport_sco = 0x7f0d00bd;

        public static final int fv_action_talk_popmenu_copy = 0x7f0d00be;

        public static final int fv_action_talk_popmenu_delete = 0x7f0d00bf;

        public static final int fv_action_talk_popmenu_sendonce_more = 0x7f0d00c0;

        public static final int fv_action_talk_sco_unable = 0x7f0d00c1;

        public static final int fv_action_talk_send_noopen = 0x7f0d00c2;

        public static final int fv_action_talk_tolong = 0x7f0d00c3;

        public static final int fv_action_talk_touchtomore = 0x7f0d00c4;

        public static final int fv_action_text_packup = 0x7f0d00c5;

        public static final int fv_action_text_show = 0x7f0d00c6;

        public static final int fv_action_text_toomore = 0x7f0d00c7;
        public static final int fv_action_useface = 0x7f0d00c8;
        public static final int fv_control_action_circle = 0x7f0d00c9;
        public static final int fv_control_action_kidmusic = 0x7f0d00ca;

        public static final int fv_control_action_random = 0x7f0d00cb;
        public static final int fv_control_action_single = 0x7f0d00cc;

        public static final int fv_control_action_sinology = 0x7f0d00cd;

        public static final int fv_control_action_stroy = 0x7f0d00ce;

        public static final int fv_mvandlight_action_tips = 0x7f0d00cf;

        public static final int fv_mvandlight_action_tips_up = 0x7f0d00d0;

        public static final int gift_activity_buy_content = 0x7f0d00d1;

        public static final int gift_activity_content = 0x7f0d00d2;

        public static final int gift_activity_title = 0x7f0d00d3;

        public static final int gift_imgUrl = 0x7f0d00d4;
        public static final int gift_target_url = 0x7f0d00d5;

        public static final int grow_lock_about = 0x7f0d00d6;
        public static final int grow_lock_btn = 0x7f0d00d7;
        public static final int grow_lock_exper = 0x7f0d00d8;
        public static final int grow_lock_have = 0x7f0d00d9;
        public static final int grow_lock_info = 0x7f0d00da;
        public static final int grow_lock_mini_about = 0x7f0d00db;
        public static final int grow_lock_pkg = 0x7f0d00dc;
        public static final int grow_lock_title = 0x7f0d00dd;
        public static final int grow_unlock_all = 0x7f0d00de;
        public static final int grow_up_check_reward = 0x7f0d00df;

        public static final int grow_up_had_learned = 0x7f0d00e0;
        public static final int grow_up_no_content_txt = 0x7f0d00e1;
        public static final int grow_up_reward_tip = 0x7f0d00e2;
        public static final int grow_up_used_time = 0x7f0d00e3;
        public static final int grow_up_used_time_tip = 0x7f0d00e4;

        public static final int hard_error = 0x7f0d00e5;
        public static final int hard_noexist = 0x7f0d00e6;
        public static final int have_no_songlist = 0x7f0d00e7;
        public static final int hello_world = 0x7f0d00e8;
        public static final int hide_login = 0x7f0d00e9;
        public static final int http_fail = 0x7f0d00ea;
        public static final int http_null = 0x7f0d00eb;
        public static final int img_dir = 0x7f0d00ec;
        public static final int info_perfect = 0x7f0d00ed;
        public static final int input_text_limit = 0x7f0d00ee;
        public static final int join_network_add_button_text = 0x7f0d00ef;
        public static final int join_network_default_text = 0x7f0d00f0;
        public static final int join_network_passwork_default_text = 0x7f0d00f1;

        public static final int join_network_passwork_title = 0x7f0d00f2;

        public static final int join_network_success_device_next_step_text = 0x7f0d00f3;

        public static final int join_network_success_device_title = 0x7f0d00f4;
        public static final int join_network_success_device_user_defualt_text = 0x7f0d00f5;
        public static final int join_network_success_device_user_title = 0x7f0d00f6;
        public static final int join_network_success_head_portrait_defalut_name_1 = 0x7f0d00f7;
        public static final int join_network_success_head_portrait_defalut_name_2 = 0x7f0d00f8;
        public static final int join_network_test_device_name = 0x7f0d00f9;
        public static final int join_network_text_about = 0x7f0d00fa;
        public static final int join_network_title = 0x7f0d00fb;
        public static final int know_miniq = 0x7f0d00fc;
        public static final int language_guoyu = 0x7f0d00fd;
        public static final int language_hanyu = 0x7f0d00fe;
        public static final int language_riyu = 0x7f0d00ff;
        public static final int language_taiyu = 0x7f0d0100;
        public static final int language_yingyu = 0x7f0d0101;
        public static final int language_yueyu = 0x7f0d0102;
        public static final int level_imgUrl = 0x7f0d0103;
        public static final int levelup_share_content = 0x7f0d0104;
        public static final int like_msg = 0x7f0d0105;
        public static final int like_num = 0x7f0d0106;
        public static final int listen_tab_title_albums = 0x7f0d0107;
        public static final int listen_tab_title_download = 0x7f0d0108;
        public static final int listen_tab_title_like = 0x7f0d0109;
        public static final int listen_tab_title_mini_garbelia = 0x7f0d010a;
        public static final int listen_tab_title_recently = 0x7f0d010b;
        public static final int listen_tab_title_sinology = 0x7f0d010c;
        public static final int listen_tab_title_song = 0x7f0d010d;
        public static final int listen_tab_title_story = 0x7f0d010e;
        public static final int locale_en = 0x7f0d010f;
        public static final int locale_zh = 0x7f0d0110;
        public static final int lock_famil_btn_txt = 0x7f0d0111;
    }
}

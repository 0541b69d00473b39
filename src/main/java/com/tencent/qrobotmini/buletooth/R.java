package com.tencent.qrobotmini.buletooth;

public final class R {
    public static final class style {
        public static final int ActicityDialogStyle=0x7f070004;
        public static final int Animations=0x7f070005;
        public static final int Animations_PopDownMenu=0x7f070006;
        public static final int Animations_PopDownMenu_Center=0x7f070007;
        public static final int Animations_PopDownMenu_Left=0x7f070008;
        public static final int Animations_PopDownMenu_Reflect=0x7f070009;
        public static final int Animations_PopDownMenu_Right=0x7f07000a;
        public static final int Animations_PopUpMenu=0x7f07000b;
        public static final int Animations_PopUpMenu_Center=0x7f07000c;
        public static final int Animations_PopUpMenu_Left=0x7f07000d;
        public static final int Animations_PopUpMenu_Reflect=0x7f07000e;
        public static final int Animations_PopUpMenu_Right=0x7f07000f;
        public static final int AppBaseTheme=0x7f070002;
        public static final int AppTheme=0x7f070010;
        public static final int CustomCheckboxTheme=0x7f070013;
        public static final int CustomTheme=0x7f070000;
        public static final int DialogTheme=0x7f070003;
        public static final int LoginTheme=0x7f070001;
        public static final int MiniQQMusicPanelStyle=0x7f070015;
        public static final int NotificationText=0x7f070016;
        public static final int NotificationTitle=0x7f070017;
        public static final int SpinnerTheme=0x7f070018;
        public static final int TencentOpenHorizontalProgressBarStyle=0x7f070019;
        public static final int TransparentNoTitle=0x7f07001a;
        public static final int activity_album_info_cover=0x7f07001b;
        public static final int big_black_text=0x7f07001c;
        public static final int btn_guide=0x7f07001d;
        public static final int btn_normal=0x7f07001e;
        public static final int btn_red=0x7f07001f;
        public static final int btn_small_normal=0x7f070020;
        public static final int btn_small_red=0x7f070021;
        public static final int btn_small_white=0x7f070022;
        public static final int btn_white=0x7f070023;
        public static final int chat_content_date_style=0x7f070024;
        public static final int chat_text_date_style=0x7f070025;
        public static final int chat_text_name_style=0x7f070026;
        public static final int check_all_reward=0x7f070027;
        public static final int dialog_style=0x7f070028;
        public static final int dialog_text=0x7f070029;
        public static final int index_play_btn=0x7f07002c;
        public static final int index_type_text=0x7f07002d;
        public static final int main_next_button_style=0x7f07002e;
        public static final int main_pause_button_style=0x7f07002f;
        public static final int main_play_button_style=0x7f070030;
        public static final int main_pre_button_style=0x7f070031;
        public static final int music_play_current_time=0x7f070032;
        public static final int music_play_like=0x7f070033;
        public static final int music_play_more=0x7f070034;
        public static final int music_play_total_time=0x7f070035;
        public static final int music_sub_info=0x7f070036;
        public static final int music_title=0x7f070037;
        public static final int noti_sub_text=0x7f070038;
        public static final int paire_dialog_theme=0x7f07003b;
        public static final int public_aid_title=0x7f07003c;
        public static final int public_big_aid_title=0x7f07003d;
        
        public static final int public_bold_title=0x7f07003e;
        public static final int public_middle_aid_title=0x7f07003f;
        public static final int public_sub_title=0x7f070040;
        public static final int public_title=0x7f070041;
        public static final int record_cover_text=0x7f070042;
        public static final int search_dialog_theme=0x7f070043;
        public static final int set_about_miniq_text=0x7f070044;
        public static final int set_info_txt=0x7f070045;
        public static final int set_table_title=0x7f070046;
        public static final int set_title=0x7f070047;
        public static final int slide_checkbox=0x7f070052;
        public static final int songs_list_text=0x7f070054;
        public static final int tab_bar_text=0x7f070055;
        public static final int title_bar_add_button=0x7f070056;
        public static final int title_bar_del_button=0x7f070057;
        public static final int title_bar_music_list_button=0x7f070058;
        public static final int title_bar_play_button=0x7f070059;
        public static final int title_bar_playing_button=0x7f07005a;
        public static final int title_bar_random_button=0x7f07005b;
        public static final int title_bar_search_button=0x7f07005c;
        public static final int title_bar_set_button=0x7f07005d;
        public static final int title_bar_single_button=0x7f07005e;
        public static final int title_bar_text=0x7f07005f;
        public static final int title_bar_turn_button=0x7f070060;
        public static final int title_bar_volume_button=0x7f070061;
    }

    public static final class styleable {
        public static final int[] CircleImageView = {
            0x7f010000, 0x7f010001
        };
         
        public static final int CircleImageView_border_color=1;
         
        public static final int CircleImageView_border_width=0;
    };

    public static final class string {
        public static final int TEXT_MAGIC_Names=0x7f0d0000;
      
        public static final int about_share=0x7f0d0001;
        
        public static final int action_miniq_name=0x7f0d0002;
        
        public static final int action_settings=0x7f0d0003;
        public static final int activity_setting_feedback_hint_content=0x7f0d0004;
        public static final int activity_setting_feedback_hint_title=0x7f0d0005;
        public static final int activity_setting_feedback_msg=0x7f0d0006;
        public static final int add_to_cover=0x7f0d0008;
        public static final int added_to_download;
        
        public static final int album_all_download=0x7f0d000a;
        public static final int album_collect;
        public static final int album_count;
        public static final int album_download;
        public static final int album_home_ranking;
        public static final int album_info;
        public static final int album_name;
        public static final int album_play_random=0x7f0d0011;
        public static final int album_summry;
        public static final int all_reward_album_str;
        public static final int all_reward_head;
        public static final int all_reward_level;
        public static final int all_reward_lock;
        public static final int all_reward_title;
        public static final int all_reward_unlock;
        public static final int already_add_to_favorite;
        public static final int already_add_to_songlist_pattern;
        public static final int already_del_from_favorite;
        public static final int already_del_from_songlist_pattern;
        public static final int already_del_songlist;
        public static final int already_has_same_songlist;
        public static final int app_enter=0x7f0d0020;
        public static final int app_levelup_text;
        public static final int app_name;
        public static final int application_introduction;
        
        public static final int audio_service_action=0x7f0d0026;
        
        public static final int auto_audio_change=0x7f0d0027;
        
        public static final int auto_audio_start=0x7f0d0028;
        
        public static final int auto_audio_tips=0x7f0d0029;
        
        public static final int baby_birthday=0x7f0d002b;
        
        public static final int baby_sex=0x7f0d002c;
        
        public static final int bind_qq=0x7f0d002d;
        
        public static final int bluetooth_to_miniq;
        public static final int btn_list_manage_del=0x7f0d002f;
        public static final int cancel;
        public static final int cancel_account=0x7f0d0031;
        public static final int cant_add;
        public static final int category_album;
        public static final int category_all;
        public static final int category_childsongs;
        public static final int category_other=0x7f0d0036;
        public static final int category_sinologies;
        public static final int category_stories;
        public static final int change_language=0x7f0d0039;
        public static final int change_miniq_name=0x7f0d003a;
        public static final int change_version_text=0x7f0d003b;
        
        public static final int chat_page=0x7f0d003c;
        public static final int check_new_version=0x7f0d003e;
        public static final int child_song;
        public static final int click_to_continue;
        
        public static final int collect_to_songlist=0x7f0d0043;
        
        public static final int comm_service_action=0x7f0d0044;
        public static final int common_email;
        public static final int connect_btn=0x7f0d0047;
        public static final int connect_buletooth_unable;
        public static final int connect_device_querying;
        public static final int connect_miniq=0x7f0d004a;
        public static final int connect_miniq_discover=0x7f0d004b;
        public static final int connect_miniq_failed=0x7f0d004c;
        public static final int connect_miniq_help=0x7f0d004d;
        public static final int connect_miniq_nodiscover=0x7f0d004e;
        public static final int connect_miniq_noinfoabout=0x7f0d004f;
        public static final int connect_miniq_noinfoback;
        public static final int connect_miniq_over;
        public static final int connect_miniq_paircompleted=0x7f0d0052;
        public static final int connect_miniq_step1=0x7f0d0053;
        public static final int connect_miniq_step2=0x7f0d0054;
        public static final int connect_miniq_success=0x7f0d0055;
        public static final int connect_miniq_tips=0x7f0d0056;
        public static final int connect_miniq_tosettings;
        public static final int connect_music_server=0x7f0d0058;
        public static final int connect_no_miniq=0x7f0d0059;
        public static final int connect_no_settings;
        public static final int connect_nobuletooth_tips;
        public static final int connect_garbelia;
        public static final int connect_restarted;
        public static final int connect_tips=0x7f0d005e;
        public static final int connect_to_miniq;
        public static final int connect_to_miniq_failed=0x7f0d0060;
        
        public static final int connect_to_witch_miniq=0x7f0d0061;
        
        public static final int connecting=0x7f0d0062;
        public static final int content_description=0x7f0d0063;
        public static final int del_cache;
        public static final int del_chat_record;
        public static final int del_choose=0x7f0d0069;
        
        public static final int dialog_complete_with_progress;
        public static final int dialog_downloading_with_progress;
        public static final int dialog_message_1;
        public static final int dialog_message_2;
        public static final int dialog_pause_with_progress;
        
        public static final int dialog_tip_title;
        public static final int dialog_wait_with_progress;
        public static final int disconnect_to_miniq;
        public static final int disconnect_to_reconnect;
        public static final int discovering=0x7f0d0078;
        
        public static final int download_all_network;
        public static final int download_error;
        public static final int download_msg;
        public static final int download_num=0x7f0d007c;
        public static final int downloaded;
        public static final int downloading;
        public static final int downlog_set=0x7f0d0080;
        public static final int edit_info_title;
        
        public static final int error_pattern;
        public static final int experience_app;
        public static final int experience_content;
        public static final int experience_title;
        public static final int family_tip=0x7f0d0087;
        public static final int feedback_fail;
        public static final int feedback_fail_notitle;
        public static final int feedback_suc;
        public static final int feedback_text=0x7f0d008b;
        public static final int fun_add_to_custom_albums;
        public static final int fun_add_to_favourite;
        public static final int fun_del_from_custom_albums;
        public static final int fun_del_from_favourite;
        public static final int fun_download;
        
        public static final int fv_action_a2dp_reconnect;
        
        public static final int fv_action_audio_little_long;
        
        public static final int fv_action_audio_process;
        
        public static final int fv_action_audio_reconnect;
        
        public static final int fv_action_audio_too_long=0x7f0d0095;
        
        public static final int fv_action_contentDescription=0x7f0d0096;
        
        public static final int fv_action_diylightface=0x7f0d0097;
        
        public static final int fv_action_diymagicface=0x7f0d0098;
        
        public static final int fv_action_facesend=0x7f0d0099;
        
        public static final int fv_action_fv_chat_light=0x7f0d009a;
        
        public static final int fv_action_hover_speak;
        
        public static final int fv_action_input_text=0x7f0d009c;
        
        public static final int fv_action_leavcontrol_tip;
        
        public static final int fv_action_lightstyle=0x7f0d009e;
        
        public static final int fv_action_magicvoice=0x7f0d009f;
        
        public static final int fv_action_ml_blue;
        
        public static final int fv_action_ml_blueness;
        
        public static final int fv_action_ml_colorful;
        
        public static final int fv_action_ml_default;
        
        public static final int fv_action_ml_green;
        
        public static final int fv_action_ml_none;
        
        public static final int fv_action_ml_orange;
        
        public static final int fv_action_ml_purple;
        
        public static final int fv_action_ml_red;
        
        public static final int fv_action_ml_yellow;
        
        public static final int fv_action_ms_boy;
        
        public static final int fv_action_ms_devil;
        
        public static final int fv_action_ms_echo;
        
        public static final int fv_action_ms_grils;
        
        public static final int fv_action_ms_horror;
        
        public static final int fv_action_ms_man;
        
        public static final int fv_action_ms_normal;
        
        public static final int fv_action_ms_robot=0x7f0d00b1;
        
        public static final int fv_action_ms_storm;
        
        public static final int fv_action_ms_women;
        
        public static final int fv_action_pressed_speak;
        
        public static final int fv_action_qqface=0x7f0d00b8;
        
        public static final int fv_action_send_dismess=0x7f0d00b9;
        
        public static final int fv_action_send_emotion=0x7f0d00ba;
        
        public static final int fv_action_talk_btbackrecord;
        
        public static final int fv_action_talk_dismess;
        
        public static final int fv_action_talk_nosuport_sco;
        
        public static final int fv_action_talk_popmenu_copy;
        
        public static final int fv_action_talk_popmenu_delete;
        
        public static final int fv_action_talk_popmenu_sendonce_more;
        
        public static final int fv_action_talk_sco_unable;
        
        public static final int fv_action_talk_send_noopen=0x7f0d00c2;
        
        public static final int fv_action_talk_tolong;
        
        public static final int fv_action_talk_touchtomore;
        
        public static final int fv_action_text_packup;
        
        public static final int fv_action_text_show;
        
        public static final int fv_action_text_toomore;
        
        public static final int fv_action_useface=0x7f0d00c8;
        
        public static final int fv_control_action_circle=0x7f0d00c9;
        
        public static final int fv_control_action_kidmusic=0x7f0d00ca;
        
        public static final int fv_control_action_random=0x7f0d00cb;
        
        public static final int fv_control_action_single=0x7f0d00cc;
        
        public static final int fv_control_action_sinology=0x7f0d00cd;
        
        public static final int fv_control_action_stroy=0x7f0d00ce;
        
        public static final int fv_mvandlight_action_tips;
        
        public static final int fv_mvandlight_action_tips_up=0x7f0d00d0;
        public static final int gift_activity_buy_content;
        public static final int gift_activity_content;
        public static final int gift_activity_title;
        public static final int gift_imgUrl;
        
        public static final int gift_target_url;
        public static final int grow_lock_about;
        public static final int grow_lock_btn=0x7f0d00d7;
        public static final int grow_lock_exper=0x7f0d00d8;
        public static final int grow_lock_have=0x7f0d00d9;
        public static final int grow_lock_info=0x7f0d00da;
        public static final int grow_lock_mini_about=0x7f0d00db;
        public static final int grow_lock_title;
        public static final int grow_unlock_all=0x7f0d00de;
        public static final int grow_up_check_reward=0x7f0d00df;
        public static final int grow_up_had_learned;
        public static final int grow_up_no_content_txt;
        public static final int grow_up_reward_tip=0x7f0d00e2;
        public static final int grow_up_used_time=0x7f0d00e3;
        public static final int grow_up_used_time_tip=0x7f0d00e4;
        public static final int hard_error;
        public static final int hard_noexist=0x7f0d00e6;
        public static final int have_no_songlist;
        public static final int http_fail=0x7f0d00ea;
        public static final int http_null=0x7f0d00eb;
        public static final int info_perfect=0x7f0d00ed;
        public static final int input_text_limit;
        public static final int know_miniq=0x7f0d00fc;
        public static final int language_guoyu;
        public static final int language_hanyu;
        public static final int language_riyu;
        public static final int language_taiyu;
        public static final int language_yingyu;
        public static final int language_yueyu;
        public static final int level_imgUrl;
        public static final int levelup_share_content;
        public static final int like_msg;
        public static final int like_num=0x7f0d0106;
        public static final int locale_en=0x7f0d010f;
        public static final int locale_zh=0x7f0d0110;
        public static final int lock_famil_btn_txt=0x7f0d0111;
        public static final int lock_famil_info=0x7f0d0112;
        public static final int manage_download=0x7f0d0118;
        public static final int mc_mini_image_text=0x7f0d0119;
        public static final int mc_story_main_btn=0x7f0d011a;
        public static final int mc_story_main_msg=0x7f0d011b;
        public static final int mc_story_main_not_msg=0x7f0d011c;
        public static final int mc_story_setting=0x7f0d011d;
        public static final int mini_qqmusic_app_name=0x7f0d0124;
        public static final int mini_qqmusic_buffering=0x7f0d0125;
        public static final int mini_qqmusic_channel_1_Music=0x7f0d0126;
        public static final int mini_qqmusic_channel_2_Music=0x7f0d0127;
        public static final int mini_qqmusic_channel_favoriteMusic=0x7f0d0128;
        public static final int mini_qqmusic_channel_localMusic=0x7f0d0129;
        public static final int mini_qqmusic_default_tips=0x7f0d012a;
        public static final int mini_qqmusic_favor_list_empty=0x7f0d012b;
        public static final int mini_qqmusic_fetching_list=0x7f0d012c;
        public static final int mini_qqmusic_local_list_empty=0x7f0d012d;
        public static final int mini_qqmusic_net_list_empty=0x7f0d012e;
        public static final int mini_qqmusic_no_sdcard=0x7f0d012f;
        public static final int mini_qqmusic_play_conn_error=0x7f0d0130;
        public static final int mini_qqmusic_play_conn_error_ip_forbiden=0x7f0d0131;
        public static final int mini_qqmusic_play_conn_fake_url_error=0x7f0d0132;
        public static final int mini_qqmusic_play_conn_full_storage=0x7f0d0133;
        public static final int mini_qqmusic_play_conn_timeout=0x7f0d0134;
        public static final int mini_qqmusic_play_error_can_not_play=0x7f0d0135;
        public static final int mini_qqmusic_play_error_unknow=0x7f0d0136;
        public static final int mini_qqmusic_qq_login_fail_tips=0x7f0d0137;
        public static final int mini_qqmusic_qq_login_succ_tips=0x7f0d0138;
        public static final int mini_service_action=0x7f0d0139;
        public static final int miniq_instructions;
        public static final int miniq_new_name_edit_pattern=0x7f0d013b;
        public static final int miniq_new_name_hint=0x7f0d013c;
        public static final int mlogin_my_family=0x7f0d013d;
        public static final int mobile_net_warning;
        public static final int mobile_net_warning_message;
        public static final int music_msg;
        public static final int music_num=0x7f0d0141;
        public static final int my_family_info=0x7f0d0142;
        public static final int my_family_role=0x7f0d0143;
        public static final int my_mail=0x7f0d0144;
        public static final int name_miniq;
        public static final int network_error;
        public static final int network_not_connect_msg;
        public static final int network_unconnect_msg;
        public static final int new_custom_album;
        public static final int next_step;
        public static final int no_content=0x7f0d014b;
        public static final int no_miniq_not_yet=0x7f0d014c;
        public static final int ok;
        
        public static final int open_appstore_download_error;
        
        public static final int open_appstore_download_url_change=0x7f0d0150;
        
        public static final int open_appstore_network_error;
        
        public static final int open_appstore_no_sdcard_error=0x7f0d0152;
        
        public static final int open_appstore_no_space_error;
        
        public static final int open_appstore_sdcard_error=0x7f0d0154;
        
        public static final int open_appstore_wifi_failed;
        
        public static final int open_appstore_write_failed;
        public static final int paired_succuss=0x7f0d0157;
        
        public static final int paired_succuss_qname;
        
        public static final int pattern_select;
        
        public static final int pattern_total;
        public static final int play_queue_list;
        public static final int play_remind=0x7f0d015d;
        public static final int prepare_to_download;
        public static final int quit_check;
        public static final int ranking_title;
        public static final int recently_msg;
        public static final int recently_num=0x7f0d0166;
        public static final int recommend_albums_collect;
        public static final int recommend_albums_count;
        public static final int recommend_albums_title;
        public static final int record_day=0x7f0d016a;
        public static final int record_miniq=0x7f0d016b;
        public static final int record_ranked=0x7f0d016c;
        public static final int record_system_album;
        public static final int record_system_camera;
        public static final int record_wei=0x7f0d016f;
        public static final int return_btn;
        public static final int search_not_result;
        public static final int search_start_result;
        public static final int select_all=0x7f0d0177;
        public static final int select_none_item;
        public static final int send_feedback_btn=0x7f0d017a;
        
        public static final int set_about_miniq_intro=0x7f0d017b;
        public static final int set_about_miniq_sub_text1=0x7f0d017c;
        public static final int set_about_miniq_sub_text2=0x7f0d017d;
        public static final int set_about_miniq_sub_text3=0x7f0d017e;
        public static final int set_about_miniq_sub_text4=0x7f0d017f;
        public static final int set_about_miniq_sub_text5=0x7f0d0180;
        public static final int set_about_miniq_sub_text6=0x7f0d0181;
        public static final int setting_about=0x7f0d0184;
        public static final int setting_about_app;
        public static final int setting_account=0x7f0d0187;
        
        public static final int setting_change_equip=0x7f0d018b;
        
        public static final int setting_change_language_action=0x7f0d018c;
        
        public static final int setting_change_request_action;
        public static final int setting_family;
        public static final int setting_family_info=0x7f0d0196;
        public static final int setting_feedback;
        public static final int setting_index;
        public static final int setting_request_have;
        public static final int setting_universal=0x7f0d01ae;
        public static final int setting_unlock_all;
        public static final int setting_unlock_ok;
        public static final int setting_unlock_tips;
        
        public static final int share_mini_buygifts;
        
        public static final int share_mini_gifts;
        
        public static final int share_mini_gifts_share_succ;
        public static final int share_mini_gifts_tofriends=0x7f0d01b5;
        
        public static final int share_mini_next;
        public static final int share_to_imageUrl_content;
        
        public static final int share_to_qq;
        public static final int share_to_qq_content;
        
        public static final int share_to_qzone;
        public static final int share_to_qzone_content;
        public static final int share_to_targetUrl_buy;
        
        public static final int share_to_targetUrl_content;
        
        public static final int share_to_wx;
        public static final int share_to_wx_content;
        public static final int share_to_wx_timeline;
        public static final int share_to_wx_timeline_content;

        public static final int shared_mini_gifts_levelup_tofriends;
        
        public static final int sinology;
        public static final int skip=0x7f0d01c5;
        public static final int songlist_list_is_null;
        public static final int songlist_name_is_null;
        public static final int songlist_song_num;
        public static final int story;
        public static final int stroy_beused;
        
        public static final int tab_control;
        
        public static final int tab_listen;
        
        public static final int tab_record;
        
        public static final int tab_talk;
        public static final int tele_control_about;
        public static final int tele_control_context=0x7f0d01e6;
        public static final int tele_control_title;
        public static final int time_hours=0x7f0d01e9;
        public static final int tingting_downloads;
        public static final int tingting_favourtes;
        public static final int tingting_recents;
        public static final int tingting_song_list;
        public static final int update_cancel;
        public static final int update_continue=0x7f0d01f0;
        public static final int update_download;
        public static final int update_downloading;
        public static final int update_exitconfirm=0x7f0d01f3;
        public static final int update_install;
        public static final int update_new=0x7f0d01f5;
        public static final int update_noupdateinfo;
        public static final int update_progress;
        public static final int update_title;
        public static final int waiting;
        
        public static final int welcome_miniq;
        
        public static final int wifi_only_tips;
        
        public static final int xlistview_footer_hint_normal;
        public static final int xlistview_footer_hint_ready;
       
        public static final int xlistview_header_hint_loading;
        
        public static final int xlistview_header_hint_normal;
        
        public static final int xlistview_header_hint_ready;
       
        public static final int xlistview_header_last_time=0x7f0d0203;
    }

}

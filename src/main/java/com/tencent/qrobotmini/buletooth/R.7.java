package com.tencent.qrobotmini.buletooth;

/**
 * Resource IDs for colors, attributes, arrays and animations.
 */
public final class R {
	
	public static final class color {
		public static final int a_gray=0x7f080000;
		public static final int activity_album_operating_bg=0x7f08000c;
		public static final int activity_album_title=0x7f08000d;
		public static final int activity_breadcrumb=0x7f08000e;
		public static final int all_reward_lock_green;
		public static final int all_reward_unlock_gray;
		public static final int black_color;
		public static final int bright_blue_light=0x7f080012;
		public static final int bright_foreground_dark=0x7f080013;
		public static final int bright_foreground_light=0x7f080014;
		public static final int btn_normal=0x7f080015;
		public static final int btn_normal_press=0x7f080016;
		public static final int btn_normal_text=0x7f080017;
		public static final int btn_red=0x7f080018;
		public static final int btn_red_press=0x7f080019;
		public static final int btn_red_shape_color=0x7f080082;
		public static final int btn_white=0x7f08001a;
		public static final int btn_white_border=0x7f08001b;
		public static final int btn_white_press=0x7f08001c;
		public static final int btn_white_text;
		public static final int c_333=0x7f080001;
		public static final int c_999=0x7f080002;
		public static final int c_ccc=0x7f080003;
		public static final int c_eee=0x7f080004;
		public static final int c_gray=0x7f080005;
		public static final int c_gray_2=0x7f080006;
		public static final int c_tabbar=0x7f080007;
		public static final int c_tabbar_background=0x7f080008;
		public static final int c_tabbar_line=0x7f080009;
		public static final int c_titlebar_btn_press=0x7f08000a;
		public static final int child_song_text_color=0x7f080022;
		public static final int dialog_blue=0x7f080023;
		public static final int dialog_gray=0x7f080024;
		public static final int download_music_progressbar=0x7f080025;
		public static final int download_music_progressbar_bg=0x7f080026;
		public static final int fragment_list_con=0x7f080027;
		public static final int fragment_list_title=0x7f080028;
		public static final int fv_chat_more_textcolor=0x7f080029;
		public static final int grow_up_bold_text;
		public static final int grow_up_check_reward_normal=0x7f08002b;
		public static final int grow_up_check_reward_press=0x7f08002c;
		public static final int grow_up_check_reward_txt=0x7f08002d;
		public static final int grow_up_childsongs_color;
		public static final int grow_up_level_circle_in;
		public static final int grow_up_no_content_color;
		public static final int grow_up_normal_txt;
		public static final int grow_up_range_one;
		public static final int grow_up_sinology_color;
		public static final int grow_up_story_color;
		public static final int index_bottom_bg=0x7f080038;
		public static final int index_mask=0x7f080039;
		public static final int index_sub_text=0x7f08003a;
		public static final int index_type_text=0x7f08003b;
		public static final int manage_download_dialog=0x7f08003e;
		public static final int mc_story_layout_bg=0x7f08003f;
		public static final int mc_story_subnav_active=0x7f080040;
		public static final int mc_story_subnav_normal=0x7f080041;
		public static final int mini_currPlayList_textColor=0x7f080042;
		public static final int mini_iconItem_textColor=0x7f080043;
		public static final int mini_iconItem_unable_textColor=0x7f080044;
		public static final int mini_time_textColor=0x7f080045;
		public static final int mini_tips_textColor=0x7f080046;
		public static final int music_title_bg=0x7f080048;
		public static final int none=0x7f080049;
		public static final int play_music_seekbar_bg=0x7f08004a;
		public static final int play_music_seekbar_progress=0x7f08004b;
		public static final int public_aid_title=0x7f08004d;
		public static final int public_bg_change=0x7f080083;
		public static final int public_sub_title=0x7f08004e;
		public static final int public_title=0x7f08004f;
		public static final int public_white_background;
		public static final int public_white_background_hover=0x7f080051;
		public static final int public_word_black=0x7f080053;
		public static final int public_word_gray=0x7f080054;
		public static final int public_word_hint=0x7f080055;
		public static final int public_word_msg=0x7f080056;
		public static final int ranking_font_color_gray;
		public static final int ranking_font_color_white;
		public static final int ranking_number_color_gray;
		public static final int ranking_number_color_orange;
		public static final int ranking_number_color_red;
		public static final int ranking_number_color_yellow;
		public static final int record_text=0x7f08005e;
		public static final int red;
		public static final int remote_webview_bg=0x7f080060;
		public static final int search_color_bg=0x7f080062;
		public static final int search_selector_bg=0x7f080063;
		public static final int search_selector_transparent=0x7f080064;
		public static final int set_background_hover=0x7f080065;
		public static final int set_bg_color=0x7f08008a;
		public static final int set_info_txt=0x7f080066;
		public static final int set_table_background=0x7f080067;
		public static final int set_table_background_pressed=0x7f080068;
		public static final int set_table_txt=0x7f080069;
		public static final int set_table_txt_pressed=0x7f08006a;
		public static final int set_title=0x7f08006b;
		public static final int set_title_pressed=0x7f08006c;
		public static final int setting_table_color=0x7f08008b;
		public static final int setting_title_color=0x7f08008c;
		public static final int sinology_text_color=0x7f08006e;
		public static final int split_line_dark=0x7f08006f;
		public static final int split_line_light=0x7f080070;
		public static final int split_vertical_line=0x7f080071;
		public static final int story_text_color=0x7f080072;
		public static final int tab_bar=0x7f080073;
		public static final int tab_bar_bg;
		public static final int tab_bar_bg_press=0x7f080075;
		public static final int tab_bar_tingting_bg;
		public static final int tab_bar_tingting_color=0x7f08008d;
		public static final int title_bar_button_bg_press=0x7f080077;
		public static final int title_bar_text=0x7f08000b;
		public static final int title_text_selector=0x7f08008e;
		public static final int transparent=0x7f080078;
		public static final int transwhite_color=0x7f080079;
		public static final int volumn_seekbar_activity=0x7f08007b;
		public static final int volumn_seekbar_bg=0x7f08007c;
		public static final int volumn_seekbar_progress=0x7f08007d;
		public static final int white_color=0x7f08007e;

		static {
			all_reward_lock_green=0x7f08000f;
			all_reward_unlock_gray=0x7f080010;
			black_color=0x7f080011;
			btn_white_text=0x7f08001d;
			grow_up_bold_text=0x7f08002a;
			grow_up_childsongs_color=0x7f08002e;
			grow_up_level_circle_in=0x7f08002f;
			grow_up_no_content_color=0x7f080030;
			grow_up_normal_txt=0x7f080031;
			grow_up_range_one=0x7f080032;
			grow_up_sinology_color=0x7f080033;
			grow_up_story_color=0x7f080034;
			public_white_background=0x7f080050;
			ranking_font_color_gray=0x7f080058;
			ranking_font_color_white=0x7f080059;
			ranking_number_color_gray=0x7f08005a;
			ranking_number_color_orange=0x7f08005b;
			ranking_number_color_red=0x7f08005c;
			ranking_number_color_yellow=0x7f08005d;
			red=0x7f08005f;
			tab_bar_bg=0x7f080074;
			tab_bar_tingting_bg=0x7f080076;
		}
	}
	public static final class attr {
		public static final int border_color = 0x7f010001;
		public static final int border_width = 0x7f010000;
	}
	
	public static final class array {
		
		public static final int DEFAULT_FACE_ARRAY;
		public static final int BGSound_Names;
		public static final int BG_Sound_Drawable;
		
		public static final int LIGHT_SCRIPTS;
		public static final int Light_Show_Drawable;
		
		public static final int Magic_Light_Names;
		
		public static final int POP_TIMER_Drawable;
		
		public static final int SOUND_BACKGROUND_FILES;
		
		public static final int POP_VOLUME_Drawable;
		
		public static final int TEXT_Sound_Names;
		
		public static final int QQ_FACE_NAME;
		public static final int QQ_Face_Drawble;
		
		public static final int Voice_Names;
		public static final int Voice_Show_Drawable;
		public static final int gender;
		public static final int roles;

		public static final int FACE_0x000=0x7f090003;
		public static final int FACE_0x001=0x7f090004;
		public static final int FACE_0x002=0x7f090005;
		public static final int FACE_0x003=0x7f090006;
		public static final int FACE_0x004=0x7f090007;
		public static final int FACE_0x005=0x7f090008;
		public static final int FACE_0x006=0x7f090009;
		public static final int FACE_0x007=0x7f09000a;
		public static final int FACE_0x008=0x7f09000b;
		public static final int FACE_0x009=0x7f09000c;
		public static final int FACE_0x010=0x7f09000d;
		public static final int FACE_0x011=0x7f09000e;
		public static final int FACE_0x012=0x7f09000f;
		public static final int FACE_0x013=0x7f090010;
		public static final int FACE_0x014=0x7f090011;
		public static final int FACE_0x015=0x7f090012;
		public static final int FACE_0x016=0x7f090013;
		public static final int FACE_0x017=0x7f090014;
		public static final int FACE_0x018=0x7f090015;
		public static final int FACE_0x019=0x7f090016;
		public static final int FACE_0x020=0x7f090017;
		public static final int FACE_0x021=0x7f090018;
		public static final int FACE_0x022=0x7f090019;
		public static final int FACE_0x023=0x7f09001a;
		public static final int FACE_0x024=0x7f09001b;
		public static final int FACE_0x025=0x7f09001c;
		public static final int FACE_0x026=0x7f09001d;
		public static final int FACE_0x027=0x7f09001e;
		public static final int FACE_0x028=0x7f09001f;
		public static final int FACE_0x029=0x7f090020;
		public static final int FACE_0x030=0x7f090021;
		public static final int FACE_0x031=0x7f090022;
		public static final int FACE_0x032=0x7f090023;
		public static final int FACE_0x033=0x7f090024;
		public static final int FACE_0x034=0x7f090025;
		public static final int FACE_0x035=0x7f090026;
		public static final int FACE_0x036=0x7f090027;
		public static final int FACE_0x037=0x7f090028;
		public static final int FACE_0x038=0x7f090029;
		public static final int FACE_0x039=0x7f09002a;
		public static final int FACE_0x040=0x7f09002b;
		public static final int FACE_0x041=0x7f09002c;
		public static final int FACE_0x042=0x7f09002d;
		public static final int FACE_0x043=0x7f09002e;
		public static final int FACE_0x044=0x7f09002f;
		public static final int FACE_0x045=0x7f090030;
		public static final int FACE_0x046=0x7f090031;
		public static final int FACE_0x047=0x7f090032;
		public static final int FACE_0x048=0x7f090033;
		public static final int FACE_0x049=0x7f090034;
		public static final int FACE_0x050=0x7f090035;
		public static final int FACE_0x051=0x7f090036;
		public static final int FACE_0x052=0x7f090037;
		public static final int FACE_0x053=0x7f090038;
		public static final int FACE_0x054=0x7f090039;
		public static final int FACE_0x055=0x7f09003a;
		public static final int FACE_0x056=0x7f09003b;
		public static final int FACE_0x057=0x7f09003c;
		public static final int FACE_0x058=0x7f09003d;
		public static final int FACE_0x059=0x7f09003e;
		public static final int FACE_0x060=0x7f09003f;
		public static final int FACE_0x061=0x7f090040;
		public static final int FACE_0x062=0x7f090041;
		public static final int FACE_0x063=0x7f090042;
		public static final int FACE_0x064=0x7f090043;
		public static final int FACE_0x065=0x7f090044;
		public static final int FACE_0x066=0x7f090045;
		public static final int FACE_0x067=0x7f090046;
		public static final int FACE_0x068=0x7f090047;
		public static final int FACE_0x069=0x7f090048;
		public static final int FACE_0x070=0x7f090049;
		public static final int FACE_0x071=0x7f09004a;
		public static final int FACE_0x072=0x7f09004b;
		public static final int FACE_0x073=0x7f09004c;
		public static final int FACE_0x074=0x7f09004d;
		public static final int FACE_0x075=0x7f09004e;
		public static final int FACE_0x076=0x7f09004f;
		public static final int FACE_0x077=0x7f090050;
		public static final int FACE_0x078=0x7f090051;
		public static final int FACE_0x079=0x7f090052;
		public static final int FACE_0x080=0x7f090053;
		public static final int FACE_0x081=0x7f090054;
		public static final int FACE_0x082=0x7f090055;
		public static final int FACE_0x083=0x7f090056;
		public static final int FACE_0x084=0x7f090057;
		public static final int FACE_0x085=0x7f090058;
		public static final int FACE_0x086=0x7f090059;
		public static final int FACE_0x087=0x7f09005a;
		public static final int FACE_0x088=0x7f09005b;
		public static final int FACE_0x089=0x7f09005c;
		public static final int FACE_0x090=0x7f09005d;
		public static final int FACE_0x091=0x7f09005e;
		public static final int FACE_0x092=0x7f09005f;
		public static final int FACE_0x093=0x7f090060;
		public static final int FACE_0x094=0x7f090061;
		public static final int FACE_0x095=0x7f090062;
		public static final int FACE_0x096=0x7f090063;
		public static final int FACE_0x097=0x7f090064;
		public static final int FACE_0x098=0x7f090065;
		public static final int FACE_0x099=0x7f090066;
		public static final int FACE_0x100=0x7f090067;
		public static final int FACE_0x101=0x7f090068;
		public static final int FACE_0x102=0x7f090069;
		public static final int FACE_0x103=0x7f09006a;
		public static final int FACE_0x104=0x7f09006b;

		static {
			BGSound_Names=0x7f090000;
			BG_Sound_Drawable=0x7f090001;
			DEFAULT_FACE_ARRAY=0x7f090002;
			LIGHT_SCRIPTS=0x7f09006c;
			Light_Show_Drawable=0x7f09006d;
			Magic_Light_Names=0x7f09006e;
			POP_TIMER_Drawable=0x7f09006f;
			POP_VOLUME_Drawable=0x7f090070;
			QQ_FACE_NAME=0x7f090071;
			QQ_Face_Drawble=0x7f090072;
			SOUND_BACKGROUND_FILES=0x7f090073;
			TEXT_Sound_Names=0x7f090074;
			Voice_Names=0x7f090075;
			Voice_Show_Drawable=0x7f090076;
			gender=0x7f090077;
			roles=0x7f090078;
		}
	}
	
	public static final class anim {
		public static final int fv_pop_disappear=0x7f040000;
		public static final int fv_pop_grow_from_bottom=0x7f040001;
		public static final int fv_pop_grow_from_bottomleft_to_topright=0x7f040002;
		public static final int fv_pop_grow_from_bottomright_to_topleft=0x7f040003;
		public static final int fv_pop_grow_from_top=0x7f040004;
		public static final int fv_pop_grow_from_topleft_to_bottomright=0x7f040005;
		public static final int fv_pop_grow_from_topright_to_bottomleft=0x7f040006;
		public static final int fv_pop_pump_bottom=0x7f040007;
		public static final int fv_pop_pump_top=0x7f040008;
		public static final int fv_pop_shrink_from_bottom=0x7f040009;
		public static final int fv_pop_shrink_from_bottomleft_to_topright=0x7f04000a;
		public static final int fv_pop_shrink_from_bottomright_to_topleft=0x7f04000b;
		public static final int fv_pop_shrink_from_top=0x7f04000c;
		public static final int fv_pop_shrink_from_topleft_to_bottomright=0x7f04000d;
		public static final int fv_pop_shrink_from_topright_to_bottomleft=0x7f04000e;
		public static final int mini_qqmusic_accelerate_interpolator=0x7f04000f;
		public static final int mini_qqmusic_album_replace=0x7f040010;
		public static final int mini_qqmusic_channelview_enter=0x7f040011;
		public static final int mini_qqmusic_channelview_exit=0x7f040012;
		public static final int mini_qqmusic_loading=0x7f040013;
		public static final int volume_anim;

		static {
			volume_anim=0x7f040016;
		}
	}

}

/*
 * Maps drawable names to int identifiers held as public static final fields, with no methods.
 * Values are distinct and rise in declaration order, counting each blank final at the place it is
 * declared, with gaps where no field here takes a number. Fields given an initializer are
 * compile-time constants that other classes copy in when compiled, so changing one here reaches
 * only code compiled again. The thirteen declared without one get their values in the static block
 * and are read from this class at run time.
 */
package unnamed;

public final class DrawableIds {
    /**
     * Lowest value in the class; every field below it is larger.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_voice_search_api_material = 2131230760;
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    public static final int abc_star_black_48dp = 2131230790;
    public static final int abc_star_half_black_48dp = 2131230791;
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_text_select_handle_left_mtrl = 2131230797;
    public static final int abc_text_select_handle_middle_mtrl = 2131230798;
    public static final int abc_text_select_handle_right_mtrl = 2131230799;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;
    /**
     * Set to 2131230812 in the static block, between abc_vector_test at 2131230805 and
     * avd_hide_password at 2131230813, so 2131230806 through 2131230811 go unused here.
     */
    public static final int app_logo;
    public static final int avd_hide_password = 2131230813;
    public static final int avd_show_password = 2131230814;
    /**
     * 2131230821 follows avd_show_password at 2131230814, leaving the six numbers 2131230815
     * through 2131230820 unused.
     */
    public static final int bg_btn_c14 = 2131230821;
    public static final int bg_btn_c14_alpha_10 = 2131230822;
    public static final int bg_btn_c14_alpha_30_selector = 2131230823;
    public static final int bg_btn_c14_alpha_black_10 = 2131230824;
    public static final int bg_btn_c14_c9_enable = 2131230825;
    public static final int bg_btn_c14_selector = 2131230826;
    public static final int bg_btn_c15_alpha16_6 = 2131230827;
    public static final int bg_btn_c15_alpha_6 = 2131230828;
    public static final int bg_btn_c15_alpha_6_selector = 2131230829;
    public static final int bg_btn_c7_with_stroke_white = 2131230830;
    public static final int bg_btn_c9 = 2131230831;
    /**
     * 2131230835 follows bg_btn_c9 at 2131230831, leaving three numbers unused; bg_c9 next skips
     * 2131230836.
     */
    public static final int bg_btn_invitation_selector = 2131230835;
    public static final int bg_c9 = 2131230837;
    public static final int bg_common_item_press = 2131230838;
    public static final int bg_edit_text = 2131230839;
    public static final int bg_edit_text_error_corner6 = 2131230840;
    public static final int bg_edit_text_focus = 2131230841;
    public static final int bg_error_edit_text = 2131230842;
    /**
     * 2131230844 follows 2131230842, skipping 2131230843.
     */
    public static final int bg_group_icon_c7 = 2131230844;
    public static final int bg_group_icon_c9 = 2131230845;
    /**
     * Set to 2131230846 in the static block, one above bg_group_icon_c9, and
     * bg_invite_btn_selector then skips 2131230847 and 2131230848.
     */
    public static final int bg_indicator;
    public static final int bg_invite_btn_selector = 2131230849;
    /**
     * 2131230859 follows 2131230849, leaving nine numbers unused.
     */
    public static final int bg_new_message = 2131230859;
    public static final int bg_panel_common = 2131230860;
    /**
     * 2131230874 follows bg_panel_common at 2131230860, leaving thirteen numbers unused.
     */
    public static final int bg_scan_qrcode = 2131230874;
    public static final int bg_share_icon = 2131230875;
    public static final int bg_tag_c8_with_storke_black = 2131230876;
    public static final int bg_translate_with_stroke_black = 2131230877;
    /**
     * 2131230897 follows 2131230877, leaving nineteen numbers unused.
     */
    public static final int brvah_sample_footer_loading = 2131230897;
    public static final int brvah_sample_footer_loading_progress = 2131230898;
    /**
     * 2131230902 follows 2131230898, leaving three numbers unused.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230902;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230903;
    public static final int btn_checkbox_unchecked_mtrl = 2131230904;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230905;
    public static final int btn_radio_off_mtrl = 2131230906;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230907;
    public static final int btn_radio_on_mtrl = 2131230908;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230909;
    public static final int c10_corner2_bg = 2131230910;
    public static final int c10_corner4_stroke_bg = 2131230911;
    public static final int c10_corner6_bg = 2131230912;
    public static final int c10_corner6_bottom = 2131230913;
    public static final int c10_corner6_top = 2131230914;
    public static final int c11_dotted_line = 2131230915;
    public static final int c14_corner6_bg = 2131230916;
    public static final int c15_corner4_bg = 2131230917;
    public static final int c1_stroke_corner6_bg = 2131230918;
    public static final int c7_corner16_bg = 2131230919;
    public static final int c7_oval_bg = 2131230920;
    public static final int c8_corner6_bg = 2131230921;
    public static final int c9_oval_bg = 2131230922;
    /**
     * 2131230948 follows c9_oval_bg at 2131230922, leaving twenty-five numbers unused.
     */
    public static final int chat_bg_blue = 2131230948;
    public static final int chat_bg_blue_end = 2131230949;
    public static final int chat_bg_blue_mid = 2131230950;
    public static final int chat_bg_end_selector = 2131230951;
    public static final int chat_bg_gray = 2131230952;
    public static final int chat_bg_mid_selector = 2131230953;
    public static final int chat_bg_selector = 2131230954;
    public static final int chat_bg_white = 2131230955;
    public static final int chat_bg_white_end = 2131230956;
    public static final int chat_bg_white_mid = 2131230957;
    /**
     * 2131230959 follows 2131230957, skipping one; chat_crown then skips two and chat_list
     * thirteen.
     */
    public static final int chat_channels_fuhao = 2131230959;
    public static final int chat_crown = 2131230962;
    public static final int chat_list = 2131230976;
    public static final int chat_loading_pic = 2131230977;
    public static final int chat_member_list = 2131230978;
    public static final int chat_message_send_failure = 2131230979;
    /**
     * 2131230984 follows chat_message_send_failure at 2131230979, leaving four numbers unused.
     */
    public static final int chat_new_message_tip = 2131230984;
    /**
     * This field has no initializer and gets its value in the static block. That makes it a
     * runtime constant: readers load it when the class initializes instead of inlining it, and it
     * cannot be used as a switch case label. Its value, 2131230988, still falls between 2131230984
     * and 2131231008, so the ascending order holds.
     */
    public static final int chat_notice;
    /**
     * 2131231008 follows chat_notice at 2131230988, which leaves 19 numbers unused.
     */
    public static final int chat_video_details_pause = 2131231008;
    public static final int chat_video_details_play = 2131231009;
    /**
     * 2131231012 follows 2131231009, skipping two numbers.
     */
    public static final int chat_video_thumbnail_play = 2131231012;
    public static final int chat_videopic_details_close = 2131231013;
    public static final int chat_videopic_details_download = 2131231014;
    /**
     * 2131231016 skips 2131231015, and combine_share below skips 2131231018.
     */
    public static final int chat_videopic_details_play_big = 2131231016;
    public static final int chat_videopic_details_share = 2131231017;
    public static final int combine_share = 2131231019;
    public static final int common_bg_btn_selector = 2131231020;
    public static final int common_checkbox_selected = 2131231021;
    public static final int common_checkbox_selector = 2131231022;
    public static final int common_checkbox_unselected = 2131231023;
    /**
     * 2131231027 follows 2131231023, leaving three numbers unused.
     */
    public static final int common_edit = 2131231027;
    public static final int common_edit_cursor = 2131231028;
    public static final int common_edit_white = 2131231029;
    public static final int common_fh = 2131231030;
    public static final int common_jinghao = 2131231031;
    public static final int common_list_more = 2131231032;
    public static final int common_member_none = 2131231033;
    /**
     * 2131231035 skips 2131231034.
     */
    public static final int common_open = 2131231035;
    public static final int common_posts = 2131231036;
    public static final int common_radio_selected = 2131231037;
    public static final int common_radio_selector = 2131231038;
    public static final int common_radio_unselected = 2131231039;
    public static final int common_searchbox_close = 2131231040;
    /**
     * Set to 2131231041 in the static block, which fills the step between common_searchbox_close
     * at 2131231040 and common_select_blank at 2131231042 with no gap.
     */
    public static final int common_select;
    public static final int common_select_blank = 2131231042;
    public static final int common_switch_off = 2131231043;
    public static final int common_switch_on = 2131231044;
    public static final int common_titlebar_back_black = 2131231045;
    public static final int common_titlebar_back_black_on = 2131231046;
    public static final int common_titlebar_back_black_selector = 2131231047;
    public static final int common_titlebar_back_white = 2131231048;
    public static final int common_titlebar_back_white_shadow = 2131231049;
    public static final int common_titlebar_close_black = 2131231050;
    public static final int common_titlebar_close_white = 2131231051;
    /**
     * 2131231053 skips 2131231052.
     */
    public static final int common_voice = 2131231053;
    /**
     * Set to 2131231055 in the static block, between common_voice at 2131231053 and
     * cpv_preset_checked at 2131231056.
     */
    public static final int cpv_alpha;
    public static final int cpv_preset_checked = 2131231056;
    /**
     * 2131231062 follows 2131231056, leaving five numbers unused.
     */
    public static final int design_fab_background = 2131231062;
    public static final int design_ic_visibility = 2131231063;
    public static final int design_ic_visibility_off = 2131231064;
    public static final int design_password_eye = 2131231065;
    public static final int design_snackbar_background = 2131231066;
    /**
     * 2131231075 follows design_snackbar_background at 2131231066, leaving eight numbers unused.
     */
    public static final int dot_online = 2131231075;
    public static final int dot_online_member = 2131231076;
    public static final int dotted_line = 2131231077;
    /**
     * 2131231224 follows dotted_line at 2131231077, the widest gap in the class at 146 unused
     * numbers.
     */
    public static final int friends_invitation_error = 2131231224;
    /**
     * 2131231231 follows 2131231224, leaving six numbers unused.
     */
    public static final int group_panel_start_bg = 2131231231;
    public static final int group_setting_channel_add_fenzu = 2131231232;
    public static final int group_setting_channel_addchannel = 2131231233;
    public static final int group_setting_channel_order = 2131231234;
    public static final int group_setting_channel_order_sort = 2131231235;
    public static final int group_setting_member_list_more = 2131231236;
    /**
     * 2131231258 follows 2131231236, leaving twenty-one numbers unused.
     */
    public static final int ic_back = 2131231258;
    public static final int ic_clock_black_24dp = 2131231259;
    public static final int ic_keyboard_black_24dp = 2131231260;
    /**
     * 2131231263 follows 2131231260, skipping two numbers.
     */
    public static final int ic_mtrl_checked_circle = 2131231263;
    public static final int ic_mtrl_chip_checked_black = 2131231264;
    public static final int ic_mtrl_chip_checked_circle = 2131231265;
    public static final int ic_mtrl_chip_close_circle = 2131231266;
    /**
     * Set to 2131231268 in the static block, one past a skipped 2131231267; indicator_normal takes
     * the next number, 2131231269.
     */
    public static final int indicator_gray;
    public static final int indicator_normal;
    /**
     * 2131231291 follows indicator_normal at 2131231269, leaving twenty-one numbers unused.
     */
    public static final int material_cursor_drawable = 2131231291;
    public static final int material_ic_calendar_black_24dp = 2131231292;
    public static final int material_ic_clear_black_24dp = 2131231293;
    public static final int material_ic_edit_black_24dp = 2131231294;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231295;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231296;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231297;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231298;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231299;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231300;
    /**
     * 2131231310 follows 2131231300, leaving nine numbers unused.
     */
    public static final int mtrl_dialog_background = 2131231310;
    public static final int mtrl_dropdown_arrow = 2131231311;
    public static final int mtrl_ic_arrow_drop_down = 2131231312;
    public static final int mtrl_ic_arrow_drop_up = 2131231313;
    public static final int mtrl_ic_cancel = 2131231314;
    public static final int mtrl_ic_error = 2131231315;
    public static final int mtrl_navigation_bar_item_background = 2131231316;
    public static final int mtrl_popupmenu_background = 2131231317;
    public static final int mtrl_popupmenu_background_dark = 2131231318;
    public static final int mtrl_tabs_default_indicator = 2131231319;
    public static final int navigation_empty_icon = 2131231320;
    /**
     * Set to 2131231322 in the static block, between navigation_empty_icon at 2131231320 and
     * notification_action_background at 2131231323, so 2131231321 is unused.
     */
    public static final int no_selected_dot;
    public static final int notification_action_background = 2131231323;
    public static final int notification_bg = 2131231324;
    public static final int notification_bg_low = 2131231325;
    public static final int notification_bg_low_normal = 2131231326;
    public static final int notification_bg_low_pressed = 2131231327;
    public static final int notification_bg_normal = 2131231328;
    public static final int notification_bg_normal_pressed = 2131231329;
    public static final int notification_icon_background = 2131231330;
    public static final int notification_template_icon_bg = 2131231331;
    public static final int notification_template_icon_low_bg = 2131231332;
    public static final int notification_tile_bg = 2131231333;
    public static final int notify_panel_notification_icon_bg = 2131231334;
    public static final int permissionx_default_dialog_bg = 2131231335;
    public static final int permissionx_ic_alert = 2131231336;
    public static final int permissionx_ic_install = 2131231337;
    public static final int permissionx_ic_location = 2131231338;
    public static final int permissionx_ic_setting = 2131231339;
    public static final int permissionx_ic_storage = 2131231340;
    /**
     * 2131231356 follows permissionx_ic_storage at 2131231340, leaving fifteen numbers unused.
     */
    public static final int picture_album_bg = 2131231356;
    public static final int picture_anim_progress = 2131231357;
    public static final int picture_audio_placeholder = 2131231358;
    public static final int picture_btn_bottom_selector = 2131231359;
    public static final int picture_btn_left_bottom_selector = 2131231360;
    public static final int picture_btn_left_false = 2131231361;
    public static final int picture_btn_left_true = 2131231362;
    public static final int picture_btn_music_shape = 2131231363;
    public static final int picture_btn_right_bottom_selector = 2131231364;
    public static final int picture_btn_right_false = 2131231365;
    public static final int picture_btn_right_true = 2131231366;
    public static final int picture_check_green = 2131231367;
    public static final int picture_checkbox_num_selector = 2131231368;
    public static final int picture_checkbox_selector = 2131231369;
    public static final int picture_dialog_custom_bg = 2131231370;
    public static final int picture_dialog_shadow = 2131231371;
    public static final int picture_gif_tag = 2131231372;
    public static final int picture_ic_camera = 2131231373;
    public static final int picture_ic_flash_auto = 2131231374;
    public static final int picture_ic_flash_off = 2131231375;
    public static final int picture_ic_flash_on = 2131231376;
    public static final int picture_icon_arrow_down = 2131231377;
    public static final int picture_icon_arrow_up = 2131231378;
    public static final int picture_icon_audio = 2131231379;
    public static final int picture_icon_audio_bg = 2131231380;
    public static final int picture_icon_back = 2131231381;
    public static final int picture_icon_back_arrow = 2131231382;
    public static final int picture_icon_black_delete = 2131231383;
    public static final int picture_icon_blue_org_normal = 2131231384;
    public static final int picture_icon_camera = 2131231385;
    public static final int picture_icon_check = 2131231386;
    public static final int picture_icon_checked = 2131231387;
    public static final int picture_icon_close = 2131231388;
    public static final int picture_icon_data_error = 2131231389;
    public static final int picture_icon_def = 2131231390;
    public static final int picture_icon_def_qq = 2131231391;
    public static final int picture_icon_delete = 2131231392;
    public static final int picture_icon_delete_photo = 2131231393;
    public static final int picture_icon_grey_org_normal = 2131231394;
    public static final int picture_icon_more = 2131231395;
    public static final int picture_icon_no_data = 2131231396;
    public static final int picture_icon_orange_arrow_down = 2131231397;
    public static final int picture_icon_orange_arrow_up = 2131231398;
    public static final int picture_icon_org_normal = 2131231399;
    public static final int picture_icon_org_selected = 2131231400;
    public static final int picture_icon_placeholder = 2131231401;
    public static final int picture_icon_progress = 2131231402;
    public static final int picture_icon_sel = 2131231403;
    public static final int picture_icon_sel_qq = 2131231404;
    public static final int picture_icon_shadow_bg = 2131231405;
    public static final int picture_icon_video = 2131231406;
    public static final int picture_icon_video_play = 2131231407;
    public static final int picture_icon_warning = 2131231408;
    public static final int picture_icon_wechat_check = 2131231409;
    public static final int picture_icon_wechat_down = 2131231410;
    public static final int picture_icon_wechat_up = 2131231411;
    public static final int picture_image_placeholder = 2131231412;
    public static final int picture_item_select_bg = 2131231413;
    public static final int picture_layer_progress = 2131231414;
    public static final int picture_num_oval = 2131231415;
    public static final int picture_num_oval_blue = 2131231416;
    public static final int picture_num_oval_blue_def = 2131231417;
    public static final int picture_orange_oval = 2131231418;
    public static final int picture_original_blue_checkbox = 2131231419;
    public static final int picture_original_checkbox = 2131231420;
    public static final int picture_original_wechat_checkbox = 2131231421;
    public static final int picture_original_wechat_normal = 2131231422;
    public static final int picture_original_wechat_selected = 2131231423;
    public static final int picture_preview_gallery_border_bg = 2131231424;
    public static final int picture_sb_thumb = 2131231425;
    public static final int picture_seek_bar_thumb_normal = 2131231426;
    public static final int picture_seek_bar_thumb_pressed = 2131231427;
    public static final int picture_send_button_bg = 2131231428;
    public static final int picture_send_button_default_bg = 2131231429;
    public static final int picture_view_normal = 2131231430;
    public static final int picture_view_press = 2131231431;
    public static final int picture_wechat_num_oval_normal = 2131231432;
    public static final int picture_wechat_num_oval_selected = 2131231433;
    public static final int picture_wechat_num_selector = 2131231434;
    public static final int picture_wechat_select_cb = 2131231435;
    public static final int placeholder_36dp = 2131231436;
    /**
     * 2131231453 follows placeholder_36dp at 2131231436, leaving sixteen numbers unused;
     * retry_btn_default then skips nine more.
     */
    public static final int preview_original = 2131231453;
    public static final int retry_btn_default = 2131231463;
    public static final int retry_btn_press = 2131231464;
    public static final int retry_btn_selector = 2131231465;
    public static final int role_action_create = 2131231466;
    public static final int role_action_sort = 2131231467;
    public static final int role_delete = 2131231468;
    /**
     * Set to 2131231470 in the static block, skipping 2131231469 after role_delete; scan_light
     * takes 2131231471.
     */
    public static final int scan_box;
    public static final int scan_light;
    /**
     * 2131231477 follows scan_light at 2131231471, leaving five numbers unused.
     */
    public static final int selectable_item_background = 2131231477;
    public static final int selected_checkbox = 2131231478;
    /**
     * Set to 2131231479 in the static block, one above selected_checkbox; selector_common_select
     * then skips 2131231480.
     */
    public static final int selected_dot;
    public static final int selector_common_select = 2131231481;
    /**
     * 2131231500 follows 2131231481, leaving eighteen numbers unused.
     */
    public static final int share_btn_bg_c8 = 2131231500;
    public static final int share_btn_bg_q_zone = 2131231501;
    public static final int share_btn_bg_qq = 2131231502;
    public static final int share_btn_bg_wb = 2131231503;
    public static final int share_btn_bg_wx = 2131231504;
    public static final int share_btn_bg_zm = 2131231505;
    public static final int share_pop_copy_link = 2131231506;
    public static final int share_pop_friend = 2131231507;
    public static final int share_pop_more = 2131231508;
    public static final int share_pop_pengyouquan = 2131231509;
    public static final int share_pop_qq = 2131231510;
    public static final int share_pop_qzone = 2131231511;
    /**
     * 2131231513 skips 2131231512 after share_pop_qzone.
     */
    public static final int share_pop_wechat = 2131231513;
    public static final int share_pop_weibo = 2131231514;
    public static final int share_pop_world = 2131231515;
    /**
     * 2131231523 follows share_pop_world at 2131231515, leaving seven numbers unused.
     */
    public static final int test_custom_background = 2131231523;
    public static final int thumb_mask = 2131231524;
    public static final int thumb_mask_with_bottom_corner = 2131231525;
    public static final int tooltip_frame_dark = 2131231526;
    public static final int tooltip_frame_light = 2131231527;
    public static final int ucrop_crop = 2131231528;
    public static final int ucrop_gif_bg = 2131231529;
    public static final int ucrop_ic_angle = 2131231530;
    public static final int ucrop_ic_crop = 2131231531;
    public static final int ucrop_ic_crop_unselected = 2131231532;
    public static final int ucrop_ic_cross = 2131231533;
    public static final int ucrop_ic_default_video = 2131231534;
    public static final int ucrop_ic_done = 2131231535;
    public static final int ucrop_ic_next = 2131231536;
    public static final int ucrop_ic_reset = 2131231537;
    public static final int ucrop_ic_rotate = 2131231538;
    public static final int ucrop_ic_rotate_unselected = 2131231539;
    public static final int ucrop_ic_scale = 2131231540;
    public static final int ucrop_ic_scale_unselected = 2131231541;
    public static final int ucrop_oval_true = 2131231542;
    public static final int ucrop_rotate = 2131231543;
    public static final int ucrop_scale = 2131231544;
    public static final int ucrop_shadow_upside = 2131231545;
    public static final int ucrop_vector_ic_crop = 2131231546;
    public static final int ucrop_vector_loader = 2131231547;
    public static final int ucrop_vector_loader_animated = 2131231548;
    public static final int ucrop_wrapper_controls_shape = 2131231549;
    /**
     * 2131231637 follows ucrop_wrapper_controls_shape at 2131231549, leaving eighty-seven numbers
     * unused.
     */
    public static final int weibosdk_common_shadow_top = 2131231637;
    public static final int weibosdk_empty_failed = 2131231638;
    /**
     * Set to 2131231639 in the static block, one above weibosdk_empty_failed.
     */
    public static final int wheel_bg;
    /**
     * Set to 2131231640 in the static block, the highest value in the class.
     */
    public static final int wheel_val;

    static {
        // Assigns each of the thirteen blank finals declared above. The compiler requires every one
        // to be assigned exactly once here, so dropping or repeating a line fails the build. No
        // line here reads another field, so their order does not matter. They run once, when the
        // class is initialized.
        app_logo = 2131230812;
        bg_indicator = 2131230846;
        chat_notice = 2131230988;
        common_select = 2131231041;
        cpv_alpha = 2131231055;
        indicator_gray = 2131231268;
        indicator_normal = 2131231269;
        no_selected_dot = 2131231322;
        scan_box = 2131231470;
        scan_light = 2131231471;
        selected_dot = 2131231479;
        wheel_bg = 2131231639;
        wheel_val = 2131231640;
    }
}

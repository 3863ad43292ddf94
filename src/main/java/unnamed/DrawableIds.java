package unnamed;

/**
 * Drawable ids as int constants, listed by name. In this order every value is higher than the one
 * before it, but the values are not contiguous. Code must not assume that the next id is the
 * previous one plus 1.
 */
public final class DrawableIds {
    /**
     * Each constant with an initializer here is a compile-time constant. Java copies its value
     * into any class that reads it, so changing a value here means those classes must be
     * recompiled as well.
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

    /**
     * The next value jumps from 2131230805 to 2131230813, a gap of 8. The ids in between are not
     * declared in this class.
     */
    public static final int abc_vector_test = 2131230805;

    public static final int avd_hide_password = 2131230813;

    public static final int avd_show_password = 2131230814;

    /**
     * Another gap: 2131230814 is followed by 2131230897.
     */
    public static final int brvah_sample_footer_loading = 2131230897;

    public static final int brvah_sample_footer_loading_progress = 2131230898;

    public static final int btn_checkbox_checked_mtrl = 2131230902;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230903;

    public static final int btn_checkbox_unchecked_mtrl = 2131230904;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230905;

    public static final int btn_radio_off_mtrl = 2131230906;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230907;

    public static final int btn_radio_on_mtrl = 2131230908;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230909;

    /**
     * This field has no initializer and gets its value in the static block. That makes it a
     * runtime constant: readers load it when the class initializes instead of inlining it, and it
     * cannot be used as a switch case label. Its value, 2131230988, still falls between 2131230909
     * and 2131231062, so the ascending order holds.
     */
    public static final int chat_notice;

    public static final int design_fab_background = 2131231062;

    public static final int design_ic_visibility = 2131231063;

    public static final int design_ic_visibility_off = 2131231064;

    public static final int design_password_eye = 2131231065;

    public static final int design_snackbar_background = 2131231066;

    public static final int ic_clock_black_24dp = 2131231259;

    public static final int ic_keyboard_black_24dp = 2131231260;

    /**
     * The value skips from 2131231260 to 2131231263. Two ids are not declared in this class.
     */
    public static final int ic_mtrl_checked_circle = 2131231263;

    public static final int ic_mtrl_chip_checked_black = 2131231264;

    public static final int ic_mtrl_chip_checked_circle = 2131231265;

    public static final int ic_mtrl_chip_close_circle = 2131231266;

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

    /**
     * Gap from 2131231435 to 2131231523.
     */
    public static final int test_custom_background = 2131231523;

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

    static {
        // Java requires a blank static final field to be assigned exactly once, in the static
        // initializer. Removing this line stops the class from compiling.
        chat_notice = 2131230988;
    }
}

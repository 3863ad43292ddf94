/*
 * Declares 1709 public int constants, one per line, whose values run from 0x7f0a0000 up to
 * 0x7f0a06ac (a span of exactly 1709 values); every value shares the upper half 0x7f0a. The
 * listing follows the names' character-code order except in two marked places.
 */
package unnamed;

// Resource ids of the app's views.
public final class ViewIds {
	/**
	 * ALT holds the lowest value, 0x7f0a0000, which is 2131361792 in decimal. That decimal base
	 * helps when a value shows up in a log or debugger: add the low half, so 0x7f0a0011 is
	 * 2131361809. Each field is a static final int set from a literal, so javac copies its value
	 * into every class that reads it. A changed value therefore takes effect only in classes
	 * recompiled against this one. These constants can also serve as switch case labels.
	 */
	public static final int ALT            = 0x7f0a0000;
	/**
	 * BOTTOM_END and BOTTOM_START are separate identifiers from the lower-case bottom
	 * (0x7f0a009e), because Java names are case-sensitive. The same holds for TOP_END/TOP_START
	 * versus top (0x7f0a05cb), so mixing up the case silently selects a different value.
	 */
	public static final int BOTTOM_END     = 0x7f0a0001;
	public static final int BOTTOM_START   = 0x7f0a0002;
	/**
	 * The BaseQuickAdapter_ names come after BOTTOM_START because ordering is by character code:
	 * 'O' (0x4F) sorts below 'a' (0x61). CTRL then follows them because 'B' sorts below 'C'. A
	 * maintainer inserting a name should place it by code point, not by dictionary order.
	 */
	public static final int BaseQuickAdapter_databinding_support = 0x7f0a0003;
	public static final int BaseQuickAdapter_dragging_support = 0x7f0a0004;
	public static final int BaseQuickAdapter_swiping_support = 0x7f0a0005;
	public static final int BaseQuickAdapter_viewholder_support = 0x7f0a0006;
	public static final int CTRL           = 0x7f0a0007;
	public static final int FUNCTION       = 0x7f0a0008;
	public static final int META           = 0x7f0a0009;
	public static final int NO_DEBUG       = 0x7f0a000a;
	public static final int SHIFT          = 0x7f0a000b;
	/**
	 * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take consecutive values 0x7f0a000c to 0x7f0a000e, in
	 * the same order as their names.
	 */
	public static final int SHOW_ALL       = 0x7f0a000c;
	public static final int SHOW_PATH      = 0x7f0a000d;
	public static final int SHOW_PROGRESS  = 0x7f0a000e;
	public static final int SYM            = 0x7f0a000f;
	public static final int TOP_END        = 0x7f0a0010;
	/**
	 * TOP_START (0x7f0a0011) ends the upper-case run. The next value, 0x7f0a0012, goes to
	 * about_item_agreement because every upper-case letter sorts below 'a'.
	 */
	public static final int TOP_START      = 0x7f0a0011;
	public static final int about_item_agreement = 0x7f0a0012;
	public static final int about_item_privacy = 0x7f0a0013;
	public static final int about_item_update = 0x7f0a0014;
	public static final int about_tv_version = 0x7f0a0015;
	public static final int accelerate     = 0x7f0a0016;
	public static final int accessibility_action_clickable_span = 0x7f0a0017;
	/**
	 * The 32 accessibility_custom_action_ constants, _0 through _31, fill 0x7f0a0018 to
	 * 0x7f0a0037. Their suffixes are ordered as text, not as numbers. As a result, _0 + n gives
	 * the value for suffix n only when n is 0 or 1.
	 */
	public static final int accessibility_custom_action_0 = 0x7f0a0018;
	public static final int accessibility_custom_action_1 = 0x7f0a0019;
	/**
	 * Suffix _10 follows _1 in text order, so it takes 0x7f0a001a (2131361818). That is
	 * accessibility_custom_action_0 + 2, the value a numeric computation would expect for _2.
	 */
	public static final int accessibility_custom_action_10 = 0x7f0a001a;
	public static final int accessibility_custom_action_11 = 0x7f0a001b;
	public static final int accessibility_custom_action_12 = 0x7f0a001c;
	public static final int accessibility_custom_action_13 = 0x7f0a001d;
	public static final int accessibility_custom_action_14 = 0x7f0a001e;
	public static final int accessibility_custom_action_15 = 0x7f0a001f;
	public static final int accessibility_custom_action_16 = 0x7f0a0020;
	public static final int accessibility_custom_action_17 = 0x7f0a0021;
	public static final int accessibility_custom_action_18 = 0x7f0a0022;
	public static final int accessibility_custom_action_19 = 0x7f0a0023;
	/**
	 * Suffix _2 comes only after _10 through _19, so it takes 0x7f0a0024 (2131361828) rather than
	 * 0x7f0a001a. Look up each constant by name instead of deriving it from the suffix.
	 */
	public static final int accessibility_custom_action_2 = 0x7f0a0024;
	public static final int accessibility_custom_action_20 = 0x7f0a0025;
	public static final int accessibility_custom_action_21 = 0x7f0a0026;
	public static final int accessibility_custom_action_22 = 0x7f0a0027;
	public static final int accessibility_custom_action_23 = 0x7f0a0028;
	public static final int accessibility_custom_action_24 = 0x7f0a0029;
	public static final int accessibility_custom_action_25 = 0x7f0a002a;
	public static final int accessibility_custom_action_26 = 0x7f0a002b;
	public static final int accessibility_custom_action_27 = 0x7f0a002c;
	public static final int accessibility_custom_action_28 = 0x7f0a002d;
	public static final int accessibility_custom_action_29 = 0x7f0a002e;
	/**
	 * Suffix _3 (0x7f0a002f) sits between _29 and _30, again because the suffixes are compared
	 * character by character.
	 */
	public static final int accessibility_custom_action_3 = 0x7f0a002f;
	public static final int accessibility_custom_action_30 = 0x7f0a0030;
	public static final int accessibility_custom_action_31 = 0x7f0a0031;
	/**
	 * Suffixes _4 through _9 occupy 0x7f0a0032 to 0x7f0a0037, after _30 and _31, since '3' sorts
	 * below '4'.
	 */
	public static final int accessibility_custom_action_4 = 0x7f0a0032;
	public static final int accessibility_custom_action_5 = 0x7f0a0033;
	public static final int accessibility_custom_action_6 = 0x7f0a0034;
	public static final int accessibility_custom_action_7 = 0x7f0a0035;
	public static final int accessibility_custom_action_8 = 0x7f0a0036;
	/**
	 * Suffix _9 holds 0x7f0a0037, the highest value of the 32-member group. account_container_view
	 * continues the count at 0x7f0a0038.
	 */
	public static final int accessibility_custom_action_9 = 0x7f0a0037;
	public static final int account_container_view = 0x7f0a0038;
	/**
	 * action, action0, actionDown, actionDownUp and actionUp take 0x7f0a0039 to 0x7f0a003d. They
	 * precede action_bar because '0', 'D' and 'U' all have lower codes than '_' (0x5F).
	 */
	public static final int action         = 0x7f0a0039;
	public static final int action0        = 0x7f0a003a;
	public static final int actionDown     = 0x7f0a003b;
	public static final int actionDownUp   = 0x7f0a003c;
	public static final int actionUp       = 0x7f0a003d;
	/**
	 * action_bar (0x7f0a003e) comes after actionUp even though it reads earlier in dictionary
	 * order. The underscore outranks every upper-case letter and digit.
	 */
	public static final int action_bar     = 0x7f0a003e;
	public static final int action_bar_activity_content = 0x7f0a003f;
	public static final int action_bar_container = 0x7f0a0040;
	public static final int action_bar_root = 0x7f0a0041;
	public static final int action_bar_spinner = 0x7f0a0042;
	public static final int action_bar_subtitle = 0x7f0a0043;
	public static final int action_bar_title = 0x7f0a0044;
	public static final int action_container = 0x7f0a0045;
	public static final int action_context_bar = 0x7f0a0046;
	public static final int action_divider = 0x7f0a0047;
	public static final int action_image   = 0x7f0a0048;
	public static final int action_menu_divider = 0x7f0a0049;
	public static final int action_menu_presenter = 0x7f0a004a;
	public static final int action_mode_bar = 0x7f0a004b;
	public static final int action_mode_bar_stub = 0x7f0a004c;
	public static final int action_mode_close_button = 0x7f0a004d;
	public static final int action_switcher = 0x7f0a004e;
	public static final int action_text    = 0x7f0a004f;
	public static final int actions        = 0x7f0a0050;
	public static final int activity_chooser_view_content = 0x7f0a0051;
	public static final int activity_play  = 0x7f0a0052;
	public static final int ad_full_id     = 0x7f0a0053;
	public static final int ad_small_id    = 0x7f0a0054;
	public static final int ad_time        = 0x7f0a0055;
	public static final int add            = 0x7f0a0056;
	public static final int add_channel    = 0x7f0a0057;
	public static final int add_contact_btn_container = 0x7f0a0058;
	public static final int add_contact_button = 0x7f0a0059;
	public static final int add_friend_cover = 0x7f0a005a;
	public static final int add_friend_desc = 0x7f0a005b;
	public static final int add_friend_error_iv = 0x7f0a005c;
	public static final int add_friend_input = 0x7f0a005d;
	public static final int add_friend_input_container = 0x7f0a005e;
	public static final int add_friend_name_prefix = 0x7f0a005f;
	public static final int add_friend_result = 0x7f0a0060;
	public static final int add_friend_skip = 0x7f0a0061;
	public static final int add_friend_title = 0x7f0a0062;
	public static final int add_friend_your_name = 0x7f0a0063;
	public static final int add_friends_iv = 0x7f0a0064;
	public static final int add_layout    = 0x7f0a0065;
	public static final int add_post       = 0x7f0a0066;
	public static final int agree_btn      = 0x7f0a0067;
	public static final int agree_friend_iv = 0x7f0a0068;
	public static final int alertTitle     = 0x7f0a0069;
	public static final int alert_head_line = 0x7f0a006a;
	public static final int alert_menu     = 0x7f0a006b;
	public static final int alert_switch   = 0x7f0a006c;
	public static final int aligned        = 0x7f0a006d;
	public static final int all            = 0x7f0a006e;
	public static final int allStates      = 0x7f0a006f;
	public static final int allsize_textview = 0x7f0a0070;
	public static final int always         = 0x7f0a0071;
	public static final int and            = 0x7f0a0072;
	public static final int anim           = 0x7f0a0073;
	public static final int animateToEnd   = 0x7f0a0074;
	public static final int animateToStart = 0x7f0a0075;
	public static final int antiClockwise  = 0x7f0a0076;
	public static final int anticipate     = 0x7f0a0077;
	public static final int api_env        = 0x7f0a0078;
	public static final int app_video_brightness = 0x7f0a0079;
	public static final int app_video_brightness_box = 0x7f0a007a;
	public static final int app_video_brightness_icon = 0x7f0a007b;
	public static final int appsize_textview = 0x7f0a007c;
	public static final int arc            = 0x7f0a007d;
	public static final int area_tv_cancel = 0x7f0a007e;
	public static final int area_tv_save   = 0x7f0a007f;
	public static final int area_wv_city   = 0x7f0a0080;
	public static final int area_wv_province = 0x7f0a0081;
	public static final int asConfigured   = 0x7f0a0082;
	public static final int async          = 0x7f0a0083;
	public static final int audience_list  = 0x7f0a0084;
	public static final int auto           = 0x7f0a0085;
	public static final int autoComplete   = 0x7f0a0086;
	public static final int autoCompleteToEnd = 0x7f0a0087;
	public static final int autoCompleteToStart = 0x7f0a0088;
	public static final int automatic      = 0x7f0a0089;
	public static final int avatar         = 0x7f0a008a;
	public static final int back           = 0x7f0a008b;
	public static final int back_btn       = 0x7f0a008c;
	public static final int back_tiny      = 0x7f0a008d;
	public static final int ban_iv_icon    = 0x7f0a008e;
	public static final int ban_layout     = 0x7f0a008f;
	public static final int ban_rv_user    = 0x7f0a0090;
	public static final int ban_tv_del     = 0x7f0a0091;
	public static final int ban_tv_empty   = 0x7f0a0092;
	public static final int ban_tv_name    = 0x7f0a0093;
	public static final int barrier        = 0x7f0a0094;
	public static final int baseline       = 0x7f0a0095;
	public static final int beginOnFirstDraw = 0x7f0a0096;
	public static final int beginning      = 0x7f0a0097;
	public static final int bestChoice     = 0x7f0a0098;
	public static final int bg_group_icon  = 0x7f0a0099;
	public static final int bg_panel       = 0x7f0a009a;
	public static final int block_member_btn = 0x7f0a009b;
	public static final int blocking       = 0x7f0a009c;
	public static final int body_item      = 0x7f0a009d;
	/**
	 * bottom, bottomLine and bottom_line are three different values: 0x7f0a009e, 0x7f0a009f and
	 * 0x7f0a00a0. bottomLine and bottom_line differ only in case and separator, so a reference to
	 * one never reaches the other.
	 */
	public static final int bottom         = 0x7f0a009e;
	public static final int bottomLine     = 0x7f0a009f;
	public static final int bottom_line    = 0x7f0a00a0;
	public static final int bottom_nav_icon = 0x7f0a00a1;
	public static final int bottom_nav_msg_count = 0x7f0a00a2;
	public static final int bottom_nav_tips = 0x7f0a00a3;
	public static final int bottom_nav_tv  = 0x7f0a00a4;
	public static final int bottom_progressbar = 0x7f0a00a5;
	public static final int bottom_to_end  = 0x7f0a00a6;
	public static final int bounce         = 0x7f0a00a7;
	public static final int bounceBoth     = 0x7f0a00a8;
	public static final int bounceEnd      = 0x7f0a00a9;
	public static final int bounceStart    = 0x7f0a00aa;
	public static final int brand          = 0x7f0a00ab;
	/**
	 * btnCheck (0x7f0a00ac) and btnOk (0x7f0a00ad) come before btn_add (0x7f0a00ae), because
	 * upper-case 'C' and 'O' sort below '_'. The camel-case and underscore styles are separate
	 * constants.
	 */
	public static final int btnCheck       = 0x7f0a00ac;
	public static final int btnOk          = 0x7f0a00ad;
	public static final int btn_add        = 0x7f0a00ae;
	public static final int btn_add_terms  = 0x7f0a00af;
	public static final int btn_back       = 0x7f0a00b0;
	public static final int btn_cancel     = 0x7f0a00b1;
	public static final int btn_close      = 0x7f0a00b2;
	public static final int btn_close_page = 0x7f0a00b3;
	public static final int btn_commit     = 0x7f0a00b4;
	public static final int btn_copy       = 0x7f0a00b5;
	public static final int btn_create_channel = 0x7f0a00b6;
	public static final int btn_create_group = 0x7f0a00b7;
	public static final int btn_edit       = 0x7f0a00b8;
	public static final int btn_enter_default_channel = 0x7f0a00b9;
	public static final int btn_icon       = 0x7f0a00ba;
	public static final int btn_join_group = 0x7f0a00bb;
	public static final int btn_modify_server_cover = 0x7f0a00bc;
	public static final int btn_more       = 0x7f0a00bd;
	public static final int btn_order      = 0x7f0a00be;
	public static final int btn_save       = 0x7f0a00bf;
	public static final int btn_set        = 0x7f0a00c0;
	public static final int btn_share_server_link = 0x7f0a00c1;
	public static final int btn_skip       = 0x7f0a00c2;
	public static final int btn_text       = 0x7f0a00c3;
	public static final int btn_upload_group_icon = 0x7f0a00c4;
	public static final int btn_upload_group_thumb = 0x7f0a00c5;
	public static final int button         = 0x7f0a00c6;
	public static final int buttonPanel    = 0x7f0a00c7;
	public static final int cache_measures = 0x7f0a00c8;
	public static final int cameraPreviewView = 0x7f0a00c9;
	public static final int cancel         = 0x7f0a00ca;
	public static final int cancel_action  = 0x7f0a00cb;
	public static final int cancel_bg      = 0x7f0a00cc;
	public static final int cancel_button  = 0x7f0a00cd;
	public static final int cancel_imageview = 0x7f0a00ce;
	public static final int capture_iv_back = 0x7f0a00cf;
	public static final int capture_layout = 0x7f0a00d0;
	public static final int carryVelocity  = 0x7f0a00d1;
	public static final int category_list  = 0x7f0a00d2;
	public static final int cb_allow_find  = 0x7f0a00d3;
	public static final int cb_original    = 0x7f0a00d4;
	public static final int center         = 0x7f0a00d5;
	public static final int centerCrop     = 0x7f0a00d6;
	public static final int centerInside   = 0x7f0a00d7;
	public static final int center_horizontal = 0x7f0a00d8;
	public static final int center_vertical = 0x7f0a00d9;
	public static final int chain          = 0x7f0a00da;
	public static final int chains         = 0x7f0a00db;
	public static final int change_rotate  = 0x7f0a00dc;
	public static final int change_transform = 0x7f0a00dd;
	public static final int channel_category_post = 0x7f0a00de;
	public static final int channel_category_text = 0x7f0a00df;
	public static final int channel_category_voice = 0x7f0a00e0;
	public static final int channel_category_voice_host = 0x7f0a00e1;
	public static final int channel_content_container = 0x7f0a00e2;
	public static final int channel_desc   = 0x7f0a00e3;
	public static final int channel_group_add_channel = 0x7f0a00e4;
	public static final int channel_group_expand_arrow = 0x7f0a00e5;
	public static final int channel_group_name = 0x7f0a00e6;
	public static final int channel_group_space = 0x7f0a00e7;
	public static final int channel_group_title = 0x7f0a00e8;
	public static final int channel_list   = 0x7f0a00e9;
	public static final int channel_menu_container = 0x7f0a00ea;
	public static final int channel_name   = 0x7f0a00eb;
	public static final int channel_name_free = 0x7f0a00ec;
	public static final int channel_name_host = 0x7f0a00ed;
	public static final int channel_title  = 0x7f0a00ee;
	public static final int channel_user_count = 0x7f0a00ef;
	public static final int chat_action_panel = 0x7f0a00f0;
	public static final int chat_emoji_panel = 0x7f0a00f1;
	public static final int chat_empty_view = 0x7f0a00f2;
	public static final int chat_input_switcher = 0x7f0a00f3;
	public static final int chat_list_container = 0x7f0a00f4;
	public static final int chat_query_input = 0x7f0a00f5;
	public static final int chat_text_extra = 0x7f0a00f6;
	/**
	 * check (0x7f0a00f7), check_link, checkbox and checkbox_root run consecutively. check_link
	 * precedes checkbox because '_' (0x5F) sorts below 'b' (0x62). checked (0x7f0a00fb) comes last
	 * because 'e' sorts above 'b'.
	 */
	public static final int check          = 0x7f0a00f7;
	public static final int check_link    = 0x7f0a00f8;
	public static final int checkbox      = 0x7f0a00f9;
	public static final int checkbox_root = 0x7f0a00fa;
	public static final int checked        = 0x7f0a00fb;
	/**
	 * chip is 0x7f0a00fc, and chip1 to chip3 follow at 0x7f0a00fd to 0x7f0a00ff. For this
	 * single-digit group, chip + n equals chipN for n from 1 to 3.
	 */
	public static final int chip           = 0x7f0a00fc;
	public static final int chip1          = 0x7f0a00fd;
	public static final int chip2          = 0x7f0a00fe;
	public static final int chip3          = 0x7f0a00ff;
	/**
	 * chip_group takes 0x7f0a0100 (2131362048), where the low half rolls from 0x00ff to 0x0100.
	 * The constants are plain ints, so comparison and arithmetic are unaffected by the carry.
	 */
	public static final int chip_group     = 0x7f0a0100;
	public static final int chronometer    = 0x7f0a0101;
	public static final int circle         = 0x7f0a0102;
	public static final int circle_center  = 0x7f0a0103;
	public static final int cl_action      = 0x7f0a0104;
	public static final int clear_chat_unread = 0x7f0a0105;
	public static final int clear_group_link = 0x7f0a0106;
	public static final int clear_text     = 0x7f0a0107;
	public static final int click          = 0x7f0a0108;
	public static final int clip_horizontal = 0x7f0a0109;
	public static final int clip_vertical  = 0x7f0a010a;
	public static final int clockwise      = 0x7f0a010b;
	public static final int close          = 0x7f0a010c;
	public static final int close_btn      = 0x7f0a010d;
	public static final int closest        = 0x7f0a010e;
	public static final int cmd_list       = 0x7f0a010f;
	public static final int collapseActionView = 0x7f0a0110;
	public static final int color_img      = 0x7f0a0111;
	public static final int column         = 0x7f0a0112;
	public static final int column_reverse = 0x7f0a0113;
	public static final int combine_view   = 0x7f0a0114;
	public static final int comment_count  = 0x7f0a0115;
	public static final int comment_count_tv = 0x7f0a0116;
	public static final int comment_iv_icon = 0x7f0a0117;
	public static final int comment_tv_content = 0x7f0a0118;
	public static final int comment_tv_time = 0x7f0a0119;
	public static final int comment_tv_user = 0x7f0a011a;
	public static final int common_forward_arrow_iv = 0x7f0a011b;
	public static final int common_forward_highlight_tv = 0x7f0a011c;
	public static final int common_forward_laber_tv = 0x7f0a011d;
	public static final int common_forward_root_layout = 0x7f0a011e;
	public static final int common_forward_value_tv = 0x7f0a011f;
	public static final int common_layout  = 0x7f0a0120;
	public static final int common_tips_dotted_line = 0x7f0a0121;
	public static final int common_toolbar = 0x7f0a0122;
	public static final int compatible     = 0x7f0a0123;
	public static final int config         = 0x7f0a0124;
	public static final int confirm        = 0x7f0a0125;
	public static final int confirm_button = 0x7f0a0126;
	public static final int constraint     = 0x7f0a0127;
	public static final int contact_checkbox = 0x7f0a0128;
	public static final int contact_friend_container = 0x7f0a0129;
	public static final int contact_friend_icon = 0x7f0a012a;
	public static final int contact_friend_list = 0x7f0a012b;
	public static final int contact_friend_name = 0x7f0a012c;
	public static final int contact_friend_seq = 0x7f0a012d;
	public static final int contact_item_container = 0x7f0a012e;
	public static final int contacts_permission_des = 0x7f0a012f;
	public static final int contacts_permission_title = 0x7f0a0130;
	public static final int container      = 0x7f0a0131;
	public static final int content        = 0x7f0a0132;
	public static final int contentPanel   = 0x7f0a0133;
	public static final int content_extra  = 0x7f0a0134;
	public static final int content_join_group = 0x7f0a0135;
	public static final int content_layout = 0x7f0a0136;
	public static final int content_recycler = 0x7f0a0137;
	public static final int content_textview = 0x7f0a0138;
	public static final int content_view   = 0x7f0a0139;
	public static final int contiguous     = 0x7f0a013a;
	public static final int continuousVelocity = 0x7f0a013b;
	public static final int controls_shadow = 0x7f0a013c;
	public static final int controls_wrapper = 0x7f0a013d;
	public static final int coordinator    = 0x7f0a013e;
	public static final int coroutine_view_scope = 0x7f0a013f;
	public static final int cos            = 0x7f0a0140;
	public static final int counter_tv     = 0x7f0a0141;
	public static final int counterclockwise = 0x7f0a0142;
	public static final int cover_img      = 0x7f0a0143;
	public static final int cover_set      = 0x7f0a0144;
	public static final int cover_set_image = 0x7f0a0145;
	public static final int cpv_color_image_view = 0x7f0a0146;
	public static final int cpv_color_panel_view = 0x7f0a0147;
	public static final int cpv_color_picker_view = 0x7f0a0148;
	public static final int create_hint    = 0x7f0a0149;
	public static final int create_server_btn = 0x7f0a014a;
	public static final int create_time    = 0x7f0a014b;
	public static final int creating_channel = 0x7f0a014c;
	public static final int creating_group = 0x7f0a014d;
	public static final int current        = 0x7f0a014e;
	public static final int currentState   = 0x7f0a014f;
	public static final int custom         = 0x7f0a0150;
	public static final int customPanel    = 0x7f0a0151;
	public static final int cut            = 0x7f0a0152;
	public static final int dataBinding    = 0x7f0a0153;
	public static final int date_picker_actions = 0x7f0a0154;
	public static final int decelerate     = 0x7f0a0155;
	public static final int decelerateAndComplete = 0x7f0a0156;
	public static final int decode         = 0x7f0a0157;
	public static final int decode_failed  = 0x7f0a0158;
	public static final int decode_succeeded = 0x7f0a0159;
	public static final int decor_content_parent = 0x7f0a015a;
	public static final int default_activity_button = 0x7f0a015b;
	public static final int default_permission = 0x7f0a015c;
	public static final int delete         = 0x7f0a015d;
	public static final int delete_channel_btn = 0x7f0a015e;
	public static final int delete_channel_group_btn = 0x7f0a015f;
	public static final int delete_chat_item = 0x7f0a0160;
	public static final int delete_layout  = 0x7f0a0161;
	public static final int delete_member_btn = 0x7f0a0162;
	public static final int deltaRelative  = 0x7f0a0163;
	public static final int dependency_ordering = 0x7f0a0164;
	public static final int des_allow_find = 0x7f0a0165;
	public static final int des_copy_link  = 0x7f0a0166;
	public static final int des_create_channel = 0x7f0a0167;
	public static final int des_create_group = 0x7f0a0168;
	public static final int des_find_friend = 0x7f0a0169;
	public static final int des_introduce  = 0x7f0a016a;
	public static final int des_join_group = 0x7f0a016b;
	public static final int desc           = 0x7f0a016c;
	public static final int desc_error     = 0x7f0a016d;
	public static final int description    = 0x7f0a016e;
	public static final int description_edit = 0x7f0a016f;
	public static final int description_error_msg = 0x7f0a0170;
	public static final int description_layout = 0x7f0a0171;
	public static final int description_length = 0x7f0a0172;
	public static final int description_title = 0x7f0a0173;
	public static final int design_bottom_sheet = 0x7f0a0174;
	public static final int design_menu_item_action_area = 0x7f0a0175;
	public static final int design_menu_item_action_area_stub = 0x7f0a0176;
	public static final int design_menu_item_text = 0x7f0a0177;
	public static final int design_navigation_view = 0x7f0a0178;
	public static final int destory_tv_confirm = 0x7f0a0179;
	public static final int dialog_button  = 0x7f0a017a;
	public static final int dialog_tv_content = 0x7f0a017b;
	public static final int dialog_tv_know = 0x7f0a017c;
	public static final int dialog_tv_title = 0x7f0a017d;
	public static final int dimensions     = 0x7f0a017e;
	public static final int direct         = 0x7f0a017f;
	public static final int disableHome    = 0x7f0a0180;
	public static final int disableIntraAutoTransition = 0x7f0a0181;
	public static final int disablePostScroll = 0x7f0a0182;
	public static final int disableScroll  = 0x7f0a0183;
	public static final int disconnect     = 0x7f0a0184;
	public static final int discover_category_tab = 0x7f0a0185;
	public static final int discover_search_container = 0x7f0a0186;
	public static final int discover_search_tv = 0x7f0a0187;
	public static final int discover_server_btn = 0x7f0a0188;
	public static final int discover_server_content = 0x7f0a0189;
	public static final int discover_viewpager = 0x7f0a018a;
	public static final int disjoint       = 0x7f0a018b;
	public static final int dismiss_btn    = 0x7f0a018c;
	public static final int disturb_rb     = 0x7f0a018d;
	public static final int divider        = 0x7f0a018e;
	public static final int download_info_progress = 0x7f0a018f;
	public static final int dragAnticlockwise = 0x7f0a0190;
	public static final int dragClockwise  = 0x7f0a0191;
	public static final int dragDown       = 0x7f0a0192;
	public static final int dragEnd        = 0x7f0a0193;
	public static final int dragLeft       = 0x7f0a0194;
	public static final int dragRight      = 0x7f0a0195;
	public static final int dragStart      = 0x7f0a0196;
	public static final int dragUp         = 0x7f0a0197;
	public static final int dropdown_menu  = 0x7f0a0198;
	public static final int duration       = 0x7f0a0199;
	public static final int duration_image_tip = 0x7f0a019a;
	public static final int duration_progressbar = 0x7f0a019b;
	public static final int easeIn         = 0x7f0a019c;
	public static final int easeInOut      = 0x7f0a019d;
	public static final int easeOut        = 0x7f0a019e;
	public static final int east           = 0x7f0a019f;
	public static final int edit_action    = 0x7f0a01a0;
	public static final int edit_channel_group = 0x7f0a01a1;
	public static final int edit_channel_name = 0x7f0a01a2;
	public static final int edit_comment   = 0x7f0a01a3;
	public static final int edit_content   = 0x7f0a01a4;
	public static final int edit_error     = 0x7f0a01a5;
	public static final int edit_group_link = 0x7f0a01a6;
	public static final int edit_hint      = 0x7f0a01a7;
	public static final int edit_layout    = 0x7f0a01a8;
	public static final int edit_length    = 0x7f0a01a9;
	public static final int edit_nick_name = 0x7f0a01aa;
	public static final int edit_query     = 0x7f0a01ab;
	public static final int edit_server_name = 0x7f0a01ac;
	public static final int edit_terms     = 0x7f0a01ad;
	public static final int edit_title     = 0x7f0a01ae;
	public static final int edt_publish_text = 0x7f0a01af;
	public static final int elastic        = 0x7f0a01b0;
	public static final int emoji          = 0x7f0a01b1;
	public static final int emoji_container = 0x7f0a01b2;
	public static final int emoji_layout   = 0x7f0a01b3;
	public static final int emoji_tv       = 0x7f0a01b4;
	public static final int empty_contact_friend = 0x7f0a01b5;
	public static final int empty_friends_view = 0x7f0a01b6;
	public static final int empty_server_iv = 0x7f0a01b7;
	public static final int empty_view     = 0x7f0a01b8;
	public static final int enable_service_text = 0x7f0a01b9;
	public static final int end            = 0x7f0a01ba;
	public static final int endToStart     = 0x7f0a01bb;
	public static final int end_padder     = 0x7f0a01bc;
	public static final int enterAlways    = 0x7f0a01bd;
	public static final int enterAlwaysCollapsed = 0x7f0a01be;
	public static final int error_layer    = 0x7f0a01bf;
	public static final int error_msg      = 0x7f0a01c0;
	public static final int exitUntilCollapsed = 0x7f0a01c1;
	public static final int exit_btn       = 0x7f0a01c2;
	public static final int exo_ad_overlay = 0x7f0a01c3;
	public static final int exo_artwork    = 0x7f0a01c4;
	public static final int exo_audio_track = 0x7f0a01c5;
	public static final int exo_basic_controls = 0x7f0a01c6;
	public static final int exo_bottom_bar = 0x7f0a01c7;
	public static final int exo_buffering  = 0x7f0a01c8;
	public static final int exo_center_controls = 0x7f0a01c9;
	public static final int exo_check      = 0x7f0a01ca;
	public static final int exo_content_frame = 0x7f0a01cb;
	public static final int exo_controller = 0x7f0a01cc;
	public static final int exo_controller_placeholder = 0x7f0a01cd;
	public static final int exo_controls_background = 0x7f0a01ce;
	public static final int exo_duration   = 0x7f0a01cf;
	public static final int exo_error_message = 0x7f0a01d0;
	public static final int exo_extra_controls = 0x7f0a01d1;
	public static final int exo_extra_controls_scroll_view = 0x7f0a01d2;
	public static final int exo_ffwd       = 0x7f0a01d3;
	public static final int exo_ffwd_with_amount = 0x7f0a01d4;
	public static final int exo_fullscreen = 0x7f0a01d5;
	public static final int exo_icon       = 0x7f0a01d6;
	public static final int exo_main_text  = 0x7f0a01d7;
	public static final int exo_minimal_controls = 0x7f0a01d8;
	public static final int exo_minimal_fullscreen = 0x7f0a01d9;
	public static final int exo_next       = 0x7f0a01da;
	public static final int exo_overflow_hide = 0x7f0a01db;
	public static final int exo_overflow_show = 0x7f0a01dc;
	public static final int exo_overlay    = 0x7f0a01dd;
	public static final int exo_pause      = 0x7f0a01de;
	public static final int exo_play       = 0x7f0a01df;
	public static final int exo_play_pause = 0x7f0a01e0;
	public static final int exo_playback_speed = 0x7f0a01e1;
	public static final int exo_position   = 0x7f0a01e2;
	public static final int exo_prev       = 0x7f0a01e3;
	public static final int exo_progress   = 0x7f0a01e4;
	public static final int exo_progress_placeholder = 0x7f0a01e5;
	public static final int exo_repeat_toggle = 0x7f0a01e6;
	public static final int exo_rew        = 0x7f0a01e7;
	public static final int exo_rew_with_amount = 0x7f0a01e8;
	public static final int exo_settings   = 0x7f0a01e9;
	public static final int exo_settings_listview = 0x7f0a01ea;
	public static final int exo_shuffle    = 0x7f0a01eb;
	public static final int exo_shutter    = 0x7f0a01ec;
	public static final int exo_sub_text   = 0x7f0a01ed;
	public static final int exo_subtitle   = 0x7f0a01ee;
	public static final int exo_subtitles  = 0x7f0a01ef;
	public static final int exo_text       = 0x7f0a01f0;
	public static final int exo_time       = 0x7f0a01f1;
	public static final int exo_track_selection_view = 0x7f0a01f2;
	public static final int exo_vr         = 0x7f0a01f3;
	public static final int expand_activities_button = 0x7f0a01f4;
	public static final int expanded_menu  = 0x7f0a01f5;
	/**
	 * extra_0 to extra_3 are consecutive at 0x7f0a01f6 to 0x7f0a01f9. With single-digit suffixes,
	 * extra_0 + n equals extra_n for n from 0 to 3, for example 0x7f0a01f6 + 3 = 0x7f0a01f9.
	 */
	public static final int extra_0        = 0x7f0a01f6;
	public static final int extra_1        = 0x7f0a01f7;
	public static final int extra_2        = 0x7f0a01f8;
	public static final int extra_3        = 0x7f0a01f9;
	public static final int fade           = 0x7f0a01fa;
	public static final int fake_chat      = 0x7f0a01fb;
	public static final int fast           = 0x7f0a01fc;
	public static final int fastest        = 0x7f0a01fd;
	public static final int fill           = 0x7f0a01fe;
	public static final int fillCenter     = 0x7f0a01ff;
	public static final int fillEnd        = 0x7f0a0200;
	public static final int fillStart      = 0x7f0a0201;
	public static final int fill_horizontal = 0x7f0a0202;
	public static final int fill_vertical  = 0x7f0a0203;
	public static final int filled         = 0x7f0a0204;
	public static final int find_friend_btn = 0x7f0a0205;
	public static final int find_friends_icon = 0x7f0a0206;
	public static final int first_image    = 0x7f0a0207;
	public static final int fit            = 0x7f0a0208;
	public static final int fitBottomStart = 0x7f0a0209;
	public static final int fitCenter      = 0x7f0a020a;
	public static final int fitEnd         = 0x7f0a020b;
	public static final int fitStart       = 0x7f0a020c;
	public static final int fitToContents  = 0x7f0a020d;
	public static final int fitXY          = 0x7f0a020e;
	public static final int fixed          = 0x7f0a020f;
	public static final int fixed_height   = 0x7f0a0210;
	public static final int fixed_width    = 0x7f0a0211;
	public static final int fl_container   = 0x7f0a0212;
	public static final int fl_custom      = 0x7f0a0213;
	public static final int fl_left        = 0x7f0a0214;
	public static final int fl_parent      = 0x7f0a0215;
	public static final int fl_right       = 0x7f0a0216;
	public static final int fl_right_2     = 0x7f0a0217;
	public static final int flex_end       = 0x7f0a0218;
	public static final int flex_start     = 0x7f0a0219;
	public static final int flip           = 0x7f0a021a;
	public static final int floating       = 0x7f0a021b;
	public static final int focusCrop      = 0x7f0a021c;
	public static final int folder_list    = 0x7f0a021d;
	public static final int forever        = 0x7f0a021e;
	public static final int fragment_container = 0x7f0a021f;
	public static final int fragment_container_view_tag = 0x7f0a0220;
	public static final int free_mode_user_list = 0x7f0a0221;
	public static final int free_title_container = 0x7f0a0222;
	public static final int friend_avatar  = 0x7f0a0223;
	public static final int friend_iv_icon = 0x7f0a0224;
	public static final int friend_iv_status = 0x7f0a0225;
	public static final int friend_layout  = 0x7f0a0226;
	public static final int friend_list    = 0x7f0a0227;
	public static final int friend_name    = 0x7f0a0228;
	public static final int friend_tv_name = 0x7f0a0229;
	public static final int friend_tv_status = 0x7f0a022a;
	public static final int friends_list   = 0x7f0a022b;
	public static final int friends_tab_content = 0x7f0a022c;
	public static final int from_channel   = 0x7f0a022d;
	public static final int from_icon      = 0x7f0a022e;
	public static final int from_name      = 0x7f0a022f;
	public static final int from_other     = 0x7f0a0230;
	public static final int front          = 0x7f0a0231;
	public static final int frost          = 0x7f0a0232;
	public static final int full_id        = 0x7f0a0233;
	public static final int fullscreen     = 0x7f0a0234;
	public static final int g_create_group = 0x7f0a0235;
	public static final int gender_gp      = 0x7f0a0236;
	public static final int gender_rb_female = 0x7f0a0237;
	public static final int gender_rb_male = 0x7f0a0238;
	public static final int gender_rb_unkown = 0x7f0a0239;
	public static final int gender_tv_cancel = 0x7f0a023a;
	public static final int ghost_view     = 0x7f0a023b;
	public static final int ghost_view_holder = 0x7f0a023c;
	public static final int glide_custom_view_target_tag = 0x7f0a023d;
	public static final int go             = 0x7f0a023e;
	public static final int go_role        = 0x7f0a023f;
	public static final int gone           = 0x7f0a0240;
	public static final int graph          = 0x7f0a0241;
	public static final int graph_wrap     = 0x7f0a0242;
	public static final int gridView       = 0x7f0a0243;
	public static final int group_content  = 0x7f0a0244;
	public static final int group_divider  = 0x7f0a0245;
	public static final int group_list_rv  = 0x7f0a0246;
	public static final int group_members  = 0x7f0a0247;
	public static final int group_msg_count = 0x7f0a0248;
	public static final int group_name     = 0x7f0a0249;
	public static final int group_panels_center_chat = 0x7f0a024a;
	public static final int group_role_list = 0x7f0a024b;
	public static final int group_role_sort_list = 0x7f0a024c;
	public static final int group_thumb    = 0x7f0a024d;
	public static final int grouping       = 0x7f0a024e;
	public static final int groups         = 0x7f0a024f;
	public static final int guide_indicator = 0x7f0a0250;
	public static final int guide_iv_pic   = 0x7f0a0251;
	public static final int guide_line     = 0x7f0a0252;
	public static final int guide_tv_desc  = 0x7f0a0253;
	public static final int guide_tv_skip  = 0x7f0a0254;
	public static final int guide_tv_title = 0x7f0a0255;
	public static final int guide_vp       = 0x7f0a0256;
	public static final int guideline      = 0x7f0a0257;
	public static final int hardware       = 0x7f0a0258;
	public static final int header_title   = 0x7f0a0259;
	public static final int header_title_tv = 0x7f0a025a;
	public static final int hideable       = 0x7f0a025b;
	public static final int hint_community_code = 0x7f0a025c;
	public static final int hint_res_fail  = 0x7f0a025d;
	public static final int hms_message_text = 0x7f0a025e;
	public static final int hms_progress_bar = 0x7f0a025f;
	public static final int hms_progress_text = 0x7f0a0260;
	public static final int home           = 0x7f0a0261;
	public static final int homeAsUp       = 0x7f0a0262;
	public static final int honorRequest   = 0x7f0a0263;
	public static final int horizontal_only = 0x7f0a0264;
	public static final int host_container = 0x7f0a0265;
	/**
	 * ib_delete starts the lower-case i names at 0x7f0a0266. The camel-case ivArrow to ivPreView
	 * (0x7f0a02d1 to 0x7f0a02d6) come before the iv_ names, because upper-case letters sort below
	 * '_'.
	 */
	public static final int ib_delete      = 0x7f0a0266;
	public static final int ic_comment     = 0x7f0a0267;
	public static final int ic_order       = 0x7f0a0268;
	public static final int ic_server      = 0x7f0a0269;
	public static final int ic_share       = 0x7f0a026a;
	public static final int ic_topic       = 0x7f0a026b;
	public static final int icon           = 0x7f0a026c;
	public static final int icon_bg        = 0x7f0a026d;
	public static final int icon_error     = 0x7f0a026e;
	public static final int icon_group     = 0x7f0a026f;
	public static final int icon_img       = 0x7f0a0270;
	public static final int icon_set       = 0x7f0a0271;
	public static final int icon_set_image = 0x7f0a0272;
	public static final int id_recycler    = 0x7f0a0273;
	public static final int ifRoom         = 0x7f0a0274;
	public static final int ignore         = 0x7f0a0275;
	public static final int ignoreRequest  = 0x7f0a0276;
	public static final int illegal_rb     = 0x7f0a0277;
	public static final int image          = 0x7f0a0278;
	public static final int imageView      = 0x7f0a0279;
	public static final int image_flash    = 0x7f0a027a;
	public static final int image_preview  = 0x7f0a027b;
	public static final int image_switch   = 0x7f0a027c;
	public static final int image_view_crop = 0x7f0a027d;
	public static final int image_view_logo = 0x7f0a027e;
	public static final int image_view_state_aspect_ratio = 0x7f0a027f;
	public static final int image_view_state_rotate = 0x7f0a0280;
	public static final int image_view_state_scale = 0x7f0a0281;
	public static final int img_find_friend = 0x7f0a0282;
	public static final int img_group_icon = 0x7f0a0283;
	public static final int img_group_thumb = 0x7f0a0284;
	public static final int img_no_friend  = 0x7f0a0285;
	public static final int img_res_fail  = 0x7f0a0286;
	public static final int img_server_cover = 0x7f0a0287;
	public static final int immediateStop  = 0x7f0a0288;
	public static final int immersion_navigation_bar_view = 0x7f0a0289;
	public static final int included       = 0x7f0a028a;
	public static final int index          = 0x7f0a028b;
	public static final int indicator_loading = 0x7f0a028c;
	public static final int info           = 0x7f0a028d;
	public static final int info_container = 0x7f0a028e;
	public static final int input          = 0x7f0a028f;
	public static final int input_head_line = 0x7f0a0290;
	public static final int input_menu     = 0x7f0a0291;
	public static final int input_tips_view = 0x7f0a0292;
	public static final int intro_set      = 0x7f0a0293;
	public static final int intro_set_image = 0x7f0a0294;
	public static final int invisible      = 0x7f0a0295;
	public static final int invitation_button = 0x7f0a0296;
	public static final int invitation_desc = 0x7f0a0297;
	public static final int invitation_icon = 0x7f0a0298;
	public static final int invitation_layer = 0x7f0a0299;
	public static final int invitation_online = 0x7f0a029a;
	public static final int invitation_root = 0x7f0a029b;
	public static final int invitation_title = 0x7f0a029c;
	public static final int invitation_total = 0x7f0a029d;
	public static final int invite_btn     = 0x7f0a029e;
	public static final int invite_et_code = 0x7f0a029f;
	public static final int invite_friend  = 0x7f0a02a0;
	public static final int invite_iv_back = 0x7f0a02a1;
	public static final int invite_iv_close = 0x7f0a02a2;
	public static final int invite_iv_delete = 0x7f0a02a3;
	public static final int invite_iv_icon = 0x7f0a02a4;
	public static final int invite_iv_qrcode = 0x7f0a02a5;
	public static final int invite_layout_bottom = 0x7f0a02a6;
	public static final int invite_layout_code = 0x7f0a02a7;
	public static final int invite_layout_mid = 0x7f0a02a8;
	public static final int invite_layout_top = 0x7f0a02a9;
	public static final int invite_loading = 0x7f0a02aa;
	public static final int invite_pv_indicator2 = 0x7f0a02ab;
	public static final int invite_rv      = 0x7f0a02ac;
	public static final int invite_tv_code = 0x7f0a02ad;
	public static final int invite_tv_desc = 0x7f0a02ae;
	public static final int invite_tv_friend = 0x7f0a02af;
	public static final int invite_tv_get  = 0x7f0a02b0;
	public static final int invite_tv_next = 0x7f0a02b1;
	public static final int invite_tv_nick = 0x7f0a02b2;
	public static final int invite_tv_remain = 0x7f0a02b3;
	public static final int invite_tv_save = 0x7f0a02b4;
	public static final int invite_tv_tips = 0x7f0a02b5;
	public static final int inward         = 0x7f0a02b6;
	public static final int italic         = 0x7f0a02b7;
	public static final int item           = 0x7f0a02b8;
	public static final int item1          = 0x7f0a02b9;
	public static final int item_block_list = 0x7f0a02ba;
	public static final int item_channel_group_title = 0x7f0a02bb;
	public static final int item_channel_title = 0x7f0a02bc;
	public static final int item_default_channel = 0x7f0a02bd;
	public static final int item_interval_send_msg = 0x7f0a02be;
	public static final int item_join_set  = 0x7f0a02bf;
	public static final int item_manage_channel = 0x7f0a02c0;
	public static final int item_manage_role = 0x7f0a02c1;
	public static final int item_manage_server = 0x7f0a02c2;
	public static final int item_member_list = 0x7f0a02c3;
	public static final int item_nick_name = 0x7f0a02c4;
	public static final int item_notification = 0x7f0a02c5;
	public static final int item_permission_read = 0x7f0a02c6;
	public static final int item_permission_read_msg = 0x7f0a02c7;
	public static final int item_permission_send_msg = 0x7f0a02c8;
	public static final int item_permission_use_freemic = 0x7f0a02c9;
	public static final int item_public_set = 0x7f0a02ca;
	public static final int item_server_icon = 0x7f0a02cb;
	public static final int item_server_intro = 0x7f0a02cc;
	public static final int item_server_title = 0x7f0a02cd;
	public static final int item_terms_set = 0x7f0a02ce;
	public static final int item_touch_helper_previous_elevation = 0x7f0a02cf;
	public static final int item_voice_member_count = 0x7f0a02d0;
	public static final int ivArrow        = 0x7f0a02d1;
	public static final int ivImage        = 0x7f0a02d2;
	public static final int ivLongPreView  = 0x7f0a02d3;
	public static final int ivPicture      = 0x7f0a02d4;
	public static final int ivPlay         = 0x7f0a02d5;
	public static final int ivPreView      = 0x7f0a02d6;
	public static final int iv_action      = 0x7f0a02d7;
	public static final int iv_action_icon = 0x7f0a02d8;
	public static final int iv_anim        = 0x7f0a02d9;
	public static final int iv_arrow       = 0x7f0a02da;
	public static final int iv_arrow_icon  = 0x7f0a02db;
	public static final int iv_content     = 0x7f0a02dc;
	public static final int iv_dot         = 0x7f0a02dd;
	public static final int iv_emoji       = 0x7f0a02de;
	public static final int iv_icon        = 0x7f0a02df;
	public static final int iv_img         = 0x7f0a02e0;
	public static final int iv_input_box_add = 0x7f0a02e1;
	public static final int iv_input_box_emoji = 0x7f0a02e2;
	public static final int iv_item_icon   = 0x7f0a02e3;
	public static final int iv_mask        = 0x7f0a02e4;
	public static final int iv_photo       = 0x7f0a02e5;
	public static final int iv_play        = 0x7f0a02e6;
	public static final int iv_select_dot_photo_preview = 0x7f0a02e7;
	public static final int iv_send_icon   = 0x7f0a02e8;
	public static final int iv_server_bg   = 0x7f0a02e9;
	public static final int iv_server_icon = 0x7f0a02ea;
	public static final int iv_share       = 0x7f0a02eb;
	public static final int iv_split_1     = 0x7f0a02ec;
	public static final int iv_split_2     = 0x7f0a02ed;
	public static final int iv_tips_close  = 0x7f0a02ee;
	public static final int iv_title_cancel = 0x7f0a02ef;
	public static final int iv_title_left  = 0x7f0a02f0;
	public static final int iv_title_mult_num = 0x7f0a02f1;
	public static final int iv_user_icon   = 0x7f0a02f2;
	public static final int iv_video       = 0x7f0a02f3;
	public static final int join_btn       = 0x7f0a02f4;
	public static final int join_channel   = 0x7f0a02f5;
	public static final int join_group     = 0x7f0a02f6;
	public static final int join_server_btn = 0x7f0a02f7;
	public static final int join_title     = 0x7f0a02f8;
	public static final int joined_iv      = 0x7f0a02f9;
	public static final int jumpToEnd      = 0x7f0a02fa;
	public static final int jumpToStart    = 0x7f0a02fb;
	public static final int jump_ad        = 0x7f0a02fc;
	public static final int labeled        = 0x7f0a02fd;
	public static final int launch_product_query = 0x7f0a02fe;
	public static final int layout         = 0x7f0a02ff;
	public static final int layout_aspect_ratio = 0x7f0a0300;
	public static final int layout_bottom  = 0x7f0a0301;
	public static final int layout_bottom_edit_btn = 0x7f0a0302;
	public static final int layout_invite_my_friend = 0x7f0a0303;
	public static final int layout_post_input = 0x7f0a0304;
	public static final int layout_res_fail = 0x7f0a0305;
	public static final int layout_res_success = 0x7f0a0306;
	public static final int layout_rotate_wheel = 0x7f0a0307;
	public static final int layout_scale_wheel = 0x7f0a0308;
	public static final int layout_search_member = 0x7f0a0309;
	public static final int layout_share_server_link = 0x7f0a030a;
	public static final int layout_title   = 0x7f0a030b;
	public static final int layout_top     = 0x7f0a030c;
	public static final int left           = 0x7f0a030d;
	public static final int leftToRight    = 0x7f0a030e;
	public static final int left_back      = 0x7f0a030f;
	public static final int left_icon      = 0x7f0a0310;
	public static final int legacy         = 0x7f0a0311;
	public static final int license_tv_cancel = 0x7f0a0312;
	public static final int license_tv_confirm = 0x7f0a0313;
	public static final int license_tv_content = 0x7f0a0314;
	public static final int license_tv_title = 0x7f0a0315;
	public static final int like_tv        = 0x7f0a0316;
	/**
	 * line, line1 and line3 take 0x7f0a0317 to 0x7f0a0319, with no line2 between them. line1 + 2
	 * therefore gives line_bottom (0x7f0a031a), not line3.
	 */
	public static final int line           = 0x7f0a0317;
	public static final int line1          = 0x7f0a0318;
	public static final int line3          = 0x7f0a0319;
	public static final int line_bottom    = 0x7f0a031a;
	public static final int line_top       = 0x7f0a031b;
	public static final int linear         = 0x7f0a031c;
	public static final int list           = 0x7f0a031d;
	public static final int listMode       = 0x7f0a031e;
	public static final int list_item      = 0x7f0a031f;
	public static final int ll_action_status = 0x7f0a0320;
	public static final int ll_dot_indicator_photo_preview = 0x7f0a0321;
	public static final int ll_protocol_detail_root = 0x7f0a0322;
	public static final int load_more_load_complete_view = 0x7f0a0323;
	public static final int load_more_load_end_view = 0x7f0a0324;
	public static final int load_more_load_fail_view = 0x7f0a0325;
	public static final int load_more_loading_view = 0x7f0a0326;
	public static final int load_server   = 0x7f0a0327;
	public static final int loading       = 0x7f0a0328;
	public static final int loading_indicator = 0x7f0a0329;
	public static final int loading_progress = 0x7f0a032a;
	public static final int loading_text  = 0x7f0a032b;
	public static final int lock_screen   = 0x7f0a032c;
	public static final int login_cb_protocol = 0x7f0a032d;
	public static final int login_et_phone = 0x7f0a032e;
	public static final int login_getting_code = 0x7f0a032f;
	public static final int login_iv_back = 0x7f0a0330;
	public static final int login_iv_delete = 0x7f0a0331;
	public static final int login_layout_other = 0x7f0a0332;
	public static final int login_tv_error = 0x7f0a0333;
	public static final int login_tv_interest = 0x7f0a0334;
	public static final int login_tv_load = 0x7f0a0335;
	public static final int login_tv_other = 0x7f0a0336;
	public static final int login_tv_protocol = 0x7f0a0337;
	public static final int login_tv_qq    = 0x7f0a0338;
	public static final int login_tv_verification_code = 0x7f0a0339;
	public static final int login_tv_wechat = 0x7f0a033a;
	public static final int login_tv_weibo = 0x7f0a033b;
	public static final int login_tv_welcome = 0x7f0a033c;
	public static final int longImg        = 0x7f0a033d;
	public static final int lottie_anim_view = 0x7f0a033e;
	public static final int lottie_layer_name = 0x7f0a033f;
	public static final int luckDrawChannelResultView = 0x7f0a0340;
	public static final int luckdrawView   = 0x7f0a0341;
	public static final int manage_group   = 0x7f0a0342;
	public static final int manage_layout  = 0x7f0a0343;
	public static final int manage_title   = 0x7f0a0344;
	public static final int manage_user    = 0x7f0a0345;
	public static final int mark_read_item = 0x7f0a0346;
	public static final int mask_group_thumb = 0x7f0a0347;
	public static final int masked         = 0x7f0a0348;
	public static final int match_constraint = 0x7f0a0349;
	public static final int match_parent   = 0x7f0a034a;
	public static final int material_clock_display = 0x7f0a034b;
	public static final int material_clock_face = 0x7f0a034c;
	public static final int material_clock_hand = 0x7f0a034d;
	public static final int material_clock_period_am_button = 0x7f0a034e;
	public static final int material_clock_period_pm_button = 0x7f0a034f;
	public static final int material_clock_period_toggle = 0x7f0a0350;
	public static final int material_hour_text_input = 0x7f0a0351;
	public static final int material_hour_tv = 0x7f0a0352;
	public static final int material_label = 0x7f0a0353;
	public static final int material_minute_text_input = 0x7f0a0354;
	public static final int material_minute_tv = 0x7f0a0355;
	public static final int material_textinput_timepicker = 0x7f0a0356;
	public static final int material_timepicker_cancel_button = 0x7f0a0357;
	public static final int material_timepicker_container = 0x7f0a0358;
	public static final int material_timepicker_edit_text = 0x7f0a0359;
	public static final int material_timepicker_mode_button = 0x7f0a035a;
	public static final int material_timepicker_ok_button = 0x7f0a035b;
	public static final int material_timepicker_view = 0x7f0a035c;
	public static final int material_value_index = 0x7f0a035d;
	public static final int media_actions  = 0x7f0a035e;
	public static final int media_controller_compat_view_tag = 0x7f0a035f;
	public static final int media_iv_play = 0x7f0a0360;
	public static final int media_iv_src  = 0x7f0a0361;
	public static final int member_avatar = 0x7f0a0362;
	public static final int member_count  = 0x7f0a0363;
	public static final int member_count_tv = 0x7f0a0364;
	public static final int member_dot_online = 0x7f0a0365;
	public static final int member_group  = 0x7f0a0366;
	public static final int member_layout = 0x7f0a0367;
	public static final int member_list   = 0x7f0a0368;
	public static final int member_name   = 0x7f0a0369;
	public static final int member_nick_name = 0x7f0a036a;
	public static final int member_online_count = 0x7f0a036b;
	public static final int member_title  = 0x7f0a036c;
	public static final int mention_desc  = 0x7f0a036d;
	public static final int mention_index_rv = 0x7f0a036e;
	public static final int mention_iv    = 0x7f0a036f;
	public static final int mention_list_rv = 0x7f0a0370;
	public static final int mention_search_edt = 0x7f0a0371;
	public static final int mention_title = 0x7f0a0372;
	public static final int mention_title_tv = 0x7f0a0373;
	public static final int menu_crop     = 0x7f0a0374;
	public static final int menu_loader   = 0x7f0a0375;
	public static final int message       = 0x7f0a0376;
	public static final int messageText   = 0x7f0a0377;
	public static final int message_content = 0x7f0a0378;
	public static final int message_icon_iv = 0x7f0a0379;
	public static final int message_iv    = 0x7f0a037a;
	public static final int message_title = 0x7f0a037b;
	public static final int mic_toggle    = 0x7f0a037c;
	public static final int middle        = 0x7f0a037d;
	public static final int mine_item_about = 0x7f0a037e;
	public static final int mine_item_block = 0x7f0a037f;
	public static final int mine_item_clean = 0x7f0a0380;
	public static final int mine_item_comments = 0x7f0a0381;
	public static final int mine_item_help = 0x7f0a0382;
	public static final int mine_item_invitation_code = 0x7f0a0383;
	public static final int mine_item_notification = 0x7f0a0384;
	public static final int mine_item_posts = 0x7f0a0385;
	public static final int mine_item_privacy = 0x7f0a0386;
	public static final int mine_item_qrcode = 0x7f0a0387;
	public static final int mine_item_recommend = 0x7f0a0388;
	public static final int mine_item_web = 0x7f0a0389;
	public static final int mine_iv_avatar = 0x7f0a038a;
	public static final int mine_layout_about = 0x7f0a038b;
	public static final int mine_layout_code = 0x7f0a038c;
	public static final int mine_layout_post = 0x7f0a038d;
	public static final int mine_layout_setting = 0x7f0a038e;
	public static final int mine_tab_content = 0x7f0a038f;
	public static final int mine_tv_avatar_edit = 0x7f0a0390;
	public static final int mine_tv_info_edit = 0x7f0a0391;
	public static final int mine_tv_nick  = 0x7f0a0392;
	public static final int mine_tv_seq   = 0x7f0a0393;
	public static final int mine_tv_sign_edit = 0x7f0a0394;
	public static final int mine_tv_signture = 0x7f0a0395;
	public static final int mine_v_line   = 0x7f0a0396;
	public static final int mini          = 0x7f0a0397;
	public static final int minimize      = 0x7f0a0398;
	public static final int mixed         = 0x7f0a0399;
	public static final int mode_menu     = 0x7f0a039a;
	public static final int month_grid    = 0x7f0a039b;
	public static final int month_navigation_bar = 0x7f0a039c;
	public static final int month_navigation_fragment_toggle = 0x7f0a039d;
	public static final int month_navigation_next = 0x7f0a039e;
	public static final int month_navigation_previous = 0x7f0a039f;
	public static final int month_title   = 0x7f0a03a0;
	public static final int more          = 0x7f0a03a1;
	public static final int moreScale     = 0x7f0a03a2;
	public static final int more_indicator = 0x7f0a03a3;
	public static final int more_tv       = 0x7f0a03a4;
	public static final int motion_base   = 0x7f0a03a5;
	public static final int msg_at_count  = 0x7f0a03a6;
	public static final int msg_send_time = 0x7f0a03a7;
	public static final int msg_unread_count = 0x7f0a03a8;
	public static final int mtrl_anchor_parent = 0x7f0a03a9;
	public static final int mtrl_calendar_day_selector_frame = 0x7f0a03aa;
	public static final int mtrl_calendar_days_of_week = 0x7f0a03ab;
	public static final int mtrl_calendar_frame = 0x7f0a03ac;
	public static final int mtrl_calendar_main_pane = 0x7f0a03ad;
	public static final int mtrl_calendar_months = 0x7f0a03ae;
	public static final int mtrl_calendar_selection_frame = 0x7f0a03af;
	public static final int mtrl_calendar_text_input_frame = 0x7f0a03b0;
	public static final int mtrl_calendar_year_selector_frame = 0x7f0a03b1;
	public static final int mtrl_card_checked_layer_id = 0x7f0a03b2;
	public static final int mtrl_child_content_container = 0x7f0a03b3;
	public static final int mtrl_internal_children_alpha_tag = 0x7f0a03b4;
	public static final int mtrl_motion_snapshot_view = 0x7f0a03b5;
	public static final int mtrl_picker_fullscreen = 0x7f0a03b6;
	public static final int mtrl_picker_header = 0x7f0a03b7;
	public static final int mtrl_picker_header_selection_text = 0x7f0a03b8;
	public static final int mtrl_picker_header_title_and_selection = 0x7f0a03b9;
	public static final int mtrl_picker_header_toggle = 0x7f0a03ba;
	public static final int mtrl_picker_text_input_date = 0x7f0a03bb;
	public static final int mtrl_picker_text_input_range_end = 0x7f0a03bc;
	public static final int mtrl_picker_text_input_range_start = 0x7f0a03bd;
	public static final int mtrl_picker_title_text = 0x7f0a03be;
	public static final int mtrl_view_tag_bottom_padding = 0x7f0a03bf;
	public static final int multiply       = 0x7f0a03c0;
	public static final int musicSeekBar   = 0x7f0a03c1;
	public static final int my_post_rv     = 0x7f0a03c2;
	public static final int name           = 0x7f0a03c3;
	public static final int name_layout   = 0x7f0a03c4;
	public static final int name_textview = 0x7f0a03c5;
	public static final int nav_controller_view_tag = 0x7f0a03c6;
	public static final int nav_host_fragment_container = 0x7f0a03c7;
	public static final int navigation_bar_item_icon_view = 0x7f0a03c8;
	public static final int navigation_bar_item_labels_group = 0x7f0a03c9;
	public static final int navigation_bar_item_large_label_view = 0x7f0a03ca;
	public static final int navigation_bar_item_small_label_view = 0x7f0a03cb;
	public static final int navigation_header_container = 0x7f0a03cc;
	public static final int neg_btn        = 0x7f0a03cd;
	public static final int negativeBtn    = 0x7f0a03ce;
	public static final int negativeLayout = 0x7f0a03cf;
	public static final int never          = 0x7f0a03d0;
	public static final int neverCompleteToEnd = 0x7f0a03d1;
	public static final int neverCompleteToStart = 0x7f0a03d2;
	public static final int new_message_tv = 0x7f0a03d3;
	public static final int nick_et_name   = 0x7f0a03d4;
	public static final int nick_layout_edit = 0x7f0a03d5;
	public static final int nick_name_title = 0x7f0a03d6;
	public static final int nick_tv_cancel = 0x7f0a03d7;
	public static final int nick_tv_confirm = 0x7f0a03d8;
	public static final int nick_tv_nk    = 0x7f0a03d9;
	public static final int nick_tv_size  = 0x7f0a03da;
	public static final int nick_tv_tail  = 0x7f0a03db;
	public static final int noScroll      = 0x7f0a03dc;
	public static final int noState       = 0x7f0a03dd;
	public static final int none          = 0x7f0a03de;
	public static final int normal        = 0x7f0a03df;
	public static final int north         = 0x7f0a03e0;
	public static final int notification_background = 0x7f0a03e1;
	public static final int notification_main_column = 0x7f0a03e2;
	public static final int notification_main_column_container = 0x7f0a03e3;
	public static final int notification_turn_on_layout = 0x7f0a03e4;
	public static final int notify_get_content_tv = 0x7f0a03e5;
	public static final int notify_gp      = 0x7f0a03e6;
	public static final int notify_open_tv = 0x7f0a03e7;
	public static final int notify_rb_all  = 0x7f0a03e8;
	public static final int notify_rb_no_disturb = 0x7f0a03e9;
	public static final int notify_rb_privacy = 0x7f0a03ea;
	public static final int notify_turn_on_tv = 0x7f0a03eb;
	public static final int notify_v       = 0x7f0a03ec;
	public static final int nowrap         = 0x7f0a03ed;
	public static final int number         = 0x7f0a03ee;
	public static final int oauth_login    = 0x7f0a03ef;
	public static final int oauth_logo     = 0x7f0a03f0;
	public static final int oauth_mobile_et = 0x7f0a03f1;
	public static final int off            = 0x7f0a03f2;
	public static final int on             = 0x7f0a03f3;
	public static final int onAttachStateChangeListener = 0x7f0a03f4;
	public static final int onDateChanged  = 0x7f0a03f5;
	public static final int one            = 0x7f0a03f6;
	public static final int online_count_tv = 0x7f0a03f7;
	public static final int open_indicator = 0x7f0a03f8;
	public static final int order_list     = 0x7f0a03f9;
	public static final int outline        = 0x7f0a03fa;
	public static final int output_head_line = 0x7f0a03fb;
	public static final int output_menu    = 0x7f0a03fc;
	public static final int outward        = 0x7f0a03fd;
	public static final int overshoot      = 0x7f0a03fe;
	public static final int packed         = 0x7f0a03ff;
	public static final int panel_add_action = 0x7f0a0400;
	public static final int panel_container = 0x7f0a0401;
	public static final int panel_emoji_action = 0x7f0a0402;
	public static final int panel_switch_layout = 0x7f0a0403;
	public static final int parallax       = 0x7f0a0404;
	public static final int parent         = 0x7f0a0405;
	public static final int parentPanel    = 0x7f0a0406;
	public static final int parentRelative = 0x7f0a0407;
	public static final int parent_matrix  = 0x7f0a0408;
	public static final int password_toggle = 0x7f0a0409;
	public static final int path           = 0x7f0a040a;
	public static final int pathRelative   = 0x7f0a040b;
	public static final int pb             = 0x7f0a040c;
	public static final int pb_logining    = 0x7f0a040d;
	public static final int peekHeight     = 0x7f0a040e;
	public static final int percent        = 0x7f0a040f;
	public static final int performance    = 0x7f0a0410;
	public static final int permissionIcon = 0x7f0a0411;
	public static final int permissionText = 0x7f0a0412;
	public static final int permission_switch = 0x7f0a0413;
	public static final int permissionsLayout = 0x7f0a0414;
	public static final int perms_tv       = 0x7f0a0415;
	public static final int personal_iv_chat = 0x7f0a0416;
	public static final int personal_iv_edit = 0x7f0a0417;
	public static final int personal_iv_gender = 0x7f0a0418;
	public static final int personal_iv_more = 0x7f0a0419;
	public static final int personal_iv_photo = 0x7f0a041a;
	public static final int personal_iv_status = 0x7f0a041b;
	public static final int personal_layout_friend = 0x7f0a041c;
	public static final int personal_rv_role = 0x7f0a041d;
	public static final int personal_tv_agree = 0x7f0a041e;
	public static final int personal_tv_chat = 0x7f0a041f;
	public static final int personal_tv_friend = 0x7f0a0420;
	public static final int personal_tv_group_nick = 0x7f0a0421;
	public static final int personal_tv_nick = 0x7f0a0422;
	public static final int personal_tv_reject = 0x7f0a0423;
	public static final int personal_tv_remark = 0x7f0a0424;
	public static final int personal_tv_signature = 0x7f0a0425;
	public static final int personal_v_top = 0x7f0a0426;
	public static final int photoView      = 0x7f0a0427;
	public static final int pick           = 0x7f0a0428;
	public static final int pictureLeftBack = 0x7f0a0429;
	public static final int picture_id_preview = 0x7f0a042a;
	public static final int picture_recycler = 0x7f0a042b;
	public static final int picture_right  = 0x7f0a042c;
	public static final int picture_title  = 0x7f0a042d;
	public static final int picture_tv_cancel = 0x7f0a042e;
	public static final int picture_tv_ok  = 0x7f0a042f;
	public static final int picture_tv_photo = 0x7f0a0430;
	public static final int picture_tv_video = 0x7f0a0431;
	public static final int pin            = 0x7f0a0432;
	public static final int pos_btn        = 0x7f0a0433;
	public static final int position       = 0x7f0a0434;
	public static final int positiveBtn    = 0x7f0a0435;
	public static final int positiveLayout = 0x7f0a0436;
	public static final int postLayout     = 0x7f0a0437;
	public static final int post_cl_action = 0x7f0a0438;
	public static final int post_iv_back  = 0x7f0a0439;
	public static final int post_iv_icon  = 0x7f0a043a;
	public static final int post_iv_img   = 0x7f0a043b;
	public static final int post_iv_member = 0x7f0a043c;
	public static final int post_iv_more  = 0x7f0a043d;
	public static final int post_iv_share = 0x7f0a043e;
	public static final int post_layout   = 0x7f0a043f;
	public static final int post_rv       = 0x7f0a0440;
	public static final int post_rv_image = 0x7f0a0441;
	public static final int post_swipe_layout = 0x7f0a0442;
	public static final int post_tab      = 0x7f0a0443;
	public static final int post_tv_comment1 = 0x7f0a0444;
	public static final int post_tv_comment2 = 0x7f0a0445;
	public static final int post_tv_content = 0x7f0a0446;
	public static final int post_tv_new   = 0x7f0a0447;
	public static final int post_tv_reply = 0x7f0a0448;
	public static final int post_tv_server = 0x7f0a0449;
	public static final int post_tv_time  = 0x7f0a044a;
	public static final int post_tv_title = 0x7f0a044b;
	public static final int post_tv_user  = 0x7f0a044c;
	public static final int post_viewpager = 0x7f0a044d;
	public static final int pound         = 0x7f0a044e;
	public static final int press_talk    = 0x7f0a044f;
	public static final int preview_download = 0x7f0a0450;
	public static final int preview_image = 0x7f0a0451;
	public static final int preview_layout = 0x7f0a0452;
	public static final int preview_member_list = 0x7f0a0453;
	public static final int preview_original = 0x7f0a0454;
	public static final int preview_pager = 0x7f0a0455;
	public static final int preview_share = 0x7f0a0456;
	public static final int preview_view  = 0x7f0a0457;
	public static final int privacy_cb_contacts = 0x7f0a0458;
	public static final int privacy_cb_discover = 0x7f0a0459;
	public static final int privacy_layout = 0x7f0a045a;
	public static final int private_chat_clean = 0x7f0a045b;
	public static final int private_chat_header = 0x7f0a045c;
	public static final int private_chat_query = 0x7f0a045d;
	public static final int private_chat_title = 0x7f0a045e;
	public static final int private_icon  = 0x7f0a045f;
	public static final int private_msg_count = 0x7f0a0460;
	public static final int progress      = 0x7f0a0461;
	public static final int progress_circular = 0x7f0a0462;
	public static final int progress_horizontal = 0x7f0a0463;
	public static final int protocol_ll   = 0x7f0a0464;
	public static final int quit          = 0x7f0a0465;
	public static final int quit_voice    = 0x7f0a0466;
	public static final int radio         = 0x7f0a0467;
	public static final int ratio         = 0x7f0a0468;
	public static final int rc_key        = 0x7f0a0469;
	public static final int reaction_container = 0x7f0a046a;
	public static final int read_cb       = 0x7f0a046b;
	public static final int rectangles    = 0x7f0a046c;
	public static final int recycler      = 0x7f0a046d;
	public static final int refer_container = 0x7f0a046e;
	public static final int refer_content_tv = 0x7f0a046f;
	public static final int refer_user_icon = 0x7f0a0470;
	public static final int reject_friend_iv = 0x7f0a0471;
	public static final int reply_name    = 0x7f0a0472;
	public static final int reply_prefix  = 0x7f0a0473;
	public static final int reply_title   = 0x7f0a0474;
	public static final int reply_tv      = 0x7f0a0475;
	public static final int reply_widget_group = 0x7f0a0476;
	public static final int report_reason_divider = 0x7f0a0477;
	public static final int report_rg     = 0x7f0a0478;
	public static final int report_submit_tv = 0x7f0a0479;
	public static final int report_user_btn = 0x7f0a047a;
	public static final int restart       = 0x7f0a047b;
	public static final int restart_preview = 0x7f0a047c;
	public static final int return_scan_result = 0x7f0a047d;
	public static final int reverse       = 0x7f0a047e;
	public static final int reverseSawtooth = 0x7f0a047f;
	public static final int rfl_content   = 0x7f0a0480;
	public static final int right         = 0x7f0a0481;
	public static final int rightToLeft   = 0x7f0a0482;
	public static final int right_icon    = 0x7f0a0483;
	public static final int right_side    = 0x7f0a0484;
	public static final int ring          = 0x7f0a0485;
	public static final int ripple        = 0x7f0a0486;
	public static final int riv_img       = 0x7f0a0487;
	public static final int rlAlbum       = 0x7f0a0488;
	public static final int rlSeekBar     = 0x7f0a0489;
	public static final int rl_chat_list  = 0x7f0a048a;
	public static final int rl_combine_action = 0x7f0a048b;
	public static final int rl_content    = 0x7f0a048c;
	public static final int rl_quick_login_root = 0x7f0a048d;
	public static final int rl_rn_fragment = 0x7f0a048e;
	public static final int rl_root_photo_preview = 0x7f0a048f;
	/**
	 * role1 and role2 are consecutive at 0x7f0a0490 and 0x7f0a0491. They precede role_color
	 * because digits sort below '_'.
	 */
	public static final int role1          = 0x7f0a0490;
	public static final int role2          = 0x7f0a0491;
	public static final int role_color    = 0x7f0a0492;
	public static final int role_container = 0x7f0a0493;
	public static final int role_group    = 0x7f0a0494;
	public static final int role_group_color = 0x7f0a0495;
	public static final int role_group_name = 0x7f0a0496;
	public static final int role_group_title = 0x7f0a0497;
	public static final int role_item_add = 0x7f0a0498;
	public static final int role_item_color = 0x7f0a0499;
	public static final int role_item_name = 0x7f0a049a;
	public static final int role_layout   = 0x7f0a049b;
	public static final int role_list     = 0x7f0a049c;
	public static final int role_member   = 0x7f0a049d;
	public static final int role_name     = 0x7f0a049e;
	public static final int role_per_title = 0x7f0a049f;
	public static final int role_permission_view = 0x7f0a04a0;
	public static final int role_reaction_container = 0x7f0a04a1;
	public static final int role_recycler = 0x7f0a04a2;
	public static final int role_switcher = 0x7f0a04a3;
	public static final int role_text     = 0x7f0a04a4;
	public static final int role_title    = 0x7f0a04a5;
	public static final int role_tv_cancel = 0x7f0a04a6;
	public static final int role_tv_confirm = 0x7f0a04a7;
	public static final int room_content  = 0x7f0a04a8;
	public static final int root          = 0x7f0a04a9;
	public static final int rootView      = 0x7f0a04aa;
	public static final int rootViewBg    = 0x7f0a04ab;
	public static final int root_view     = 0x7f0a04ac;
	public static final int rotate_scroll_wheel = 0x7f0a04ad;
	public static final int rounded       = 0x7f0a04ae;
	public static final int row           = 0x7f0a04af;
	public static final int row_index_key = 0x7f0a04b0;
	public static final int row_reverse   = 0x7f0a04b1;
	public static final int rv_content    = 0x7f0a04b2;
	public static final int rv_default_action = 0x7f0a04b3;
	public static final int rv_emoji_content = 0x7f0a04b4;
	public static final int rv_gallery    = 0x7f0a04b5;
	public static final int rv_message_action = 0x7f0a04b6;
	public static final int save_non_transition_alpha = 0x7f0a04b7;
	public static final int save_overlay_view = 0x7f0a04b8;
	public static final int sawtooth      = 0x7f0a04b9;
	public static final int scale         = 0x7f0a04ba;
	public static final int scale_scroll_wheel = 0x7f0a04bb;
	public static final int scan_tv_cancel = 0x7f0a04bc;
	public static final int scan_tv_login = 0x7f0a04bd;
	public static final int scan_tv_tips = 0x7f0a04be;
	public static final int screen        = 0x7f0a04bf;
	public static final int scroll        = 0x7f0a04c0;
	public static final int scrollIndicatorDown = 0x7f0a04c1;
	public static final int scrollIndicatorUp = 0x7f0a04c2;
	public static final int scrollView    = 0x7f0a04c3;
	public static final int scroll_layout = 0x7f0a04c4;
	public static final int scroll_view   = 0x7f0a04c5;
	public static final int scrollable    = 0x7f0a04c6;
	public static final int search        = 0x7f0a04c7;
	public static final int search_badge  = 0x7f0a04c8;
	public static final int search_bar    = 0x7f0a04c9;
	public static final int search_button = 0x7f0a04ca;
	public static final int search_close_btn = 0x7f0a04cb;
	public static final int search_edit_frame = 0x7f0a04cc;
	public static final int search_et_title = 0x7f0a04cd;
	public static final int search_go_btn = 0x7f0a04ce;
	public static final int search_item_icon = 0x7f0a04cf;
	public static final int search_item_joined = 0x7f0a04d0;
	public static final int search_item_line = 0x7f0a04d1;
	public static final int search_item_name = 0x7f0a04d2;
	public static final int search_item_online = 0x7f0a04d3;
	public static final int search_item_online_iv = 0x7f0a04d4;
	public static final int search_item_total = 0x7f0a04d5;
	public static final int search_iv_back = 0x7f0a04d6;
	public static final int search_iv_delete = 0x7f0a04d7;
	public static final int search_iv_icon = 0x7f0a04d8;
	public static final int search_layout_empty = 0x7f0a04d9;
	public static final int search_mag_icon = 0x7f0a04da;
	public static final int search_plate  = 0x7f0a04db;
	public static final int search_rv_group = 0x7f0a04dc;
	public static final int search_src_text = 0x7f0a04dd;
	public static final int search_tv_error = 0x7f0a04de;
	public static final int search_voice_btn = 0x7f0a04df;
	public static final int select        = 0x7f0a04e0;
	public static final int select_bar_layout = 0x7f0a04e1;
	public static final int select_btn    = 0x7f0a04e2;
	public static final int select_dialog_listview = 0x7f0a04e3;
	public static final int select_icon   = 0x7f0a04e4;
	public static final int select_list  = 0x7f0a04e5;
	public static final int select_role_title = 0x7f0a04e6;
	public static final int select_sign  = 0x7f0a04e7;
	public static final int selected     = 0x7f0a04e8;
	public static final int selected_color = 0x7f0a04e9;
	public static final int selection_type = 0x7f0a04ea;
	public static final int selector      = 0x7f0a04eb;
	public static final int send_btn      = 0x7f0a04ec;
	public static final int send_failed  = 0x7f0a04ed;
	public static final int send_req_container = 0x7f0a04ee;
	public static final int seq_tv        = 0x7f0a04ef;
	public static final int server_app_bar = 0x7f0a04f0;
	public static final int server_channel_list = 0x7f0a04f1;
	public static final int server_channels_container = 0x7f0a04f2;
	public static final int server_clear_unread = 0x7f0a04f3;
	public static final int server_cover = 0x7f0a04f4;
	public static final int server_cover_container = 0x7f0a04f5;
	public static final int server_cover_iv = 0x7f0a04f6;
	public static final int server_cover_shadow = 0x7f0a04f7;
	public static final int server_desc_tv = 0x7f0a04f8;
	public static final int server_empty_view = 0x7f0a04f9;
	public static final int server_from  = 0x7f0a04fa;
	public static final int server_header = 0x7f0a04fb;
	public static final int server_icon  = 0x7f0a04fc;
	public static final int server_icon_iv = 0x7f0a04fd;
	public static final int server_info  = 0x7f0a04fe;
	public static final int server_info_container = 0x7f0a04ff;
	public static final int server_info_layout = 0x7f0a0500;
	public static final int server_info_title = 0x7f0a0501;
	public static final int server_item_icon = 0x7f0a0502;
	public static final int server_item_name = 0x7f0a0503;
	public static final int server_iv_close = 0x7f0a0504;
	public static final int server_link  = 0x7f0a0505;
	public static final int server_list_container = 0x7f0a0506;
	public static final int server_member_list = 0x7f0a0507;
	public static final int server_member_list_bottom = 0x7f0a0508;
	public static final int server_member_list_bottom_btn = 0x7f0a0509;
	public static final int server_name  = 0x7f0a050a;
	public static final int server_panels_container = 0x7f0a050b;
	public static final int server_rv_server = 0x7f0a050c;
	public static final int server_setting_layout = 0x7f0a050d;
	public static final int server_setting_title = 0x7f0a050e;
	public static final int server_settings = 0x7f0a050f;
	public static final int server_status_container = 0x7f0a0510;
	public static final int server_tab_content = 0x7f0a0511;
	public static final int server_tag_tv = 0x7f0a0512;
	public static final int server_title = 0x7f0a0513;
	public static final int server_title_tv = 0x7f0a0514;
	public static final int server_toolbar = 0x7f0a0515;
	public static final int server_tv_nick = 0x7f0a0516;
	public static final int server_tv_title = 0x7f0a0517;
	public static final int server_user_info = 0x7f0a0518;
	public static final int shades_divider = 0x7f0a0519;
	public static final int shades_layout = 0x7f0a051a;
	public static final int shadow       = 0x7f0a051b;
	public static final int share_item   = 0x7f0a051c;
	public static final int share_title = 0x7f0a051d;
	public static final int sharedValueSet = 0x7f0a051e;
	public static final int sharedValueUnset = 0x7f0a051f;
	public static final int shortcut    = 0x7f0a0520;
	public static final int showCustom  = 0x7f0a0521;
	public static final int showHome    = 0x7f0a0522;
	public static final int showTitle   = 0x7f0a0523;
	public static final int sin         = 0x7f0a0524;
	public static final int single_container = 0x7f0a0525;
	public static final int site        = 0x7f0a0526;
	public static final int size_layout = 0x7f0a0527;
	public static final int skip        = 0x7f0a0528;
	public static final int skipCollapsed = 0x7f0a0529;
	public static final int skipped     = 0x7f0a052a;
	public static final int slide       = 0x7f0a052b;
	public static final int slow        = 0x7f0a052c;
	public static final int slowest     = 0x7f0a052d;
	public static final int small_close = 0x7f0a052e;
	public static final int small_id    = 0x7f0a052f;
	public static final int snackbar_action = 0x7f0a0530;
	public static final int snackbar_text = 0x7f0a0531;
	public static final int snap        = 0x7f0a0532;
	public static final int snapMargins = 0x7f0a0533;
	public static final int software    = 0x7f0a0534;
	public static final int south       = 0x7f0a0535;
	public static final int space_around = 0x7f0a0536;
	public static final int space_between = 0x7f0a0537;
	public static final int space_evenly = 0x7f0a0538;
	public static final int space_view  = 0x7f0a0539;
	public static final int spacer      = 0x7f0a053a;
	public static final int spam_rb     = 0x7f0a053b;
	public static final int span        = 0x7f0a053c;
	public static final int special_effects_controller_view_tag = 0x7f0a053d;
	public static final int spherical_gl_surface_view = 0x7f0a053e;
	public static final int spline      = 0x7f0a053f;
	public static final int spline_container = 0x7f0a0540;
	public static final int split_action_bar = 0x7f0a0541;
	public static final int spread      = 0x7f0a0542;
	public static final int spread_inside = 0x7f0a0543;
	public static final int spring      = 0x7f0a0544;
	public static final int square      = 0x7f0a0545;
	public static final int src_atop    = 0x7f0a0546;
	public static final int src_in      = 0x7f0a0547;
	public static final int src_over    = 0x7f0a0548;
	public static final int standard    = 0x7f0a0549;
	public static final int start       = 0x7f0a054a;
	public static final int startHorizontal = 0x7f0a054b;
	public static final int startToEnd  = 0x7f0a054c;
	public static final int startVertical = 0x7f0a054d;
	public static final int state_aspect_ratio = 0x7f0a054e;
	public static final int state_rotate = 0x7f0a054f;
	public static final int state_scale = 0x7f0a0550;
	public static final int staticLayout = 0x7f0a0551;
	public static final int staticPostLayout = 0x7f0a0552;
	public static final int status_bar_latest_event_content = 0x7f0a0553;
	public static final int status_bar_view = 0x7f0a0554;
	public static final int status_tv   = 0x7f0a0555;
	public static final int step        = 0x7f0a0556;
	public static final int step_desc   = 0x7f0a0557;
	public static final int step_more   = 0x7f0a0558;
	public static final int step_progress = 0x7f0a0559;
	public static final int step_title  = 0x7f0a055a;
	public static final int sticky_panel = 0x7f0a055b;
	public static final int sticky_text = 0x7f0a055c;
	public static final int stop        = 0x7f0a055d;
	public static final int stretch     = 0x7f0a055e;
	public static final int sub_title  = 0x7f0a055f;
	public static final int submenuarrow = 0x7f0a0560;
	public static final int submit_area = 0x7f0a0561;
	public static final int subtitle   = 0x7f0a0562;
	public static final int supportScrollUp = 0x7f0a0563;
	public static final int surface_container = 0x7f0a0564;
	public static final int surface_view = 0x7f0a0565;
	/**
	 * switch1 to switch17 fill 0x7f0a0566 to 0x7f0a0576 in text order of the suffix. switch1 is
	 * 0x7f0a0566 (2131363174), followed directly by switch10 to switch17. Only then come switch2
	 * to switch9, so switchN cannot be derived as switch1 + (N - 1) for N above 1.
	 */
	public static final int switch1    = 0x7f0a0566;
	/**
	 * switch10 is switch1 + 1, 0x7f0a0567, because "10" sorts right after "1".
	 */
	public static final int switch10   = 0x7f0a0567;
	public static final int switch11   = 0x7f0a0568;
	public static final int switch12   = 0x7f0a0569;
	public static final int switch13   = 0x7f0a056a;
	public static final int switch14   = 0x7f0a056b;
	public static final int switch15   = 0x7f0a056c;
	public static final int switch16   = 0x7f0a056d;
	public static final int switch17   = 0x7f0a056e;
	/**
	 * switch2 is 0x7f0a056f (2131363183), which is switch1 + 9: it waits behind switch1 and the
	 * eight names switch10 to switch17.
	 */
	public static final int switch2    = 0x7f0a056f;
	public static final int switch3    = 0x7f0a0570;
	public static final int switch4    = 0x7f0a0571;
	public static final int switch5    = 0x7f0a0572;
	public static final int switch6    = 0x7f0a0573;
	public static final int switch7    = 0x7f0a0574;
	public static final int switch8    = 0x7f0a0575;
	/**
	 * switch9 ends the group at 0x7f0a0576 (2131363190). switchSize at 0x7f0a0577 comes after the
	 * digit suffixes because 'S' sorts above every digit.
	 */
	public static final int switch9    = 0x7f0a0576;
	public static final int switchSize = 0x7f0a0577;
	public static final int sys_message_fragment = 0x7f0a0578;
	public static final int tabMode    = 0x7f0a0579;
	public static final int tab_item_tv = 0x7f0a057a;
	public static final int tag_accessibility_actions = 0x7f0a057b;
	public static final int tag_accessibility_clickable_spans = 0x7f0a057c;
	public static final int tag_accessibility_heading = 0x7f0a057d;
	public static final int tag_accessibility_pane_title = 0x7f0a057e;
	public static final int tag_on_apply_window_listener = 0x7f0a057f;
	public static final int tag_on_receive_content_listener = 0x7f0a0580;
	public static final int tag_on_receive_content_mime_types = 0x7f0a0581;
	public static final int tag_screen_reader_focusable = 0x7f0a0582;
	public static final int tag_state_description = 0x7f0a0583;
	public static final int tag_transition_group = 0x7f0a0584;
	public static final int tag_unhandled_key_event_manager = 0x7f0a0585;
	public static final int tag_unhandled_key_listeners = 0x7f0a0586;
	public static final int tag_window_insets_animation_callback = 0x7f0a0587;
	public static final int template_header = 0x7f0a0588;
	public static final int template_item = 0x7f0a0589;
	public static final int terms        = 0x7f0a058a;
	public static final int terms_length_hint = 0x7f0a058b;
	public static final int terms_name   = 0x7f0a058c;
	public static final int terms_switch  = 0x7f0a058d;
	public static final int test_checkbox_android_button_tint = 0x7f0a058e;
	public static final int test_checkbox_app_button_tint = 0x7f0a058f;
	public static final int test_radiobutton_android_button_tint = 0x7f0a0590;
	public static final int test_radiobutton_app_button_tint = 0x7f0a0591;
	public static final int text        = 0x7f0a0592;
	public static final int text2       = 0x7f0a0593;
	public static final int textEnd     = 0x7f0a0594;
	public static final int textSpacerNoButtons = 0x7f0a0595;
	public static final int textSpacerNoTitle = 0x7f0a0596;
	public static final int textStart   = 0x7f0a0597;
	public static final int textTop     = 0x7f0a0598;
	public static final int textWatcher = 0x7f0a0599;
	public static final int text_channel_pound = 0x7f0a059a;
	public static final int text_channel_sub_title = 0x7f0a059b;
	public static final int text_channel_title = 0x7f0a059c;
	public static final int text_input_end_icon = 0x7f0a059d;
	public static final int text_input_error_icon = 0x7f0a059e;
	public static final int text_input_start_icon = 0x7f0a059f;
	public static final int text_view_crop = 0x7f0a05a0;
	public static final int text_view_rotate = 0x7f0a05a1;
	public static final int text_view_scale = 0x7f0a05a2;
	public static final int textinput_counter = 0x7f0a05a3;
	public static final int textinput_error = 0x7f0a05a4;
	public static final int textinput_helper_text = 0x7f0a05a5;
	public static final int textinput_placeholder = 0x7f0a05a6;
	public static final int textinput_prefix_text = 0x7f0a05a7;
	public static final int textinput_suffix_text = 0x7f0a05a8;
	public static final int texture_view = 0x7f0a05a9;
	public static final int third_app_dl_progress_text = 0x7f0a05aa;
	public static final int third_app_dl_progressbar = 0x7f0a05ab;
	public static final int third_app_warn_text = 0x7f0a05ac;
	public static final int third_container_view = 0x7f0a05ad;
	public static final int thumb       = 0x7f0a05ae;
	public static final int time        = 0x7f0a05af;
	public static final int timeline    = 0x7f0a05b0;
	public static final int tips        = 0x7f0a05b1;
	public static final int tips_line   = 0x7f0a05b2;
	public static final int tips_title  = 0x7f0a05b3;
	public static final int title       = 0x7f0a05b4;
	public static final int titleBar    = 0x7f0a05b5;
	public static final int titleDividerNoCustom = 0x7f0a05b6;
	public static final int title_channel = 0x7f0a05b7;
	public static final int title_copy_link = 0x7f0a05b8;
	public static final int title_create_channel = 0x7f0a05b9;
	public static final int title_create_group = 0x7f0a05ba;
	public static final int title_error = 0x7f0a05bb;
	public static final int title_find_friend = 0x7f0a05bc;
	public static final int title_introduce = 0x7f0a05bd;
	public static final int title_join_group = 0x7f0a05be;
	public static final int title_member  = 0x7f0a05bf;
	public static final int title_template = 0x7f0a05c0;
	public static final int title_toolbar = 0x7f0a05c1;
	public static final int title_tv      = 0x7f0a05c2;
	public static final int toggle        = 0x7f0a05c3;
	public static final int toolbar       = 0x7f0a05c4;
	public static final int toolbarDesc   = 0x7f0a05c5;
	public static final int toolbarIcon   = 0x7f0a05c6;
	public static final int toolbarTitle  = 0x7f0a05c7;
	public static final int toolbar_back  = 0x7f0a05c8;
	public static final int toolbar_layout = 0x7f0a05c9;
	public static final int toolbar_title = 0x7f0a05ca;
	public static final int top           = 0x7f0a05cb;
	public static final int topPanel      = 0x7f0a05cc;
	public static final int top_line      = 0x7f0a05cd;
	public static final int top_to_end   = 0x7f0a05ce;
	public static final int top_toolbar   = 0x7f0a05cf;
	public static final int total         = 0x7f0a05d0;
	public static final int touch_outside = 0x7f0a05d1;
	public static final int transitionToEnd = 0x7f0a05d2;
	public static final int transitionToStart = 0x7f0a05d3;
	public static final int transition_current_scene = 0x7f0a05d4;
	public static final int transition_layout_save = 0x7f0a05d5;
	public static final int transition_position = 0x7f0a05d6;
	public static final int transition_scene_layoutid_cache = 0x7f0a05d7;
	public static final int transition_transform = 0x7f0a05d8;
	public static final int triangle      = 0x7f0a05d9;
	/**
	 * tv1 (0x7f0a05da) is followed by tvCamera, tvCheck and tvTitle, and then tv_PlayPause,
	 * tv_Quit and tv_Stop (0x7f0a05de to 0x7f0a05e0). Those upper-case suffixes come ahead of
	 * tv_action_name because 'P', 'Q' and 'S' sort below 'a'.
	 */
	public static final int tv1           = 0x7f0a05da;
	public static final int tvCamera      = 0x7f0a05db;
	public static final int tvCheck       = 0x7f0a05dc;
	public static final int tvTitle       = 0x7f0a05dd;
	public static final int tv_PlayPause  = 0x7f0a05de;
	public static final int tv_Quit       = 0x7f0a05df;
	public static final int tv_Stop       = 0x7f0a05e0;
	public static final int tv_action_name = 0x7f0a05e1;
	public static final int tv_already_dispose = 0x7f0a05e2;
	public static final int tv_channel    = 0x7f0a05e3;
	public static final int tv_confirm    = 0x7f0a05e4;
	public static final int tv_content    = 0x7f0a05e5;
	public static final int tv_count      = 0x7f0a05e6;
	public static final int tv_current     = 0x7f0a05e7;
	public static final int tv_duration    = 0x7f0a05e8;
	public static final int tv_empty       = 0x7f0a05e9;
	public static final int tv_extra       = 0x7f0a05ea;
	public static final int tv_folder_name = 0x7f0a05eb;
	public static final int tv_gif         = 0x7f0a05ec;
	public static final int tv_input_box_send = 0x7f0a05ed;
	public static final int tv_isGif       = 0x7f0a05ee;
	public static final int tv_item_title  = 0x7f0a05ef;
	public static final int tv_item_value   = 0x7f0a05f0;
	public static final int tv_long_chart  = 0x7f0a05f1;
	public static final int tv_media_num   = 0x7f0a05f2;
	public static final int tv_member      = 0x7f0a05f3;
	public static final int tv_member_count = 0x7f0a05f4;
	public static final int tv_msg         = 0x7f0a05f5;
	public static final int tv_msg_cnt     = 0x7f0a05f6;
	public static final int tv_musicStatus = 0x7f0a05f7;
	public static final int tv_musicTime   = 0x7f0a05f8;
	public static final int tv_musicTotal  = 0x7f0a05f9;
	public static final int tv_no         = 0x7f0a05fa;
	public static final int tv_online      = 0x7f0a05fb;
	public static final int tv_online_count = 0x7f0a05fc;
	public static final int tv_progress    = 0x7f0a05fd;
	public static final int tv_prompt      = 0x7f0a05fe;
	public static final int tv_selected    = 0x7f0a05ff;
	public static final int tv_send_name   = 0x7f0a0600;
	public static final int tv_send_time   = 0x7f0a0601;
	public static final int tv_server      = 0x7f0a0602;
	public static final int tv_server_desc = 0x7f0a0603;
	public static final int tv_server_name = 0x7f0a0604;
	public static final int tv_sign        = 0x7f0a0605;
	public static final int tv_text_indicator_photo_preview = 0x7f0a0606;
	public static final int tv_tips_content = 0x7f0a0607;
	public static final int tv_tips_content_user = 0x7f0a0608;
	/**
	 * tv_topic is listed before tv_title but holds the higher value, 0x7f0a060a (2131363338). This
	 * is the one place where listing order and value order disagree. The values themselves follow
	 * name order, since "title" sorts before "topic". Code that walks the fields in listing order
	 * will not see rising values here.
	 */
	public static final int tv_topic       = 0x7f0a060a;
	/**
	 * tv_title holds 0x7f0a0609 (2131363337), one below tv_topic on the line above. tv_user_name
	 * then continues at 0x7f0a060b.
	 */
	public static final int tv_title       = 0x7f0a0609;
	public static final int tv_user_name   = 0x7f0a060b;
	public static final int tv_yes        = 0x7f0a060c;
	public static final int type_content    = 0x7f0a060d;
	public static final int type_content2   = 0x7f0a060e;
	public static final int type_title      = 0x7f0a060f;
	public static final int ucrop           = 0x7f0a0610;
	public static final int ucrop_frame     = 0x7f0a0611;
	public static final int ucrop_photobox  = 0x7f0a0612;
	public static final int unchecked       = 0x7f0a0613;
	public static final int uniform         = 0x7f0a0614;
	public static final int unlabeled       = 0x7f0a0615;
	public static final int unread_icon     = 0x7f0a0616;
	public static final int up              = 0x7f0a0617;
	public static final int useLogo         = 0x7f0a0618;
	/**
	 * user1 to user3 are consecutive at 0x7f0a0619 to 0x7f0a061b. user_account_center takes
	 * 0x7f0a061c, since digits sort below '_'.
	 */
	public static final int user1       = 0x7f0a0619;
	public static final int user2       = 0x7f0a061a;
	public static final int user3       = 0x7f0a061b;
	public static final int user_account_center = 0x7f0a061c;
	public static final int user_account_layout = 0x7f0a061d;
	public static final int user_change_mobile = 0x7f0a061e;
	public static final int user_destory_account = 0x7f0a061f;
	public static final int user_edit_layout = 0x7f0a0620;
	public static final int user_edit_nick  = 0x7f0a0621;
	public static final int user_icon  = 0x7f0a0622;
	public static final int user_icon_iv   = 0x7f0a0623;
	public static final int user_id_tv   = 0x7f0a0624;
	public static final int user_info_gender  = 0x7f0a0625;
	public static final int user_info_item   = 0x7f0a0626;
	public static final int user_info_layout  = 0x7f0a0627;
	public static final int user_info_line   = 0x7f0a0628;
	public static final int user_info_location  = 0x7f0a0629;
	public static final int user_info_nick   = 0x7f0a062a;
	public static final int user_info_photo   = 0x7f0a062b;
	public static final int user_info_signature   = 0x7f0a062c;
	public static final int user_iv_back   = 0x7f0a062d;
	public static final int user_iv_icon   = 0x7f0a062e;
	public static final int user_list   = 0x7f0a062f;
	public static final int user_mic   = 0x7f0a0630;
	public static final int user_msg_count   = 0x7f0a0631;
	public static final int user_name_tv   = 0x7f0a0632;
	public static final int user_online_status   = 0x7f0a0633;
	public static final int user_pb_loading   = 0x7f0a0634;
	public static final int user_photo_arrow_iv   = 0x7f0a0635;
	public static final int user_photo_iv   = 0x7f0a0636;
	public static final int user_photo_tv   = 0x7f0a0637;
	public static final int user_recycler   = 0x7f0a0638;
	public static final int user_tv_error   = 0x7f0a0639;
	public static final int user_tv_finish   = 0x7f0a063a;
	public static final int user_tv_generate   = 0x7f0a063b;
	public static final int user_tv_info   = 0x7f0a063c;
	public static final int user_tv_sign   = 0x7f0a063d;
	public static final int user_tv_signout   = 0x7f0a063e;
	public static final int user_tv_title   = 0x7f0a063f;
	public static final int user_tv_upload   = 0x7f0a0640;
	public static final int user_type_id   = 0x7f0a0641;
	public static final int userlist   = 0x7f0a0642;
	public static final int value_server_intro  = 0x7f0a0643;
	public static final int vcode_iv_back  = 0x7f0a0644;
	public static final int vcode_tv_countdown  = 0x7f0a0645;
	public static final int vcode_tv_input  = 0x7f0a0646;
	public static final int vcode_tv_phone  = 0x7f0a0647;
	public static final int vcode_tv_sended  = 0x7f0a0648;
	public static final int vcode_vciv_code  = 0x7f0a0649;
	public static final int version_layout   = 0x7f0a064a;
	public static final int version_textview   = 0x7f0a064b;
	public static final int versionchecklib_failed_dialog_cancel   = 0x7f0a064c;
	public static final int versionchecklib_failed_dialog_retry   = 0x7f0a064d;
	public static final int versionchecklib_loading_dialog_cancel   = 0x7f0a064e;
	public static final int versionchecklib_version_dialog_cancel   = 0x7f0a064f;
	public static final int versionchecklib_version_dialog_commit   = 0x7f0a0650;
	public static final int vertical_only   = 0x7f0a0651;
	public static final int video   = 0x7f0a0652;
	public static final int video_decoder_gl_surface_view   = 0x7f0a0653;
	public static final int video_line   = 0x7f0a0654;
	public static final int video_play_preview   = 0x7f0a0655;
	public static final int video_player   = 0x7f0a0656;
	public static final int video_view   = 0x7f0a0657;
	public static final int viewBorder   = 0x7f0a0658;
	public static final int viewClickMask   = 0x7f0a0659;
	public static final int view_count_tag   = 0x7f0a065a;
	public static final int view_holder   = 0x7f0a065b;
	public static final int view_index_tag   = 0x7f0a065c;
	public static final int view_offset_helper   = 0x7f0a065d;
	public static final int view_overlay   = 0x7f0a065e;
	public static final int view_pager_id   = 0x7f0a065f;
	public static final int view_pager_id_next   = 0x7f0a0660;
	public static final int view_tag   = 0x7f0a0661;
	public static final int view_transition   = 0x7f0a0662;
	public static final int view_tree_lifecycle_owner   = 0x7f0a0663;
	public static final int view_tree_saved_state_registry_owner   = 0x7f0a0664;
	public static final int view_tree_view_model_store_owner   = 0x7f0a0665;
	public static final int viewfinder_view   = 0x7f0a0666;
	public static final int viewpager   = 0x7f0a0667;
	public static final int viewpager2   = 0x7f0a0668;
	public static final int viewpager2Indicator   = 0x7f0a0669;
	public static final int viewpager_container   = 0x7f0a066a;
	public static final int visible   = 0x7f0a066b;
	public static final int visible_removing_fragment_view_tag   = 0x7f0a066c;
	public static final int voice_anim_view   = 0x7f0a066d;
	public static final int voice_channel_icon   = 0x7f0a066e;
	public static final int voice_channel_id   = 0x7f0a066f;
	public static final int voice_channel_title   = 0x7f0a0670;
	public static final int voice_chat_fragment   = 0x7f0a0671;
	public static final int voice_container   = 0x7f0a0672;
	public static final int voice_count_tv   = 0x7f0a0673;
	public static final int voice_group   = 0x7f0a0674;
	public static final int voice_icon   = 0x7f0a0675;
	public static final int voice_input_mode   = 0x7f0a0676;
	public static final int voice_input_sensitivity   = 0x7f0a0677;
	public static final int voice_manager   = 0x7f0a0678;
	public static final int voice_member_container   = 0x7f0a0679;
	public static final int voice_member_list   = 0x7f0a067a;
	public static final int voice_mode   = 0x7f0a067b;
	public static final int voice_mode_line   = 0x7f0a067c;
	public static final int voice_mode_sensitivity   = 0x7f0a067d;
	public static final int voice_setting   = 0x7f0a067e;
	public static final int voice_toggle   = 0x7f0a067f;
	public static final int voice_user   = 0x7f0a0680;
	public static final int volume   = 0x7f0a0681;
	public static final int volume_progressbar   = 0x7f0a0682;
	public static final int web   = 0x7f0a0683;
	public static final int web_iv_back   = 0x7f0a0684;
	public static final int web_iv_more   = 0x7f0a0685;
	public static final int web_view   = 0x7f0a0686;
	public static final int west   = 0x7f0a0687;
	public static final int wheel_view   = 0x7f0a0688;
	public static final int when_playing   = 0x7f0a0689;
	public static final int whiteboard   = 0x7f0a068a;
	public static final int widget_container   = 0x7f0a068b;
	public static final int withText   = 0x7f0a068c;
	public static final int withinBounds   = 0x7f0a068d;
	public static final int wrap   = 0x7f0a068e;
	public static final int wrap_content   = 0x7f0a068f;
	public static final int wrap_content_constrained   = 0x7f0a0690;
	public static final int wrap_reverse   = 0x7f0a0691;
	public static final int wrapper_controls   = 0x7f0a0692;
	public static final int wrapper_reset_rotate   = 0x7f0a0693;
	public static final int wrapper_rotate_by_angle   = 0x7f0a0694;
	public static final int wrapper_states   = 0x7f0a0695;
	public static final int wv_protocol   = 0x7f0a0696;
	public static final int x_left   = 0x7f0a0697;
	public static final int x_right   = 0x7f0a0698;
	public static final int yd_navigation_back   = 0x7f0a0699;
	public static final int yd_navigation_rl   = 0x7f0a069a;
	public static final int yd_navigation_title   = 0x7f0a069b;
	public static final int yd_quick_login_body   = 0x7f0a069c;
	public static final int yd_quick_login_privacy_checkbox   = 0x7f0a069d;
	public static final int yd_quick_login_privacy_rl   = 0x7f0a069e;
	public static final int yd_quick_login_privacy_text   = 0x7f0a069f;
	/**
	 * zero_corner_chip, at 0x7f0a06a0, is the last name in the character-ordered run.
	 */
	public static final int zero_corner_chip   = 0x7f0a06a0;
	/**
	 * The obdario_ group starts at 0x7f0a06a1 although its names sort before the z names. Values
	 * still rise by one per line here, so from this point, value order tracks listing order rather
	 * than name order. The five obdario_ constants take 0x7f0a06a1 to 0x7f0a06a5.
	 */
	public static final int obdario_discover_btn   = 0x7f0a06a1;
	public static final int obdario_friend_btn   = 0x7f0a06a2;
	public static final int obdario_mine_btn   = 0x7f0a06a3;
	public static final int obdario_navigation   = 0x7f0a06a4;
	public static final int obdario_server_btn   = 0x7f0a06a5;
	/**
	 * The zm_ group continues the count at 0x7f0a06a6 to 0x7f0a06ab, after the obdario_ block.
	 */
	public static final int zm_bottom_nav_bar   = 0x7f0a06a6;
	public static final int zm_chat_input   = 0x7f0a06a7;
	public static final int zm_chat_multiple   = 0x7f0a06a8;
	public static final int zm_chat_multiple_text   = 0x7f0a06a9;
	public static final int zm_chat_no   = 0x7f0a06aa;
	public static final int zm_nav_host   = 0x7f0a06ab;
	/**
	 * zoom holds the highest value, 0x7f0a06ac (2131363500). Its low half, 0x06ac = 1708, is
	 * zoom's zero-based position among the 1709 lines, counting from ALT at 0. A new constant must
	 * not reuse any value already in this span.
	 */
	public static final int zoom   = 0x7f0a06ac;
}

/*
 * Defines 611 int constants that other code reads directly by field name, with no methods, no
 * mutable state and so no call order to respect. Every value has the same upper 16 bits, 0x7f0a,
 * and the lower 16 bits rise strictly from 0x0001 on the first field to 0x06a0 on the last, so no
 * two fields share a value. Fields are declared in character-code order of their names, and the
 * numbers climb in that same order with irregular gaps, so a value says nothing about the meaning
 * of its name. Each field is a static final int with a literal initializer, which makes it a
 * compile-time constant that Java copies into every class reading it.
 */
package unnamed;

/**
 * The class is final, so it cannot be subclassed, and it declares no constructor, so Java gives it
 * a public no-argument one; an instance would hold nothing, and every field is reached through the
 * class name. Because each field is a compile-time constant, a class compiled against this one
 * keeps its own copy of the literal; changing a value here only reaches such a class once it is
 * recompiled too. The same property lets any of these fields serve as a case label in a switch,
 * and the distinct values keep such a switch free of duplicate labels.
 */
public final class ViewIdConstants {
    /**
     * Lowest value in the class: 0x7f0a0001 is 127 × 16777216 + 10 × 65536 + 1 = 2131361793. Every
     * value stays below 0x80000000, so all of them are positive ints and compare by size in the
     * same order as their declarations. An array indexed by (id − BOTTOM_END) works for each field
     * here, but its size must reach the highest low half, 0x06a0.
     */
    public static final int BOTTOM_END = 0x7f0a0001;
    /**
     * Within a BOTTOM_/TOP_ pair the END field sorts before START, because 'E' comes before 'S'.
     * So BOTTOM_END is 1 and BOTTOM_START is 2 in the low half, and code must not assume a start
     * value is the smaller one.
     */
    public static final int BOTTOM_START = 0x7f0a0002;
    /**
     * These four mixed-case names come after the all-capital BOTTOM_ names because 'O' (79) is
     * less than 'a' (97). Together they fill 0x0003 to 0x0006 with no holes. Next comes NO_DEBUG
     * at 0x000a, leaving 0x0007, 0x0008 and 0x0009 unused in this class, so a loop that steps by
     * one from BOTTOM_END hits values that match no field.
     */
    public static final int BaseQuickAdapter_databinding_support = 0x7f0a0003;
    public static final int BaseQuickAdapter_dragging_support = 0x7f0a0004;
    public static final int BaseQuickAdapter_swiping_support = 0x7f0a0005;
    public static final int BaseQuickAdapter_viewholder_support = 0x7f0a0006;
    /**
     * NO_DEBUG at 0x000a and the SHOW_ fields at 0x000c to 0x000e are separate whole values, not
     * bit flags. OR-ing SHOW_PATH and SHOW_PROGRESS gives 0x7f0a000d | 0x7f0a000e = 0x7f0a000f,
     * which matches no field, so callers must pick one constant and compare it with ==.
     */
    public static final int NO_DEBUG = 0x7f0a000a;
    /**
     * SHOW_ALL sits at 0x000c; the low value 0x000b between it and NO_DEBUG belongs to no field.
     * Adding one to NO_DEBUG therefore does not give SHOW_ALL.
     */
    public static final int SHOW_ALL = 0x7f0a000c;
    public static final int SHOW_PATH = 0x7f0a000d;
    public static final int SHOW_PROGRESS = 0x7f0a000e;
    /**
     * TOP_END and TOP_START take 0x0010 and 0x0011, skipping 0x000f after SHOW_PROGRESS. As with
     * the BOTTOM_ pair, the END value is the smaller.
     */
    public static final int TOP_END = 0x7f0a0010;
    public static final int TOP_START = 0x7f0a0011;
    /**
     * Lowercase names start here; in character-code order every capital letter comes before every
     * lowercase one. That is why this field follows all of the capitalised fields above even
     * though 'a' begins the alphabet.
     */
    public static final int accelerate = 0x7f0a0016;
    public static final int accessibility_action_clickable_span = 0x7f0a0017;
    /**
     * The 32 fields with suffixes 0 through 31 fill 0x0018 to 0x0037 with no gaps. They are
     * numbered in string order of the suffix (0, 1, 10 … 19, 2, 20 …), not in numeric order. So
     * base + n gives the right field only for n = 0 and n = 1: accessibility_custom_action_0 + 10
     * is 0x7f0a0022, which is accessibility_custom_action_18, while accessibility_custom_action_10
     * is 0x7f0a001a. Code that maps a number to one of these fields has to name each field.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a0018;
    public static final int accessibility_custom_action_1 = 0x7f0a0019;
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
     * Suffix 2 follows suffix 19 in string order, so it takes 0x0024. That makes it thirteen above
     * suffix 1 at 0x0019, not one above.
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
     * Suffix 3 sits at 0x002f, just below suffix 30 at 0x0030 and suffix 31 at 0x0031. Suffix 4
     * comes next at 0x0032, after both of them.
     */
    public static final int accessibility_custom_action_3 = 0x7f0a002f;
    public static final int accessibility_custom_action_30 = 0x7f0a0030;
    public static final int accessibility_custom_action_31 = 0x7f0a0031;
    public static final int accessibility_custom_action_4 = 0x7f0a0032;
    public static final int accessibility_custom_action_5 = 0x7f0a0033;
    public static final int accessibility_custom_action_6 = 0x7f0a0034;
    public static final int accessibility_custom_action_7 = 0x7f0a0035;
    public static final int accessibility_custom_action_8 = 0x7f0a0036;
    public static final int accessibility_custom_action_9 = 0x7f0a0037;
    /**
     * action0 comes before every action_ field because the digit '0' (48) sorts before '_' (95).
     * Its value is 0x003a, and the action_ run that follows starts at 0x003e.
     */
    public static final int action0 = 0x7f0a003a;
    public static final int action_bar = 0x7f0a003e;
    public static final int action_bar_activity_content = 0x7f0a003f;
    public static final int action_bar_container = 0x7f0a0040;
    public static final int action_bar_root = 0x7f0a0041;
    public static final int action_bar_spinner = 0x7f0a0042;
    public static final int action_bar_subtitle = 0x7f0a0043;
    public static final int action_bar_title = 0x7f0a0044;
    public static final int action_container = 0x7f0a0045;
    public static final int action_context_bar = 0x7f0a0046;
    public static final int action_divider = 0x7f0a0047;
    public static final int action_image = 0x7f0a0048;
    public static final int action_menu_divider = 0x7f0a0049;
    public static final int action_menu_presenter = 0x7f0a004a;
    public static final int action_mode_bar = 0x7f0a004b;
    public static final int action_mode_bar_stub = 0x7f0a004c;
    public static final int action_mode_close_button = 0x7f0a004d;
    /**
     * action_text is 0x004f, while action_mode_close_button just above is 0x004d. No field here
     * holds 0x004e, so the action_ run has a one-value hole.
     */
    public static final int action_text = 0x7f0a004f;
    public static final int actions = 0x7f0a0050;
    public static final int activity_chooser_view_content = 0x7f0a0051;
    /**
     * add is 0x0056 and alertTitle is 0x0069, a jump of 19 with no field in between. Gaps like
     * this vary in size throughout the class, so no fixed step links neighbouring fields.
     */
    public static final int add = 0x7f0a0056;
    public static final int alertTitle = 0x7f0a0069;
    public static final int aligned = 0x7f0a006d;
    public static final int animateToEnd = 0x7f0a0074;
    public static final int animateToStart = 0x7f0a0075;
    public static final int arc = 0x7f0a007d;
    public static final int asConfigured = 0x7f0a0082;
    public static final int async = 0x7f0a0083;
    public static final int auto = 0x7f0a0085;
    public static final int autoComplete = 0x7f0a0086;
    public static final int autoCompleteToEnd = 0x7f0a0087;
    public static final int autoCompleteToStart = 0x7f0a0088;
    public static final int automatic = 0x7f0a0089;
    public static final int back = 0x7f0a008b;
    public static final int barrier = 0x7f0a0094;
    public static final int baseline = 0x7f0a0095;
    public static final int blocking = 0x7f0a009c;
    public static final int body_item = 0x7f0a009d;
    /**
     * bottom (0x009e), bottomLine (0x009f) and bottom_line (0x00a0) are three separate constants
     * with adjacent values. The camel-case and underscore spellings are not aliases, so swapping
     * one for the other points code at a different id.
     */
    public static final int bottom = 0x7f0a009e;
    public static final int bottomLine = 0x7f0a009f;
    public static final int bottom_line = 0x7f0a00a0;
    public static final int bounce = 0x7f0a00a7;
    /**
     * btnCheck and btnOk come before btn_cancel because capital letters sort before '_'. As a
     * result the camel-case and underscore btn names form two separate runs of values: 0x00ac to
     * 0x00ad, then 0x00b1 and 0x00b4.
     */
    public static final int btnCheck = 0x7f0a00ac;
    public static final int btnOk = 0x7f0a00ad;
    public static final int btn_cancel = 0x7f0a00b1;
    public static final int btn_commit = 0x7f0a00b4;
    public static final int buttonPanel = 0x7f0a00c7;
    public static final int cameraPreviewView = 0x7f0a00c9;
    public static final int cancel = 0x7f0a00ca;
    public static final int cancel_action = 0x7f0a00cb;
    public static final int cancel_button = 0x7f0a00cd;
    public static final int capture_iv_back = 0x7f0a00cf;
    public static final int capture_layout = 0x7f0a00d0;
    public static final int cb_original = 0x7f0a00d4;
    public static final int center = 0x7f0a00d5;
    public static final int centerCrop = 0x7f0a00d6;
    public static final int centerInside = 0x7f0a00d7;
    public static final int chain = 0x7f0a00da;
    public static final int check = 0x7f0a00f7;
    public static final int checkbox = 0x7f0a00f9;
    public static final int checkbox_root = 0x7f0a00fa;
    public static final int checked = 0x7f0a00fb;
    /**
     * chip, chip1, chip2, chip3 and chip_group run from 0x00fc to 0x0100, so the low byte wraps
     * from 0xff to 0x00 within the group. Only the full low 16 bits tell fields apart: (id & 0xff)
     * is 0x00 for both chip_group (0x7f0a0100) and fillEnd (0x7f0a0200).
     */
    public static final int chip = 0x7f0a00fc;
    public static final int chip1 = 0x7f0a00fd;
    public static final int chip2 = 0x7f0a00fe;
    public static final int chip3 = 0x7f0a00ff;
    public static final int chip_group = 0x7f0a0100;
    public static final int chronometer = 0x7f0a0101;
    public static final int circle = 0x7f0a0102;
    public static final int circle_center = 0x7f0a0103;
    public static final int clear_text = 0x7f0a0107;
    public static final int clockwise = 0x7f0a010b;
    public static final int column = 0x7f0a0112;
    public static final int column_reverse = 0x7f0a0113;
    public static final int common_forward_arrow_iv = 0x7f0a011b;
    public static final int common_forward_highlight_tv = 0x7f0a011c;
    public static final int common_forward_laber_tv = 0x7f0a011d;
    /**
     * Of the five common_forward_ fields running from 0x011b to 0x011f, this one sorts fourth
     * because 'r' in root comes after 'l' in laber and before 'v' in value. The order follows the
     * spelling exactly, including the misspelled laber.
     */
    public static final int common_forward_root_layout = 0x7f0a011e;
    public static final int common_forward_value_tv = 0x7f0a011f;
    public static final int common_tips_dotted_line = 0x7f0a0121;
    public static final int common_toolbar = 0x7f0a0122;
    public static final int compatible = 0x7f0a0123;
    public static final int confirm = 0x7f0a0125;
    public static final int confirm_button = 0x7f0a0126;
    public static final int container = 0x7f0a0131;
    public static final int content = 0x7f0a0132;
    public static final int contentPanel = 0x7f0a0133;
    public static final int contiguous = 0x7f0a013a;
    public static final int controls_shadow = 0x7f0a013c;
    public static final int controls_wrapper = 0x7f0a013d;
    public static final int coordinator = 0x7f0a013e;
    public static final int coroutine_view_scope = 0x7f0a013f;
    /**
     * cos is 0x0140 and sin is 0x0524. Despite the related names their values are far apart,
     * because each sits where its spelling places it in the sorted list.
     */
    public static final int cos = 0x7f0a0140;
    public static final int counterclockwise = 0x7f0a0142;
    public static final int cpv_color_image_view = 0x7f0a0146;
    public static final int cpv_color_panel_view = 0x7f0a0147;
    public static final int custom = 0x7f0a0150;
    public static final int customPanel = 0x7f0a0151;
    public static final int cut = 0x7f0a0152;
    public static final int dataBinding = 0x7f0a0153;
    public static final int date_picker_actions = 0x7f0a0154;
    public static final int decelerate = 0x7f0a0155;
    public static final int decelerateAndComplete = 0x7f0a0156;
    /**
     * decode, decode_failed and decode_succeeded are consecutive (0x0157 to 0x0159), yet nothing
     * in the values marks one as an outcome of another. Code that treats the latter two as results
     * has to compare against each field by name.
     */
    public static final int decode = 0x7f0a0157;
    public static final int decode_failed = 0x7f0a0158;
    public static final int decode_succeeded = 0x7f0a0159;
    public static final int decor_content_parent = 0x7f0a015a;
    public static final int default_activity_button = 0x7f0a015b;
    public static final int deltaRelative = 0x7f0a0163;
    public static final int description = 0x7f0a016e;
    public static final int design_bottom_sheet = 0x7f0a0174;
    public static final int design_menu_item_action_area = 0x7f0a0175;
    public static final int design_menu_item_action_area_stub = 0x7f0a0176;
    public static final int design_menu_item_text = 0x7f0a0177;
    public static final int design_navigation_view = 0x7f0a0178;
    public static final int dialog_button = 0x7f0a017a;
    public static final int disjoint = 0x7f0a018b;
    /**
     * The six drag fields run 0x0192 to 0x0197 in the order Down, End, Left, Right, Start, Up,
     * which is alphabetical and not a geometric pairing. Opposites such as dragLeft and dragRight
     * differ by 1, but dragUp and dragDown differ by 5.
     */
    public static final int dragDown = 0x7f0a0192;
    public static final int dragEnd = 0x7f0a0193;
    public static final int dragLeft = 0x7f0a0194;
    public static final int dragRight = 0x7f0a0195;
    public static final int dragStart = 0x7f0a0196;
    public static final int dragUp = 0x7f0a0197;
    public static final int dropdown_menu = 0x7f0a0198;
    public static final int easeIn = 0x7f0a019c;
    public static final int easeInOut = 0x7f0a019d;
    public static final int easeOut = 0x7f0a019e;
    public static final int edit_query = 0x7f0a01ab;
    public static final int elastic = 0x7f0a01b0;
    public static final int end = 0x7f0a01ba;
    public static final int endToStart = 0x7f0a01bb;
    public static final int end_padder = 0x7f0a01bc;
    public static final int expand_activities_button = 0x7f0a01f4;
    public static final int expanded_menu = 0x7f0a01f5;
    /**
     * extra_0 to extra_3 are consecutive (0x01f6 to 0x01f9), so extra_0 + n gives extra_n for n
     * from 0 to 3. One step further, extra_0 + 4 = 0x7f0a01fa, is fade, which is not part of this
     * group.
     */
    public static final int extra_0 = 0x7f0a01f6;
    public static final int extra_1 = 0x7f0a01f7;
    public static final int extra_2 = 0x7f0a01f8;
    public static final int extra_3 = 0x7f0a01f9;
    public static final int fade = 0x7f0a01fa;
    /**
     * fill (0x01fe), fillCenter (0x01ff), fillEnd (0x0200), fillStart (0x0201) and filled (0x0204)
     * sit together because of spelling, not meaning. filled comes after fillStart because 'S'
     * sorts before 'e'.
     */
    public static final int fill = 0x7f0a01fe;
    public static final int fillCenter = 0x7f0a01ff;
    public static final int fillEnd = 0x7f0a0200;
    public static final int fillStart = 0x7f0a0201;
    public static final int filled = 0x7f0a0204;
    public static final int first_image = 0x7f0a0207;
    public static final int fitBottomStart = 0x7f0a0209;
    public static final int fitCenter = 0x7f0a020a;
    public static final int fitEnd = 0x7f0a020b;
    public static final int fitStart = 0x7f0a020c;
    public static final int fitXY = 0x7f0a020e;
    public static final int fixed = 0x7f0a020f;
    public static final int fl_container = 0x7f0a0212;
    public static final int fl_custom = 0x7f0a0213;
    public static final int fl_parent = 0x7f0a0215;
    public static final int flex_end = 0x7f0a0218;
    public static final int flex_start = 0x7f0a0219;
    public static final int flip = 0x7f0a021a;
    public static final int floating = 0x7f0a021b;
    public static final int focusCrop = 0x7f0a021c;
    public static final int folder_list = 0x7f0a021d;
    public static final int forever = 0x7f0a021e;
    public static final int fragment_container_view_tag = 0x7f0a0220;
    public static final int front = 0x7f0a0231;
    public static final int ghost_view = 0x7f0a023b;
    public static final int ghost_view_holder = 0x7f0a023c;
    public static final int glide_custom_view_target_tag = 0x7f0a023d;
    public static final int gone = 0x7f0a0240;
    public static final int gridView = 0x7f0a0243;
    public static final int group_divider = 0x7f0a0245;
    public static final int guideline = 0x7f0a0257;
    public static final int hardware = 0x7f0a0258;
    public static final int header_title = 0x7f0a0259;
    public static final int home = 0x7f0a0261;
    public static final int honorRequest = 0x7f0a0263;
    public static final int ib_delete = 0x7f0a0266;
    public static final int icon = 0x7f0a026c;
    public static final int icon_group = 0x7f0a026f;
    public static final int id_recycler = 0x7f0a0273;
    public static final int ignore = 0x7f0a0275;
    public static final int ignoreRequest = 0x7f0a0276;
    /**
     * image (0x0278), imageView (0x0279) and image_flash (0x027a) are adjacent, and the camel-case
     * name comes between the bare name and the underscore names because 'V' (86) comes before '_'
     * (95).
     */
    public static final int image = 0x7f0a0278;
    public static final int imageView = 0x7f0a0279;
    public static final int image_flash = 0x7f0a027a;
    public static final int image_preview = 0x7f0a027b;
    public static final int image_switch = 0x7f0a027c;
    public static final int image_view_crop = 0x7f0a027d;
    public static final int image_view_logo = 0x7f0a027e;
    /**
     * The three image_view_state_ fields occupy 0x027f to 0x0281, and the matching state_ triple
     * occupies 0x054e to 0x0550. Inside each triple, aspect ratio, rotate and scale are 0, 1 and 2
     * steps apart, but the two triples are 0x054e − 0x027f = 719 apart. Mapping one triple to the
     * other has to go field by field rather than by a fixed offset that other groups here do not
     * share.
     */
    public static final int image_view_state_aspect_ratio = 0x7f0a027f;
    public static final int image_view_state_rotate = 0x7f0a0280;
    public static final int image_view_state_scale = 0x7f0a0281;
    public static final int info = 0x7f0a028d;
    public static final int invisible = 0x7f0a0295;
    public static final int inward = 0x7f0a02b6;
    public static final int italic = 0x7f0a02b7;
    public static final int item = 0x7f0a02b8;
    public static final int item1 = 0x7f0a02b9;
    /**
     * From item1 at 0x02b9 to this field at 0x02cf, 21 values (0x02ba to 0x02ce) go unused. Ranges
     * over these ids must not assume every integer in between is a field.
     */
    public static final int item_touch_helper_previous_elevation = 0x7f0a02cf;
    public static final int ivArrow = 0x7f0a02d1;
    public static final int ivImage = 0x7f0a02d2;
    public static final int ivPicture = 0x7f0a02d4;
    public static final int ivPlay = 0x7f0a02d5;
    public static final int iv_anim = 0x7f0a02d9;
    public static final int iv_dot = 0x7f0a02dd;
    public static final int iv_img = 0x7f0a02e0;
    public static final int iv_item_icon = 0x7f0a02e3;
    public static final int iv_photo = 0x7f0a02e5;
    public static final int iv_play = 0x7f0a02e6;
    public static final int iv_select_dot_photo_preview = 0x7f0a02e7;
    public static final int iv_share = 0x7f0a02eb;
    public static final int iv_video = 0x7f0a02f3;
    public static final int jumpToEnd = 0x7f0a02fa;
    public static final int jumpToStart = 0x7f0a02fb;
    public static final int labeled = 0x7f0a02fd;
    public static final int launch_product_query = 0x7f0a02fe;
    public static final int layout = 0x7f0a02ff;
    public static final int layout_aspect_ratio = 0x7f0a0300;
    public static final int layout_rotate_wheel = 0x7f0a0307;
    public static final int layout_scale_wheel = 0x7f0a0308;
    public static final int left = 0x7f0a030d;
    public static final int leftToRight = 0x7f0a030e;
    public static final int left_back = 0x7f0a030f;
    public static final int left_icon = 0x7f0a0310;
    public static final int line = 0x7f0a0317;
    /**
     * line1 (0x0318) and line3 (0x0319) are consecutive even though no line2 field exists. The
     * digit in a name does not predict the value: line1 + 1 is line3.
     */
    public static final int line1 = 0x7f0a0318;
    public static final int line3 = 0x7f0a0319;
    public static final int linear = 0x7f0a031c;
    public static final int listMode = 0x7f0a031e;
    public static final int list_item = 0x7f0a031f;
    public static final int ll_dot_indicator_photo_preview = 0x7f0a0321;
    public static final int load_more_load_complete_view = 0x7f0a0323;
    public static final int load_more_load_end_view = 0x7f0a0324;
    public static final int load_more_load_fail_view = 0x7f0a0325;
    public static final int load_more_loading_view = 0x7f0a0326;
    public static final int loading = 0x7f0a0328;
    public static final int loading_progress = 0x7f0a032a;
    public static final int loading_text = 0x7f0a032b;
    public static final int longImg = 0x7f0a033d;
    public static final int lottie_layer_name = 0x7f0a033f;
    public static final int masked = 0x7f0a0348;
    /**
     * The material_ fields from here through material_value_index fill 0x034b to 0x035d: 19 fields
     * in 19 consecutive values. media_actions continues the run at 0x035e, so the end of the
     * prefix does not show up as a gap.
     */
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
    public static final int media_actions = 0x7f0a035e;
    public static final int menu_crop = 0x7f0a0374;
    public static final int menu_loader = 0x7f0a0375;
    public static final int message = 0x7f0a0376;
    public static final int messageText = 0x7f0a0377;
    public static final int middle = 0x7f0a037d;
    public static final int mini = 0x7f0a0397;
    public static final int mixed = 0x7f0a0399;
    public static final int month_grid = 0x7f0a039b;
    public static final int month_navigation_bar = 0x7f0a039c;
    public static final int month_navigation_fragment_toggle = 0x7f0a039d;
    public static final int month_navigation_next = 0x7f0a039e;
    public static final int month_navigation_previous = 0x7f0a039f;
    public static final int month_title = 0x7f0a03a0;
    public static final int motion_base = 0x7f0a03a5;
    /**
     * The 23 mtrl_ fields fill 0x03a9 to 0x03bf with no holes, and multiply follows at 0x03c0. As
     * with the material_ run, the values mark only sort position, not membership in the prefix
     * group.
     */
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
    public static final int multiply = 0x7f0a03c0;
    public static final int musicSeekBar = 0x7f0a03c1;
    public static final int name = 0x7f0a03c3;
    public static final int navigation_bar_item_icon_view = 0x7f0a03c8;
    public static final int navigation_bar_item_labels_group = 0x7f0a03c9;
    public static final int navigation_bar_item_large_label_view = 0x7f0a03ca;
    public static final int navigation_bar_item_small_label_view = 0x7f0a03cb;
    public static final int navigation_header_container = 0x7f0a03cc;
    /**
     * neg_btn (0x03cd) comes before negativeBtn (0x03ce) because '_' (95) sorts before 'a' (97).
     * The two are distinct ids, like the pos_btn and positiveBtn pair further down.
     */
    public static final int neg_btn = 0x7f0a03cd;
    public static final int negativeBtn = 0x7f0a03ce;
    public static final int negativeLayout = 0x7f0a03cf;
    public static final int none = 0x7f0a03de;
    public static final int normal = 0x7f0a03df;
    public static final int notification_background = 0x7f0a03e1;
    public static final int notification_main_column = 0x7f0a03e2;
    public static final int notification_main_column_container = 0x7f0a03e3;
    public static final int nowrap = 0x7f0a03ed;
    /**
     * off (0x03f2) and on (0x03f3) are ordinary ints, and neither is 0 or 1. A state held in one
     * of these must be tested against the field itself, not used as a boolean or a zero test.
     */
    public static final int off = 0x7f0a03f2;
    public static final int on = 0x7f0a03f3;
    public static final int onAttachStateChangeListener = 0x7f0a03f4;
    public static final int onDateChanged = 0x7f0a03f5;
    public static final int outline = 0x7f0a03fa;
    public static final int outward = 0x7f0a03fd;
    public static final int packed = 0x7f0a03ff;
    public static final int parallax = 0x7f0a0404;
    public static final int parent = 0x7f0a0405;
    public static final int parentPanel = 0x7f0a0406;
    public static final int parentRelative = 0x7f0a0407;
    public static final int parent_matrix = 0x7f0a0408;
    public static final int password_toggle = 0x7f0a0409;
    public static final int path = 0x7f0a040a;
    public static final int pathRelative = 0x7f0a040b;
    public static final int percent = 0x7f0a040f;
    public static final int performance = 0x7f0a0410;
    public static final int permissionIcon = 0x7f0a0411;
    public static final int permissionText = 0x7f0a0412;
    public static final int permissionsLayout = 0x7f0a0414;
    public static final int photoView = 0x7f0a0427;
    /**
     * pictureLeftBack (0x0429) comes before the eight picture_ fields (0x042a to 0x0431) because
     * 'L' sorts before '_'. The nine values are consecutive, and pin follows at 0x0432.
     */
    public static final int pictureLeftBack = 0x7f0a0429;
    public static final int picture_id_preview = 0x7f0a042a;
    public static final int picture_recycler = 0x7f0a042b;
    public static final int picture_right = 0x7f0a042c;
    public static final int picture_title = 0x7f0a042d;
    public static final int picture_tv_cancel = 0x7f0a042e;
    public static final int picture_tv_ok = 0x7f0a042f;
    public static final int picture_tv_photo = 0x7f0a0430;
    public static final int picture_tv_video = 0x7f0a0431;
    public static final int pin = 0x7f0a0432;
    /**
     * pos_btn (0x0433), position (0x0434), positiveBtn (0x0435), positiveLayout (0x0436) and
     * postLayout (0x0437) interleave because sorting compares character by character: "pos_" <
     * "posi" < "post".
     */
    public static final int pos_btn = 0x7f0a0433;
    public static final int position = 0x7f0a0434;
    public static final int positiveBtn = 0x7f0a0435;
    public static final int positiveLayout = 0x7f0a0436;
    public static final int postLayout = 0x7f0a0437;
    public static final int preview_download = 0x7f0a0450;
    public static final int preview_image = 0x7f0a0451;
    public static final int preview_pager = 0x7f0a0455;
    public static final int preview_share = 0x7f0a0456;
    public static final int preview_view = 0x7f0a0457;
    public static final int progress_circular = 0x7f0a0462;
    public static final int progress_horizontal = 0x7f0a0463;
    public static final int quit = 0x7f0a0465;
    public static final int radio = 0x7f0a0467;
    public static final int rectangles = 0x7f0a046c;
    public static final int restart = 0x7f0a047b;
    public static final int restart_preview = 0x7f0a047c;
    public static final int return_scan_result = 0x7f0a047d;
    public static final int reverse = 0x7f0a047e;
    public static final int reverseSawtooth = 0x7f0a047f;
    public static final int right = 0x7f0a0481;
    public static final int rightToLeft = 0x7f0a0482;
    public static final int right_icon = 0x7f0a0483;
    public static final int right_side = 0x7f0a0484;
    public static final int riv_img = 0x7f0a0487;
    public static final int rlAlbum = 0x7f0a0488;
    public static final int rlSeekBar = 0x7f0a0489;
    public static final int rl_root_photo_preview = 0x7f0a048f;
    public static final int rootView = 0x7f0a04aa;
    public static final int rootViewBg = 0x7f0a04ab;
    public static final int rotate_scroll_wheel = 0x7f0a04ad;
    public static final int rounded = 0x7f0a04ae;
    public static final int row = 0x7f0a04af;
    public static final int row_index_key = 0x7f0a04b0;
    public static final int row_reverse = 0x7f0a04b1;
    public static final int rv_gallery = 0x7f0a04b5;
    public static final int save_non_transition_alpha = 0x7f0a04b7;
    public static final int save_overlay_view = 0x7f0a04b8;
    public static final int sawtooth = 0x7f0a04b9;
    public static final int scale = 0x7f0a04ba;
    public static final int scale_scroll_wheel = 0x7f0a04bb;
    public static final int screen = 0x7f0a04bf;
    public static final int scrollIndicatorDown = 0x7f0a04c1;
    public static final int scrollIndicatorUp = 0x7f0a04c2;
    public static final int scrollView = 0x7f0a04c3;
    /**
     * scrollable (0x04c6) comes after scrollView (0x04c3) because the capital 'V' sorts before the
     * lowercase 'a'. The values 0x04c4 and 0x04c5 between them match no field.
     */
    public static final int scrollable = 0x7f0a04c6;
    public static final int search_badge = 0x7f0a04c8;
    public static final int search_bar = 0x7f0a04c9;
    public static final int search_button = 0x7f0a04ca;
    public static final int search_close_btn = 0x7f0a04cb;
    public static final int search_edit_frame = 0x7f0a04cc;
    public static final int search_go_btn = 0x7f0a04ce;
    public static final int search_mag_icon = 0x7f0a04da;
    public static final int search_plate = 0x7f0a04db;
    public static final int search_src_text = 0x7f0a04dd;
    public static final int search_voice_btn = 0x7f0a04df;
    public static final int select_bar_layout = 0x7f0a04e1;
    public static final int select_dialog_listview = 0x7f0a04e3;
    public static final int select_list = 0x7f0a04e5;
    public static final int select_sign = 0x7f0a04e7;
    public static final int selected = 0x7f0a04e8;
    public static final int selection_type = 0x7f0a04ea;
    /**
     * shades_divider is 0x0519, while selection_type just above is 0x04ea, leaving 46 low values
     * (0x04eb to 0x0518) unused. The jump is the largest gap between neighbouring fields in this
     * stretch.
     */
    public static final int shades_divider = 0x7f0a0519;
    public static final int shades_layout = 0x7f0a051a;
    public static final int share_item = 0x7f0a051c;
    public static final int share_title = 0x7f0a051d;
    public static final int shortcut = 0x7f0a0520;
    public static final int sin = 0x7f0a0524;
    public static final int slide = 0x7f0a052b;
    public static final int snackbar_action = 0x7f0a0530;
    public static final int snackbar_text = 0x7f0a0531;
    public static final int software = 0x7f0a0534;
    public static final int space_around = 0x7f0a0536;
    public static final int space_between = 0x7f0a0537;
    public static final int space_evenly = 0x7f0a0538;
    public static final int spacer = 0x7f0a053a;
    public static final int special_effects_controller_view_tag = 0x7f0a053d;
    public static final int spline = 0x7f0a053f;
    public static final int split_action_bar = 0x7f0a0541;
    public static final int spread = 0x7f0a0542;
    public static final int spread_inside = 0x7f0a0543;
    public static final int square = 0x7f0a0545;
    public static final int src_atop = 0x7f0a0546;
    public static final int src_in = 0x7f0a0547;
    public static final int src_over = 0x7f0a0548;
    public static final int standard = 0x7f0a0549;
    public static final int start = 0x7f0a054a;
    public static final int startHorizontal = 0x7f0a054b;
    public static final int startToEnd = 0x7f0a054c;
    public static final int startVertical = 0x7f0a054d;
    public static final int state_aspect_ratio = 0x7f0a054e;
    public static final int state_rotate = 0x7f0a054f;
    public static final int state_scale = 0x7f0a0550;
    public static final int staticLayout = 0x7f0a0551;
    public static final int staticPostLayout = 0x7f0a0552;
    public static final int status_bar_latest_event_content = 0x7f0a0553;
    public static final int stop = 0x7f0a055d;
    public static final int stretch = 0x7f0a055e;
    public static final int submenuarrow = 0x7f0a0560;
    public static final int submit_area = 0x7f0a0561;
    public static final int subtitle = 0x7f0a0562;
    public static final int tabMode = 0x7f0a0579;
    /**
     * The 13 tag_ fields fill 0x057b to 0x0587 with no holes. Each one is an ordinary distinct int
     * like the rest of the class.
     */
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
    public static final int test_checkbox_android_button_tint = 0x7f0a058e;
    public static final int test_checkbox_app_button_tint = 0x7f0a058f;
    public static final int test_radiobutton_android_button_tint = 0x7f0a0590;
    public static final int test_radiobutton_app_button_tint = 0x7f0a0591;
    /**
     * text (0x0592), text2 (0x0593), the textSpacer and textWatcher names, then text_input_ and
     * textinput_ come in that order because '2' < 'S' < 'W' < '_' < 'i'. So text_input_end_icon
     * (0x059d) and textinput_counter (0x05a3) are separate groups despite the similar spelling.
     */
    public static final int text = 0x7f0a0592;
    public static final int text2 = 0x7f0a0593;
    public static final int textSpacerNoButtons = 0x7f0a0595;
    public static final int textSpacerNoTitle = 0x7f0a0596;
    public static final int textWatcher = 0x7f0a0599;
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
    public static final int time = 0x7f0a05af;
    public static final int tips_line = 0x7f0a05b2;
    public static final int tips_title = 0x7f0a05b3;
    /**
     * title (0x05b4), titleBar (0x05b5), titleDividerNoCustom (0x05b6) and title_template (0x05c0)
     * are distinct. The camel-case names sort before the underscore name, so title_template sits
     * apart from the rest.
     */
    public static final int title = 0x7f0a05b4;
    public static final int titleBar = 0x7f0a05b5;
    public static final int titleDividerNoCustom = 0x7f0a05b6;
    public static final int title_template = 0x7f0a05c0;
    public static final int toolbar = 0x7f0a05c4;
    public static final int toolbarDesc = 0x7f0a05c5;
    public static final int toolbarIcon = 0x7f0a05c6;
    /**
     * toolbarTitle (0x05c7) and toolbar_title (0x05ca) are two different ids three apart, with
     * toolbar_back (0x05c8) between them. Code must use whichever spelling its view actually
     * carries.
     */
    public static final int toolbarTitle = 0x7f0a05c7;
    public static final int toolbar_back = 0x7f0a05c8;
    public static final int toolbar_title = 0x7f0a05ca;
    public static final int top = 0x7f0a05cb;
    public static final int topPanel = 0x7f0a05cc;
    public static final int top_line = 0x7f0a05cd;
    public static final int touch_outside = 0x7f0a05d1;
    public static final int transition_current_scene = 0x7f0a05d4;
    public static final int transition_layout_save = 0x7f0a05d5;
    public static final int transition_position = 0x7f0a05d6;
    public static final int transition_scene_layoutid_cache = 0x7f0a05d7;
    public static final int transition_transform = 0x7f0a05d8;
    public static final int triangle = 0x7f0a05d9;
    public static final int tvCamera = 0x7f0a05db;
    public static final int tvCheck = 0x7f0a05dc;
    public static final int tvTitle = 0x7f0a05dd;
    /**
     * tv_PlayPause, tv_Quit and tv_Stop come after tvTitle and before tv_confirm. Capitals sort
     * before '_', which puts the tv names without an underscore first, and capitals also sort
     * before lowercase, which puts these three at the head of the tv_ run.
     */
    public static final int tv_PlayPause = 0x7f0a05de;
    public static final int tv_Quit = 0x7f0a05df;
    public static final int tv_Stop = 0x7f0a05e0;
    public static final int tv_confirm = 0x7f0a05e4;
    public static final int tv_content = 0x7f0a05e5;
    public static final int tv_duration = 0x7f0a05e8;
    public static final int tv_empty = 0x7f0a05e9;
    public static final int tv_folder_name = 0x7f0a05eb;
    public static final int tv_gif = 0x7f0a05ec;
    public static final int tv_isGif = 0x7f0a05ee;
    public static final int tv_item_title = 0x7f0a05ef;
    public static final int tv_item_value = 0x7f0a05f0;
    public static final int tv_long_chart = 0x7f0a05f1;
    public static final int tv_media_num = 0x7f0a05f2;
    public static final int tv_musicStatus = 0x7f0a05f7;
    public static final int tv_musicTime = 0x7f0a05f8;
    public static final int tv_musicTotal = 0x7f0a05f9;
    public static final int tv_prompt = 0x7f0a05fe;
    public static final int tv_selected = 0x7f0a05ff;
    public static final int tv_sign = 0x7f0a0605;
    public static final int tv_text_indicator_photo_preview = 0x7f0a0606;
    public static final int ucrop = 0x7f0a0610;
    public static final int ucrop_frame = 0x7f0a0611;
    public static final int ucrop_photobox = 0x7f0a0612;
    public static final int unchecked = 0x7f0a0613;
    public static final int uniform = 0x7f0a0614;
    public static final int unlabeled = 0x7f0a0615;
    public static final int up = 0x7f0a0617;
    /**
     * video (0x0652) sorts before viewBorder (0x0658) because "vid" < "vie". The values 0x0653 and
     * 0x0656 between the video fields belong to no field.
     */
    public static final int video = 0x7f0a0652;
    public static final int video_line = 0x7f0a0654;
    public static final int video_play_preview = 0x7f0a0655;
    public static final int video_view = 0x7f0a0657;
    public static final int viewBorder = 0x7f0a0658;
    public static final int viewClickMask = 0x7f0a0659;
    public static final int view_count_tag = 0x7f0a065a;
    public static final int view_holder = 0x7f0a065b;
    public static final int view_index_tag = 0x7f0a065c;
    public static final int view_offset_helper = 0x7f0a065d;
    public static final int view_overlay = 0x7f0a065e;
    public static final int view_pager_id = 0x7f0a065f;
    public static final int view_pager_id_next = 0x7f0a0660;
    public static final int view_tag = 0x7f0a0661;
    /**
     * The three view_tree_ fields take 0x0663 to 0x0665, and 0x0662 after view_tag is left unused.
     * viewfinder_view follows at 0x0666 because '_' comes before 'f'.
     */
    public static final int view_tree_lifecycle_owner = 0x7f0a0663;
    public static final int view_tree_saved_state_registry_owner = 0x7f0a0664;
    public static final int view_tree_view_model_store_owner = 0x7f0a0665;
    public static final int viewfinder_view = 0x7f0a0666;
    public static final int viewpager = 0x7f0a0667;
    /**
     * visible is 0x066b, with invisible at 0x0295 and gone at 0x0240. These three are unrelated
     * ints placed only by spelling, so their order by value (gone < invisible < visible) carries
     * no meaning.
     */
    public static final int visible = 0x7f0a066b;
    public static final int visible_removing_fragment_view_tag = 0x7f0a066c;
    /**
     * wheel_view is 0x0688, and visible_removing_fragment_view_tag before it is 0x066c, so the 27
     * values from 0x066d to 0x0687 match no field.
     */
    public static final int wheel_view = 0x7f0a0688;
    public static final int withinBounds = 0x7f0a068d;
    public static final int wrap = 0x7f0a068e;
    public static final int wrap_content = 0x7f0a068f;
    /**
     * wrap_reverse is 0x0691, and wrap_content before it is 0x068f, so 0x0690 is skipped. The four
     * wrapper_ fields follow at 0x0692 to 0x0695, because "wrap_" sorts before "wrapp".
     */
    public static final int wrap_reverse = 0x7f0a0691;
    public static final int wrapper_controls = 0x7f0a0692;
    public static final int wrapper_reset_rotate = 0x7f0a0693;
    public static final int wrapper_rotate_by_angle = 0x7f0a0694;
    public static final int wrapper_states = 0x7f0a0695;
    /**
     * Highest value in the class: 0x7f0a06a0, or 2131363488. A lookup array indexed by (id −
     * BOTTOM_END) would need 0x06a0 = 1696 slots, of which the 611 fields fill only 611, leaving
     * 1085 empty.
     */
    public static final int zero_corner_chip = 0x7f0a06a0;
}

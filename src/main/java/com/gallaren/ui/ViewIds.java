/*
 * Groups int constants used as ids under readable names, each a literal with no logic or state,
 * which callers read directly. As static final ints with constant initializers they are copied
 * into each caller at compile time, so a changed value needs the callers rebuilt. Values run from
 * 2131361831 to 2131363146, a range separate from the one in DrawableIds, so no number here equals
 * one there even where names match.
 */
package com.gallaren.ui;

public final class ViewIds {
    public static final int accessibility_action_clickable_span = 2131361831;
    /**
     * Thirty-two constants, _0 through _31, hold the consecutive values 2131361832 to 2131361863.
     * They are ordered by name as text, so _10 follows _1 and _2 follows _19.
     */
    public static final int accessibility_custom_action_0 = 2131361832;
    public static final int accessibility_custom_action_1 = 2131361833;
    public static final int accessibility_custom_action_10 = 2131361834;
    public static final int accessibility_custom_action_11 = 2131361835;
    public static final int accessibility_custom_action_12 = 2131361836;
    public static final int accessibility_custom_action_13 = 2131361837;
    public static final int accessibility_custom_action_14 = 2131361838;
    public static final int accessibility_custom_action_15 = 2131361839;
    public static final int accessibility_custom_action_16 = 2131361840;
    public static final int accessibility_custom_action_17 = 2131361841;
    public static final int accessibility_custom_action_18 = 2131361842;
    public static final int accessibility_custom_action_19 = 2131361843;
    /**
     * Because of that ordering, the suffix is not the value minus a base. _2 is 2131361844 while
     * _0 is 2131361832, so code that turns an action number into an id needs an explicit table
     * rather than arithmetic.
     */
    public static final int accessibility_custom_action_2 = 2131361844;
    public static final int accessibility_custom_action_20 = 2131361845;
    public static final int accessibility_custom_action_21 = 2131361846;
    public static final int accessibility_custom_action_22 = 2131361847;
    public static final int accessibility_custom_action_23 = 2131361848;
    public static final int accessibility_custom_action_24 = 2131361849;
    public static final int accessibility_custom_action_25 = 2131361850;
    public static final int accessibility_custom_action_26 = 2131361851;
    public static final int accessibility_custom_action_27 = 2131361852;
    public static final int accessibility_custom_action_28 = 2131361853;
    public static final int accessibility_custom_action_29 = 2131361854;
    public static final int accessibility_custom_action_3 = 2131361855;
    /**
     * _30 and _31 sit between _3 and _4 for the same reason: _3 is 2131361855 and _30 is
     * 2131361856.
     */
    public static final int accessibility_custom_action_30 = 2131361856;
    public static final int accessibility_custom_action_31 = 2131361857;
    public static final int accessibility_custom_action_4 = 2131361858;
    public static final int accessibility_custom_action_5 = 2131361859;
    public static final int accessibility_custom_action_6 = 2131361860;
    public static final int accessibility_custom_action_7 = 2131361861;
    public static final int accessibility_custom_action_8 = 2131361862;
    public static final int accessibility_custom_action_9 = 2131361863;
    /**
     * After the accessibility block the values rise with gaps, for example from 2131361863 to
     * 2131361868 here, so they cannot be treated as a dense range.
     */
    public static final int action_bar = 2131361868;
    public static final int action_bar_activity_content = 2131361869;
    public static final int action_bar_container = 2131361870;
    public static final int action_bar_root = 2131361871;
    public static final int action_bar_spinner = 2131361872;
    public static final int action_bar_subtitle = 2131361873;
    public static final int action_bar_title = 2131361874;
    public static final int action_container = 2131361875;
    public static final int action_context_bar = 2131361876;
    public static final int action_divider = 2131361877;
    public static final int action_image = 2131361878;
    public static final int action_menu_divider = 2131361879;
    public static final int action_menu_presenter = 2131361880;
    public static final int action_mode_bar = 2131361881;
    public static final int action_mode_bar_stub = 2131361882;
    public static final int action_mode_close_button = 2131361883;
    public static final int action_text = 2131361884;
    public static final int actions = 2131361885;
    public static final int activity_chooser_view_content = 2131361886;
    public static final int add = 2131361890;
    public static final int alertTitle = 2131361894;
    public static final int async = 2131361908;
    /**
     * DrawableIds declares back as well, with the value 2131230809. The two share only a name, so
     * static imports of both make back ambiguous and each use must name its class.
     */
    public static final int back = 2131361916;
    public static final int blocking = 2131361926;
    public static final int bottom = 2131361927;
    public static final int buttonPanel = 2131361945;
    public static final int center = 2131361955;
    public static final int checkbox = 2131361966;
    public static final int chronometer = 2131361975;
    public static final int content = 2131362016;
    public static final int contentPanel = 2131362017;
    public static final int custom = 2131362035;
    public static final int customPanel = 2131362036;
    public static final int decor_content_parent = 2131362048;
    public static final int default_activity_button = 2131362052;
    public static final int dialog_button = 2131362063;
    public static final int edit_query = 2131362091;
    public static final int end = 2131362095;
    public static final int expand_activities_button = 2131362162;
    public static final int expanded_menu = 2131362163;
    public static final int forever = 2131362200;
    public static final int group_divider = 2131362218;
    public static final int home = 2131362234;
    public static final int horizontalRecyclerView = 2131362238;
    public static final int icon = 2131362246;
    public static final int icon_group = 2131362247;
    public static final int image = 2131362253;
    public static final int info = 2131362263;
    public static final int italic = 2131362269;
    public static final int item_touch_helper_previous_elevation = 2131362271;
    public static final int left = 2131362404;
    public static final int line1 = 2131362409;
    public static final int line3 = 2131362411;
    public static final int listMode = 2131362417;
    public static final int list_item = 2131362418;
    /**
     * The markdown_ and markwon_ prefixes differ by one letter and together cover five consecutive
     * values, 2131362509 to 2131362513, so check the spelling when referencing them.
     */
    public static final int markdown_need_animation = 2131362509;
    public static final int markdown_original_text = 2131362510;
    public static final int markwon_drawables_scheduler = 2131362511;
    public static final int markwon_drawables_scheduler_last_text_hashcode = 2131362512;
    public static final int markwon_tables_scheduler = 2131362513;
    public static final int message = 2131362519;
    public static final int mk_textView = 2131362523;
    public static final int multiply = 2131362554;
    public static final int none = 2131362569;
    public static final int normal = 2131362570;
    public static final int notification_background = 2131362573;
    public static final int notification_main_column = 2131362574;
    public static final int notification_main_column_container = 2131362575;
    public static final int parentPanel = 2131362600;
    public static final int progress_circular = 2131362632;
    public static final int progress_horizontal = 2131362633;
    public static final int radio = 2131362653;
    public static final int recyclerView = 2131362660;
    public static final int right = 2131362671;
    public static final int right_icon = 2131362672;
    public static final int right_side = 2131362681;
    public static final int rl_root = 2131362692;
    public static final int screen = 2131362724;
    public static final int scrollIndicatorDown = 2131362726;
    public static final int scrollIndicatorUp = 2131362727;
    public static final int scrollView = 2131362728;
    public static final int search_badge = 2131362737;
    public static final int search_bar = 2131362738;
    public static final int search_button = 2131362739;
    public static final int search_close_btn = 2131362740;
    public static final int search_edit_frame = 2131362741;
    public static final int search_go_btn = 2131362742;
    public static final int search_mag_icon = 2131362743;
    public static final int search_plate = 2131362744;
    public static final int search_src_text = 2131362745;
    public static final int search_voice_btn = 2131362746;
    public static final int select_dialog_listview = 2131362749;
    public static final int shortcut = 2131362754;
    public static final int spacer = 2131362775;
    public static final int split_action_bar = 2131362781;
    public static final int src_atop = 2131362786;
    public static final int src_in = 2131362787;
    public static final int src_over = 2131362788;
    public static final int start = 2131362792;
    public static final int submenuarrow = 2131362804;
    public static final int submit_area = 2131362805;
    public static final int tabMode = 2131362812;
    /**
     * The tag_ values run 2131362813 to 2131362816, then 2131362820, then 2131362822 to
     * 2131362824, and no field here names the numbers in the gaps.
     */
    public static final int tag_accessibility_actions = 2131362813;
    public static final int tag_accessibility_clickable_spans = 2131362814;
    public static final int tag_accessibility_heading = 2131362815;
    public static final int tag_accessibility_pane_title = 2131362816;
    public static final int tag_screen_reader_focusable = 2131362820;
    public static final int tag_transition_group = 2131362822;
    public static final int tag_unhandled_key_event_manager = 2131362823;
    public static final int tag_unhandled_key_listeners = 2131362824;
    public static final int text = 2131362832;
    public static final int text2 = 2131362833;
    public static final int textSpacerNoButtons = 2131362835;
    public static final int textSpacerNoTitle = 2131362836;
    public static final int time = 2131362851;
    public static final int title = 2131362855;
    public static final int titleDividerNoCustom = 2131362856;
    public static final int title_template = 2131362860;
    public static final int top = 2131362863;
    public static final int topPanel = 2131362867;
    /**
     * The largest step in the class, from 2131362867 to 2131363092.
     */
    public static final int uniform = 2131363092;
    public static final int up = 2131363094;
    /**
     * The last and largest value, 2131363146, still far below Integer.MAX_VALUE of 2147483647, so
     * an int holds every value here.
     */
    public static final int wrap_content = 2131363146;
}

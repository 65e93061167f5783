/*
 * Gives names to int resource identifiers, grouped into three nested holder classes for drawables,
 * layouts and views, which callers read as static fields. There are no methods and no mutable
 * state: every field is public static final. Most fields carry a constant initializer, so javac
 * copies their literal into any class that reads them. A few are blank finals assigned in a static
 * block of their holder. Those are read at run time, and the first such read triggers that
 * holder's class initialization, which sets them before the read returns. Within each holder the
 * declarations ascend strictly by value.
 */
package app.resources;

/**
 * The outer class only namespaces the three holders and declares no fields or methods of its own.
 * Being final, it cannot be subclassed. Each nested holder is static, so a reference such as
 * AppResources.ViewIds.title needs no AppResources instance and does not initialize the outer
 * class.
 */
public final class AppResources {

    /**
     * Holds drawable identifiers from 2131165184 up to 2131165529. That range lies below every
     * ViewIds value (lowest 2131230735) and every LayoutIds value (lowest 2131361792), so no shown
     * number is shared between this holder and the other two. Values strictly ascend down the
     * listing, so no two fields here share a value.
     */
    public final static class DrawableIds {
        /**
         * First and lowest value in this holder. As a constant variable it is inlined at compile
         * time. A class compiled against 2131165184 keeps that literal even if this line changes
         * later, until that class is itself recompiled.
         */
        public final static int a0000_intl_statusbar_icon = 2131165184;
        public final static int abc_ab_share_pack_mtrl_alpha = 2131165185;
        public final static int abc_action_bar_item_background_material = 2131165186;
        public final static int abc_btn_borderless_material = 2131165187;
        public final static int abc_btn_check_material = 2131165188;
        public final static int abc_btn_check_to_on_mtrl_000 = 2131165189;
        public final static int abc_btn_check_to_on_mtrl_015 = 2131165190;
        public final static int abc_btn_colored_material = 2131165191;
        public final static int abc_btn_default_mtrl_shape = 2131165192;
        public final static int abc_btn_radio_material = 2131165193;
        public final static int abc_btn_radio_to_on_mtrl_000 = 2131165194;
        public final static int abc_btn_radio_to_on_mtrl_015 = 2131165195;
        public final static int abc_btn_switch_to_on_mtrl_00001 = 2131165196;
        public final static int abc_btn_switch_to_on_mtrl_00012 = 2131165197;
        public final static int abc_cab_background_internal_bg = 2131165198;
        public final static int abc_cab_background_top_material = 2131165199;
        public final static int abc_cab_background_top_mtrl_alpha = 2131165200;
        public final static int abc_control_background_material = 2131165201;
        public final static int abc_dialog_material_background = 2131165202;
        public final static int abc_edit_text_material = 2131165203;
        public final static int abc_ic_ab_back_material = 2131165204;
        public final static int abc_ic_arrow_drop_right_black_24dp = 2131165205;
        public final static int abc_ic_clear_material = 2131165206;
        public final static int abc_ic_commit_search_api_mtrl_alpha = 2131165207;
        public final static int abc_ic_go_search_api_material = 2131165208;
        public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131165209;
        public final static int abc_ic_menu_cut_mtrl_alpha = 2131165210;
        public final static int abc_ic_menu_overflow_material = 2131165211;
        public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131165212;
        public final static int abc_ic_menu_selectall_mtrl_alpha = 2131165213;
        public final static int abc_ic_menu_share_mtrl_alpha = 2131165214;
        public final static int abc_ic_search_api_material = 2131165215;
        public final static int abc_ic_star_black_16dp = 2131165216;
        public final static int abc_ic_star_black_36dp = 2131165217;
        public final static int abc_ic_star_black_48dp = 2131165218;
        public final static int abc_ic_star_half_black_16dp = 2131165219;
        public final static int abc_ic_star_half_black_36dp = 2131165220;
        public final static int abc_ic_star_half_black_48dp = 2131165221;
        public final static int abc_ic_voice_search_api_material = 2131165222;
        public final static int abc_item_background_holo_dark = 2131165223;
        public final static int abc_item_background_holo_light = 2131165224;
        public final static int abc_list_divider_mtrl_alpha = 2131165225;
        public final static int abc_list_focused_holo = 2131165226;
        public final static int abc_list_longpressed_holo = 2131165227;
        public final static int abc_list_pressed_holo_dark = 2131165228;
        public final static int abc_list_pressed_holo_light = 2131165229;
        public final static int abc_list_selector_background_transition_holo_dark = 2131165230;
        public final static int abc_list_selector_background_transition_holo_light = 2131165231;
        public final static int abc_list_selector_disabled_holo_dark = 2131165232;
        public final static int abc_list_selector_disabled_holo_light = 2131165233;
        public final static int abc_list_selector_holo_dark = 2131165234;
        public final static int abc_list_selector_holo_light = 2131165235;
        public final static int abc_menu_hardkey_panel_mtrl_mult = 2131165236;
        public final static int abc_popup_background_mtrl_mult = 2131165237;
        public final static int abc_ratingbar_indicator_material = 2131165238;
        public final static int abc_ratingbar_material = 2131165239;
        public final static int abc_ratingbar_small_material = 2131165240;
        public final static int abc_scrubber_control_off_mtrl_alpha = 2131165241;
        public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131165242;
        public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131165243;
        public final static int abc_scrubber_primary_mtrl_alpha = 2131165244;
        public final static int abc_scrubber_track_mtrl_alpha = 2131165245;
        public final static int abc_seekbar_thumb_material = 2131165246;
        public final static int abc_seekbar_tick_mark_material = 2131165247;
        public final static int abc_seekbar_track_material = 2131165248;
        public final static int abc_spinner_mtrl_am_alpha = 2131165249;
        public final static int abc_spinner_textfield_background_material = 2131165250;
        public final static int abc_switch_thumb_material = 2131165251;
        public final static int abc_switch_track_mtrl_alpha = 2131165252;
        public final static int abc_tab_indicator_material = 2131165253;
        public final static int abc_tab_indicator_mtrl_alpha = 2131165254;
        public final static int abc_text_cursor_material = 2131165255;
        public final static int abc_text_select_handle_left_mtrl_dark = 2131165256;
        public final static int abc_text_select_handle_left_mtrl_light = 2131165257;
        public final static int abc_text_select_handle_middle_mtrl_dark = 2131165258;
        public final static int abc_text_select_handle_middle_mtrl_light = 2131165259;
        public final static int abc_text_select_handle_right_mtrl_dark = 2131165260;
        public final static int abc_text_select_handle_right_mtrl_light = 2131165261;
        public final static int abc_textfield_activated_mtrl_alpha = 2131165262;
        public final static int abc_textfield_default_mtrl_alpha = 2131165263;
        public final static int abc_textfield_search_activated_mtrl_alpha = 2131165264;
        public final static int abc_textfield_search_default_mtrl_alpha = 2131165265;
        public final static int abc_textfield_search_material = 2131165266;
        public final static int abc_vector_test = 2131165267;
        /**
         * Values from 2131165184 down to this field, 2131165268, are contiguous: 85 fields for 85
         * numbers. The next field jumps to 2131165276, so the seven numbers 2131165269 through
         * 2131165275 map to no name in this holder.
         */
        public final static int aggressive_solid_bg = 2131165268;
        public final static int btn_submit = 2131165276;
        public final static int callblock_window_close_bg_press = 2131165277;
        public final static int callblock_window_close_btn_selector = 2131165278;
        /**
         * checkbox_checked and checkbox_unchecked take adjacent values, 2131165285 and 2131165286.
         * The step up from callblock_window_close_btn_selector (2131165278) leaves six numbers,
         * 2131165279 to 2131165284, with no field here.
         */
        public final static int checkbox_checked = 2131165285;
        public final static int checkbox_unchecked = 2131165286;
        /**
         * The seven cms_alert_dialog_ drawables take consecutive values, 2131165288 through
         * 2131165294, with no gap between them.
         */
        public final static int cms_alert_dialog_btn = 2131165288;
        public final static int cms_alert_dialog_btn_normal = 2131165289;
        public final static int cms_alert_dialog_btn_pressed = 2131165290;
        public final static int cms_alert_dialog_neg_btn = 2131165291;
        public final static int cms_alert_dialog_neg_btn_pressed = 2131165292;
        public final static int cms_alert_dialog_pos_btn = 2131165293;
        public final static int cms_alert_dialog_pos_btn_pressed = 2131165294;
        public final static int common_dialog_bg = 2131165302;
        public final static int dark_noborder_rect_bg = 2131165323;
        public final static int dialog_bg_normal = 2131165327;
        public final static int dialog_gen_bg = 2131165328;
        public final static int dialog_loading_bg = 2131165329;
        public final static int dialog_simple_bg = 2131165330;
        public final static int down_progress_bg = 2131165331;
        public final static int gen_btn_text_color_selector = 2131165347;
        public final static int melratec_green_conner_bg = 2131165415;
        /**
         * Unlike its neighbours, this is a blank final that gets its value, 2131165441, in the
         * static block below. That value falls between melratec_green_conner_bg (2131165415) and
         * melratec_me_login_pic_account (2131165444). With no constant initializer it is not a
         * compile-time constant. Other classes read it at run time instead of inlining it, and it
         * cannot be used as a switch case label or an annotation value.
         */
        public final static int melratec_launch;
        /**
         * Value 2131165444 is three above melratec_launch (2131165441), and the numbers 2131165442
         * and 2131165443 between them map to no field here.
         */
        public final static int melratec_me_login_pic_account = 2131165444;
        public final static int melratec_navigation_icon_back = 2131165445;
        /**
         * Sits after the melratec_ fields although "icon" sorts before "melratec" by name. The
         * listing follows values (2131165445, then 2131165461), not names.
         */
        public final static int icon_cms_toast_bg = 2131165461;
        public final static int icon_cms_toast_blue_bg = 2131165462;
        public final static int intl_antitheft_radio_normal = 2131165466;
        public final static int intl_antitheft_radio_pressed = 2131165467;
        public final static int intl_apprank_notification_bg = 2131165468;
        public final static int intl_apprank_notification_corner_icon = 2131165469;
        public final static int intl_down_process_bg_gray = 2131165470;
        public final static int intl_down_process_bg_green = 2131165471;
        public final static int intl_notification_normal_icon = 2131165472;
        public final static int intl_scanresult_timeline_item_ok_btn = 2131165473;
        public final static int intl_scanresult_timeline_item_ok_btn_normal = 2131165474;
        public final static int intl_scanresult_timeline_item_ok_btn_pressed = 2131165475;
        public final static int light_disabled_solid_bg = 2131165476;
        public final static int light_noborder_bg = 2131165477;
        public final static int light_stateful_aggressive_btn_bg = 2131165478;
        public final static int list_item_selector = 2131165479;
        /**
         * notification_action_background through notify_panel_notification_icon_bg form an
         * unbroken run of twelve values, 2131165486 to 2131165497.
         */
        public final static int notification_action_background = 2131165486;
        public final static int notification_bg = 2131165487;
        public final static int notification_bg_low = 2131165488;
        public final static int notification_bg_low_normal = 2131165489;
        public final static int notification_bg_low_pressed = 2131165490;
        public final static int notification_bg_normal = 2131165491;
        public final static int notification_bg_normal_pressed = 2131165492;
        public final static int notification_icon_background = 2131165493;
        public final static int notification_template_icon_bg = 2131165494;
        public final static int notification_template_icon_low_bg = 2131165495;
        public final static int notification_tile_bg = 2131165496;
        public final static int notify_panel_notification_icon_bg = 2131165497;
        public final static int permission_tutorial_icon = 2131165498;
        public final static int red_point = 2131165517;
        public final static int single_choice_list_divider = 2131165522;
        public final static int toast_frame = 2131165523;
        /**
         * toast_frame, the four toggle_switch_ drawables and the two tooltip_frame_ ones run
         * without a gap from 2131165523 to 2131165529.
         */
        public final static int toggle_switch_btn_off = 2131165524;
        public final static int toggle_switch_btn_on_default = 2131165525;
        public final static int toggle_switch_slot_off = 2131165526;
        public final static int toggle_switch_slot_on_default = 2131165527;
        public final static int tooltip_frame_dark = 2131165528;
        /**
         * Last and highest value in DrawableIds, 2131165529. Every literal in this class is below
         * Integer.MAX_VALUE (2147483647), so each fits in int. An int literal above that limit
         * would not compile.
         */
        public final static int tooltip_frame_light = 2131165529;

        static {
            // Sole assignment of melratec_launch. Java requires a static blank final to be
            // definitely assigned exactly once by the end of class initialization, so deleting
            // this line or adding a second assignment is a compile error. The block runs once,
            // when DrawableIds is first initialized, which a read of melratec_launch triggers.
            // Reads of the constant fields above do not trigger it, since their values are already
            // inlined into the caller.
            melratec_launch = 2131165441;
        }
    }

    /**
     * Holds layout identifiers in 2131361792 through 2131361961, higher than any drawable or view
     * value here. As in the drawable holder, values strictly ascend down the listing. The two
     * blank finals sit where their values from the static block place them.
     */
    public final static class LayoutIds {
        /**
         * First field in the holder yet a blank final. Its value, 2131361792, comes from the
         * static block below and is one less than abc_action_bar_title_item's 2131361793, so it is
         * still the lowest. Having no constant initializer, it cannot be a switch case label, and
         * each read of it goes through LayoutIds at run time.
         */
        public final static int a0000_intl_urlclean_custom_notification;
        public final static int abc_action_bar_title_item = 2131361793;
        public final static int abc_action_bar_up_container = 2131361794;
        public final static int abc_action_menu_item_layout = 2131361795;
        public final static int abc_action_menu_layout = 2131361796;
        public final static int abc_action_mode_bar = 2131361797;
        public final static int abc_action_mode_close_item_material = 2131361798;
        public final static int abc_activity_chooser_view = 2131361799;
        public final static int abc_activity_chooser_view_list_item = 2131361800;
        public final static int abc_alert_dialog_button_bar_material = 2131361801;
        public final static int abc_alert_dialog_material = 2131361802;
        public final static int abc_alert_dialog_title_material = 2131361803;
        public final static int abc_dialog_title_material = 2131361804;
        public final static int abc_expanded_menu_layout = 2131361805;
        public final static int abc_list_menu_item_checkbox = 2131361806;
        public final static int abc_list_menu_item_icon = 2131361807;
        public final static int abc_list_menu_item_layout = 2131361808;
        public final static int abc_list_menu_item_radio = 2131361809;
        public final static int abc_popup_menu_header_item_layout = 2131361810;
        public final static int abc_popup_menu_item_layout = 2131361811;
        public final static int abc_screen_content_include = 2131361812;
        public final static int abc_screen_simple = 2131361813;
        public final static int abc_screen_simple_overlay_action_mode = 2131361814;
        public final static int abc_screen_toolbar = 2131361815;
        public final static int abc_search_dropdown_item_icons_2line = 2131361816;
        public final static int abc_search_view = 2131361817;
        public final static int abc_select_dialog_material = 2131361818;
        /**
         * abc_action_bar_title_item (2131361793) through this field (2131361819) form an unbroken
         * run of 27 values. activity_dialog next skips 2131361820.
         */
        public final static int abc_tooltip = 2131361819;
        public final static int activity_dialog = 2131361821;
        public final static int chat_title_bar = 2131361851;
        public final static int common_title_bar = 2131361856;
        public final static int common_title_bar_action_item_icon = 2131361857;
        public final static int common_title_bar_action_item_text = 2131361858;
        public final static int dialog_cms_simple_dialog = 2131361859;
        /**
         * dialog_cms_simple_dialog (2131361859) is followed by the seven dialog_v4_ layouts at
         * 2131361862 through 2131361868. The numbers 2131361860 and 2131361861 have no field here.
         */
        public final static int dialog_v4_body = 2131361862;
        public final static int dialog_v4_body_1 = 2131361863;
        public final static int dialog_v4_bottom = 2131361864;
        public final static int dialog_v4_bottom_aggressive = 2131361865;
        public final static int dialog_v4_head_card = 2131361866;
        public final static int dialog_v4_head_custom = 2131361867;
        public final static int dialog_v4_head_simple = 2131361868;
        public final static int feedback_dialog_header_layout = 2131361874;
        public final static int intl_cms_alert_dialog = 2131361885;
        public final static int intl_dialog_applock_loading = 2131361886;
        public final static int intl_safe_toast = 2131361887;
        public final static int intl_toast_blue_hint = 2131361888;
        public final static int intl_toast_logo_hint = 2131361889;
        /**
         * The four layouts from here take consecutive values, 2131361890 to 2131361893, directly
         * after intl_toast_logo_hint at 2131361889.
         */
        public final static int intl_urlclean_custom_notification_miui = 2131361890;
        public final static int intl_urlclean_custom_notification_miui5 = 2131361891;
        public final static int intl_urlclean_custom_notification_miui6 = 2131361892;
        public final static int intl_urlclean_custom_notification_miui8 = 2131361893;
        /**
         * notification_action through notification_template_part_time run unbroken from 2131361911
         * to 2131361925, fifteen values.
         */
        public final static int notification_action = 2131361911;
        public final static int notification_action_tombstone = 2131361912;
        public final static int notification_media_action = 2131361913;
        public final static int notification_media_cancel_action = 2131361914;
        public final static int notification_template_big_media = 2131361915;
        public final static int notification_template_big_media_custom = 2131361916;
        public final static int notification_template_big_media_narrow = 2131361917;
        public final static int notification_template_big_media_narrow_custom = 2131361918;
        public final static int notification_template_custom_big = 2131361919;
        public final static int notification_template_icon_group = 2131361920;
        public final static int notification_template_lines_media = 2131361921;
        public final static int notification_template_media = 2131361922;
        public final static int notification_template_media_custom = 2131361923;
        public final static int notification_template_part_chronometer = 2131361924;
        public final static int notification_template_part_time = 2131361925;
        public final static int permission_tutorial_window_layout = 2131361930;
        public final static int select_dialog_item_material = 2131361948;
        public final static int select_dialog_multichoice_material = 2131361949;
        public final static int select_dialog_singlechoice_material = 2131361950;
        public final static int simple_alert_dialog = 2131361955;
        public final static int single_choice_list_item = 2131361956;
        public final static int single_choice_listview_layout = 2131361957;
        /**
         * Another blank final. The static block sets it to 2131361958, between
         * single_choice_listview_layout (2131361957) and support_simple_spinner_dropdown_item
         * (2131361959), so the ascent by value holds here too. Callers read its current value at
         * run time rather than a copy fixed when they were compiled.
         */
        public final static int single_line_text_notification;
        public final static int support_simple_spinner_dropdown_item = 2131361959;
        /**
         * Highest layout value, 2131361961. The number 2131361960, just after
         * support_simple_spinner_dropdown_item, has no field.
         */
        public final static int toggle_switch_button = 2131361961;

        static {
            // Assigns both LayoutIds blank finals. Until this block finishes, the two fields hold
            // int's default 0. Nothing else in LayoutIds runs code, so no read can see that 0. A
            // read from outside first triggers initialization and then sees the set value.
            // Removing either line fails compilation, since each blank final must be definitely
            // assigned here.
            a0000_intl_urlclean_custom_notification = 2131361792;
            // Assignment order inside the block does not matter, because neither value depends on
            // the other.
            single_line_text_notification = 2131361958;
        }
    }

    /**
     * Holds view identifiers from 2131230735 to 2131231369, a range lying between the drawable and
     * layout ranges. Names mix camelCase and snake_case. The listing order matches both value
     * order and a character-by-character name order in which uppercase letters precede the
     * underscore, as btnRight before btn_checkbox shows. Fourteen fields are blank finals, all
     * assigned in the static block at the end.
     */
    public final static class ViewIds {
        /**
         * Lowest view value, 2131230735. action0 through activity_chooser_view_content run
         * unbroken up to 2131230754, twenty values.
         */
        public final static int action0 = 2131230735;
        public final static int action_bar = 2131230736;
        public final static int action_bar_activity_content = 2131230737;
        public final static int action_bar_container = 2131230738;
        public final static int action_bar_root = 2131230739;
        public final static int action_bar_spinner = 2131230740;
        public final static int action_bar_subtitle = 2131230741;
        public final static int action_bar_title = 2131230742;
        public final static int action_container = 2131230743;
        public final static int action_context_bar = 2131230744;
        public final static int action_divider = 2131230745;
        public final static int action_image = 2131230746;
        public final static int action_menu_divider = 2131230747;
        public final static int action_menu_presenter = 2131230748;
        public final static int action_mode_bar = 2131230749;
        public final static int action_mode_bar_stub = 2131230750;
        public final static int action_mode_close_button = 2131230751;
        public final static int action_text = 2131230752;
        public final static int actions = 2131230753;
        public final static int activity_chooser_view_content = 2131230754;
        public final static int ad_hint_text = 2131230755;
        public final static int add = 2131230756;
        public final static int alertTitle = 2131230759;
        public final static int async = 2131230774;
        public final static int battle_layout = 2131230779;
        public final static int battle_name = 2131230780;
        public final static int battle_score = 2131230783;
        public final static int blocking = 2131230788;
        public final static int bodyIcon = 2131230789;
        public final static int bodyIconImage = 2131230790;
        public final static int bottom = 2131230791;
        public final static int bottom_vh = 2131230794;
        /**
         * Blank final whose value, 2131230802, comes from the static block. It still sits in
         * order, above bottom_vh (2131230794) and below btn_checkbox (2131230804). btn_negative
         * and btn_positive below are constants and can serve as switch case labels; this field
         * cannot.
         */
        public final static int btnRight;
        public final static int btn_checkbox = 2131230804;
        public final static int btn_negative = 2131230813;
        public final static int btn_positive = 2131230814;
        public final static int btn_right_top = 2131230815;
        public final static int buttonPanel = 2131230820;
        public final static int cancel_action = 2131230821;
        public final static int chat_back_icon = 2131230828;
        public final static int checkbox = 2131230835;
        public final static int chronometer = 2131230837;
        public final static int closeBtn = 2131230844;
        public final static int common_dlg_pos_btn_container = 2131230849;
        public final static int common_dlg_pos_btn_container_itv = 2131230850;
        public final static int common_title_bar_action_icon_item_root = 2131230851;
        public final static int common_title_bar_action_item = 2131230852;
        public final static int common_title_bar_action_point = 2131230853;
        public final static int common_title_bar_center_root = 2131230854;
        public final static int common_title_bar_center_title = 2131230855;
        public final static int common_title_bar_left_action = 2131230856;
        public final static int common_title_bar_left_back = 2131230857;
        public final static int common_title_bar_left_title = 2131230858;
        public final static int common_title_bar_right_first_action_item = 2131230859;
        public final static int common_title_bar_right_second_action_item = 2131230860;
        public final static int common_title_bar_right_text_action_item = 2131230861;
        public final static int condense = 2131230862;
        public final static int confirmed_check_box = 2131230864;
        public final static int confirmed_layout = 2131230865;
        public final static int confirmed_text = 2131230866;
        /**
         * Set to 2131230867 in the static block, the one number between confirmed_text
         * (2131230866) and contentPanel (2131230868). That keeps the run from 2131230864 to
         * 2131230870 free of gaps.
         */
        public final static int container;
        public final static int contentPanel = 2131230868;
        public final static int content_layout = 2131230869;
        public final static int content_tv = 2131230870;
        public final static int custom = 2131230873;
        public final static int customPanel = 2131230874;
        public final static int customView1 = 2131230875;
        public final static int customView2 = 2131230876;
        public final static int custom_bg = 2131230877;
        public final static int decor_content_parent = 2131230879;
        public final static int default_activity_button = 2131230880;
        public final static int dialog_ad_window = 2131230882;
        public final static int dialog_cancel_tv = 2131230883;
        public final static int dialog_log_out_tv = 2131230884;
        public final static int dialog_message_layout = 2131230885;
        public final static int dialog_progress_percent = 2131230886;
        public final static int dialog_text_left_icon = 2131230887;
        public final static int dialog_title_tv = 2131230888;
        public final static int dialog_total_message = 2131230889;
        public final static int edit_query = 2131230899;
        public final static int end = 2131230905;
        public final static int end_padder = 2131230906;
        public final static int expand_activities_button = 2131230913;
        public final static int expanded_menu = 2131230914;
        public final static int feedback_header_listview = 2131230918;
        public final static int fillRipple = 2131230926;
        public final static int forever = 2131230929;
        public final static int headContainer = 2131230937;
        public final static int headIcon = 2131230938;
        public final static int header_layout_stub = 2131230939;
        public final static int home = 2131230941;
        public final static int icon = 2131230949;
        /**
         * icon_1 to icon_5 are blank finals taking five consecutive values, 2131230950 to
         * 2131230954. That is one above icon (2131230949) and one below icon_battle (2131230955).
         * In the values shown, icon_1 + 2 is 2131230952, the value of icon_3, but that spacing
         * rests only on the static block's literals.
         */
        public final static int icon_1;
        public final static int icon_2;
        public final static int icon_3;
        public final static int icon_4;
        public final static int icon_5;
        public final static int icon_battle = 2131230955;
        public final static int icon_group = 2131230956;
        public final static int icon_iftv_btn_negative = 2131230957;
        public final static int icon_iftv_btn_positive = 2131230958;
        /**
         * icon_more (2131230960) and icons (2131230964, below) are blank finals too. icon_self, a
         * constant at 2131230963, falls between them.
         */
        public final static int icon_more;
        public final static int icon_self = 2131230963;
        public final static int icons;
        public final static int iftv_cms_logo = 2131231045;
        public final static int image = 2131231046;
        /**
         * Blank final at 2131231050, directly below imagenotithreadleft (2131231051), which is a
         * plain constant despite the similar name.
         */
        public final static int imagenotileft;
        public final static int imagenotithreadleft = 2131231051;
        public final static int img_iftv_icon = 2131231053;
        public final static int img_iv_icon = 2131231054;
        public final static int info = 2131231056;
        public final static int italic = 2131231062;
        public final static int item_touch_helper_previous_elevation = 2131231066;
        public final static int iv_diagram = 2131231070;
        public final static int iv_notice_icon = 2131231080;
        public final static int layoutRoot = 2131231086;
        public final static int layout_btn = 2131231087;
        public final static int layout_checkbox = 2131231088;
        public final static int layout_content = 2131231089;
        public final static int layout_diagram = 2131231090;
        public final static int layout_icon = 2131231091;
        public final static int layout_middle = 2131231092;
        public final static int layout_root = 2131231093;
        public final static int left = 2131231094;
        public final static int light = 2131231098;
        public final static int line1 = 2131231099;
        public final static int line3 = 2131231100;
        public final static int listMode = 2131231101;
        public final static int listView = 2131231102;
        public final static int list_item = 2131231103;
        public final static int load_progress_layout = 2131231109;
        public final static int load_progress_message = 2131231110;
        public final static int media_actions = 2131231122;
        public final static int medium = 2131231123;
        public final static int message = 2131231126;
        public final static int mini = 2131231128;
        public final static int multiply = 2131231130;
        public final static int my_name = 2131231131;
        public final static int my_score = 2131231132;
        public final static int negativeBtn = 2131231134;
        public final static int none = 2131231137;
        public final static int normal = 2131231138;
        public final static int notification_background = 2131231140;
        public final static int notification_main_column = 2131231141;
        public final static int notification_main_column_container = 2131231142;
        public final static int other = 2131231151;
        public final static int oval = 2131231154;
        public final static int parentPanel = 2131231158;
        public final static int player2_loading = 2131231179;
        public final static int positiveBtn = 2131231183;
        public final static int progress_circular = 2131231191;
        public final static int progress_horizontal = 2131231193;
        public final static int pt_guide_image = 2131231200;
        public final static int pt_guide_text = 2131231201;
        public final static int radio = 2131231202;
        public final static int rectangle = 2131231204;
        public final static int regular = 2131231207;
        public final static int right = 2131231214;
        public final static int right_icon = 2131231216;
        public final static int right_side = 2131231217;
        /**
         * root and root_layout are adjacent in value (2131231222 and 2131231223) but differ in
         * kind. root is a blank final read at run time; root_layout is a constant that javac
         * inlines into callers.
         */
        public final static int root;
        public final static int root_layout = 2131231223;
        public final static int screen = 2131231226;
        public final static int scrollIndicatorDown = 2131231228;
        public final static int scrollIndicatorUp = 2131231229;
        public final static int scrollView = 2131231230;
        public final static int search_badge = 2131231231;
        public final static int search_bar = 2131231232;
        public final static int search_button = 2131231233;
        public final static int search_close_btn = 2131231234;
        public final static int search_edit_frame = 2131231235;
        public final static int search_go_btn = 2131231236;
        public final static int search_mag_icon = 2131231238;
        public final static int search_plate = 2131231239;
        public final static int search_src_text = 2131231241;
        public final static int search_voice_btn = 2131231242;
        public final static int select_dialog_listview = 2131231243;
        public final static int shortcut = 2131231245;
        public final static int spacer = 2131231250;
        public final static int split_action_bar = 2131231251;
        public final static int src_atop = 2131231254;
        public final static int src_in = 2131231255;
        public final static int src_over = 2131231256;
        public final static int start = 2131231258;
        public final static int status_bar_latest_event_content = 2131231259;
        public final static int strokeRipple = 2131231260;
        public final static int submenuarrow = 2131231266;
        public final static int submit_area = 2131231267;
        public final static int subtitle = 2131231268;
        public final static int switch_check_button = 2131231269;
        public final static int switch_check_slot = 2131231270;
        public final static int tabMode = 2131231271;
        public final static int tag_transition_group = 2131231272;
        /**
         * text (2131231274) and title (2131231284, below) are blank finals among constant
         * neighbours. Each is exactly one below such a neighbour: text2 (2131231275) and
         * titleDividerNoCustom (2131231285).
         */
        public final static int text;
        public final static int text2 = 2131231275;
        public final static int textSpacerNoButtons = 2131231276;
        public final static int textSpacerNoTitle = 2131231277;
        public final static int thin = 2131231279;
        public final static int time = 2131231280;
        public final static int title;
        public final static int titleDividerNoCustom = 2131231285;
        public final static int title_main_layout = 2131231293;
        public final static int title_template = 2131231296;
        public final static int toast_logo_text = 2131231298;
        public final static int top = 2131231301;
        public final static int topPanel = 2131231302;
        public final static int tvLogo = 2131231306;
        public final static int tvRadioBtn = 2131231307;
        public final static int tv_banner = 2131231309;
        public final static int tv_btn_negative = 2131231310;
        public final static int tv_btn_positive = 2131231311;
        public final static int tv_checkbox_text = 2131231314;
        /**
         * Blank final set to 2131231317, above tv_checkbox_text (2131231314) and below
         * tv_safe_browsing_dialog_button_holder (2131231323).
         */
        public final static int tv_left_to_title;
        /**
         * The tv_safe_browsing_ fields run without a gap from 2131231323 to 2131231339, seventeen
         * values. tv_safe_main_layout and its _root variant then continue to 2131231341.
         */
        public final static int tv_safe_browsing_dialog_button_holder = 2131231323;
        public final static int tv_safe_browsing_dialog_button_holder_row2 = 2131231324;
        public final static int tv_safe_browsing_dialog_button_top_divider = 2131231325;
        public final static int tv_safe_browsing_dialog_button_top_divider_row2 = 2131231326;
        public final static int tv_safe_browsing_dialog_button_vertical_divider = 2131231327;
        public final static int tv_safe_browsing_dialog_button_vertical_divider_row2 = 2131231328;
        public final static int tv_safe_browsing_dialog_continue = 2131231329;
        public final static int tv_safe_browsing_dialog_continue_container = 2131231330;
        public final static int tv_safe_browsing_dialog_continue_itv = 2131231331;
        public final static int tv_safe_browsing_dialog_continue_row2 = 2131231332;
        public final static int tv_safe_browsing_dialog_goback = 2131231333;
        public final static int tv_safe_browsing_dialog_goback_row2 = 2131231334;
        public final static int tv_safe_browsing_dialog_list_top_divider = 2131231335;
        public final static int tv_safe_browsing_dialog_sub_title = 2131231336;
        public final static int tv_safe_browsing_dialog_text = 2131231337;
        public final static int tv_safe_browsing_dialog_title = 2131231338;
        public final static int tv_safe_browsing_title_space = 2131231339;
        public final static int tv_safe_main_layout = 2131231340;
        public final static int tv_safe_main_layout_root = 2131231341;
        public final static int tv_subtitle = 2131231344;
        public final static int tv_title = 2131231345;
        public final static int uniform = 2131231351;
        public final static int up = 2131231353;
        public final static int view_btn_divider = 2131231357;
        public final static int vs = 2131231360;
        public final static int window_close = 2131231366;
        /**
         * Highest view value, 2131231369, still below the lowest layout value 2131361792, which
         * keeps the view and layout ranges apart.
         */
        public final static int wrap_content = 2131231369;

        static {
            // Assigns all fourteen ViewIds blank finals in the same order as their declarations,
            // which is also ascending value order. Each field must be assigned exactly once here,
            // or compilation fails. The block runs on the first read of any of these fields, or on
            // any other first use of ViewIds that requires initialization. Reading a constant
            // field such as tv_title does not run it.
            btnRight = 2131230802;
            container = 2131230867;
            icon_1 = 2131230950;
            icon_2 = 2131230951;
            icon_3 = 2131230952;
            icon_4 = 2131230953;
            icon_5 = 2131230954;
            icon_more = 2131230960;
            icons = 2131230964;
            imagenotileft = 2131231050;
            root = 2131231222;
            text = 2131231274;
            title = 2131231284;
            // Last assignment. Once it completes, ViewIds is initialized, and later reads of any
            // blank final here return the value set in this block without running it again.
            tv_left_to_title = 2131231317;
        }
    }
}

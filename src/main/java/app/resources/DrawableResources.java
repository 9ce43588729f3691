/*
 * Maps fixed names to int values through public static final fields that callers read by class
 * name; nothing here computes, reads or changes any other state. Most fields get a literal in
 * their declaration and are compile-time constants, while the last fourteen are declared blank and
 * assigned once in the static initializer at the end. No two fields share a value, and each value
 * set in the initializer fills a gap left between the literal values declared above it.
 */
package app.resources;

/**
 * Abstract, with no declared constructor and only static members, so callers use the class name
 * and never need an instance.
 */
public abstract class DrawableResources {
    /**
     * Each field set by a literal here is a compile-time constant, which javac copies into every
     * class that reads it; changing a value means recompiling those callers, and reading the field
     * does not run this class's initializer.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230763;

    public static final int abc_action_bar_item_background_material = 2131230764;

    public static final int abc_btn_borderless_material = 2131230765;

    public static final int abc_btn_check_material = 2131230766;

    public static final int abc_btn_check_material_anim = 2131230767;

    /**
     * Through this first run the literal values rise by exactly one per field, from 2131230763 up
     * to 2131230841 at abc_vector_test: 79 fields for 79 consecutive values.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230768;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230769;

    public static final int abc_btn_colored_material = 2131230770;

    public static final int abc_btn_default_mtrl_shape = 2131230771;

    public static final int abc_btn_radio_material = 2131230772;

    public static final int abc_btn_radio_material_anim = 2131230773;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230774;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230775;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230776;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230777;

    public static final int abc_cab_background_internal_bg = 2131230778;

    public static final int abc_cab_background_top_material = 2131230779;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230780;

    public static final int abc_control_background_material = 2131230781;

    public static final int abc_dialog_material_background = 2131230782;

    public static final int abc_edit_text_material = 2131230783;

    public static final int abc_ic_ab_back_material = 2131230784;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230785;

    public static final int abc_ic_clear_material = 2131230786;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230787;

    public static final int abc_ic_go_search_api_material = 2131230788;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230789;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230790;

    public static final int abc_ic_menu_overflow_material = 2131230791;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230792;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230793;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230794;

    public static final int abc_ic_search_api_material = 2131230795;

    public static final int abc_ic_voice_search_api_material = 2131230796;

    public static final int abc_item_background_holo_dark = 2131230797;

    public static final int abc_item_background_holo_light = 2131230798;

    public static final int abc_list_divider_material = 2131230799;

    public static final int abc_list_divider_mtrl_alpha = 2131230800;

    public static final int abc_list_focused_holo = 2131230801;

    public static final int abc_list_longpressed_holo = 2131230802;

    public static final int abc_list_pressed_holo_dark = 2131230803;

    public static final int abc_list_pressed_holo_light = 2131230804;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230805;

    public static final int abc_list_selector_background_transition_holo_light = 2131230806;

    public static final int abc_list_selector_disabled_holo_dark = 2131230807;

    public static final int abc_list_selector_disabled_holo_light = 2131230808;

    public static final int abc_list_selector_holo_dark = 2131230809;

    public static final int abc_list_selector_holo_light = 2131230810;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230811;

    public static final int abc_popup_background_mtrl_mult = 2131230812;

    public static final int abc_ratingbar_indicator_material = 2131230813;

    public static final int abc_ratingbar_material = 2131230814;

    public static final int abc_ratingbar_small_material = 2131230815;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230816;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230817;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230818;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230819;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230820;

    public static final int abc_seekbar_thumb_material = 2131230821;

    public static final int abc_seekbar_tick_mark_material = 2131230822;

    public static final int abc_seekbar_track_material = 2131230823;

    public static final int abc_spinner_mtrl_am_alpha = 2131230824;

    public static final int abc_spinner_textfield_background_material = 2131230825;

    public static final int abc_star_black_48dp = 2131230826;

    public static final int abc_star_half_black_48dp = 2131230827;

    public static final int abc_switch_thumb_material = 2131230828;

    public static final int abc_switch_track_mtrl_alpha = 2131230829;

    public static final int abc_tab_indicator_material = 2131230830;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230831;

    public static final int abc_text_cursor_material = 2131230832;

    public static final int abc_text_select_handle_left_mtrl = 2131230833;

    public static final int abc_text_select_handle_middle_mtrl = 2131230834;

    public static final int abc_text_select_handle_right_mtrl = 2131230835;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230836;

    public static final int abc_textfield_default_mtrl_alpha = 2131230837;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230838;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230839;

    public static final int abc_textfield_search_material = 2131230840;

    public static final int abc_vector_test = 2131230841;

    /**
     * The values jump from 2131230841 to 2131230849 here, so the literals stay in ascending
     * declaration order but are not contiguous across the file.
     */
    public static final int avd_hide_password = 2131230849;

    public static final int avd_show_password = 2131230850;

    public static final int btn_checkbox_checked_mtrl = 2131230864;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230865;

    public static final int btn_checkbox_unchecked_mtrl = 2131230866;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230867;

    public static final int btn_radio_off_mtrl = 2131230868;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230869;

    public static final int btn_radio_on_mtrl = 2131230870;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230871;

    /**
     * Values resume at 2131230898 after 2131230871 in the previous field.
     */
    public static final int design_fab_background = 2131230898;

    public static final int design_ic_visibility = 2131230899;

    public static final int design_ic_visibility_off = 2131230900;

    /**
     * This field takes 2131230902 right after 2131230900; the skipped 2131230901 goes to
     * design_password_eye in the static initializer.
     */
    public static final int design_snackbar_background = 2131230902;

    /**
     * Another jump in the sequence, from 2131230902 to 2131231051.
     */
    public static final int ic_call_answer = 2131231051;

    public static final int ic_call_answer_low = 2131231052;

    public static final int ic_call_answer_video = 2131231053;

    public static final int ic_call_answer_video_low = 2131231054;

    public static final int ic_call_decline = 2131231055;

    public static final int ic_call_decline_low = 2131231056;

    /**
     * 2131231057 is skipped before this value and appears nowhere in the class.
     */
    public static final int ic_clear_black_24 = 2131231058;

    public static final int ic_clock_black_24dp = 2131231059;

    public static final int ic_keyboard_black_24dp = 2131231103;

    public static final int ic_m3_chip_check = 2131231106;

    public static final int ic_m3_chip_checked_circle = 2131231107;

    public static final int ic_m3_chip_close = 2131231108;

    /**
     * Values 2131231270 to 2131231273 run here; the nearby 2131231279 belongs to
     * ic_search_black_24, set in the static initializer.
     */
    public static final int ic_mtrl_checked_circle = 2131231270;

    public static final int ic_mtrl_chip_checked_black = 2131231271;

    public static final int ic_mtrl_chip_checked_circle = 2131231272;

    public static final int ic_mtrl_chip_close_circle = 2131231273;

    public static final int m3_avd_hide_password = 2131231308;

    public static final int m3_avd_show_password = 2131231309;

    public static final int m3_bottom_sheet_drag_handle = 2131231310;

    public static final int m3_password_eye = 2131231311;

    public static final int m3_popupmenu_background_overlay = 2131231312;

    public static final int m3_radiobutton_ripple = 2131231313;

    public static final int m3_selection_control_ripple = 2131231314;

    public static final int m3_tabs_background = 2131231315;

    public static final int m3_tabs_line_indicator = 2131231316;

    public static final int m3_tabs_rounded_line_indicator = 2131231317;

    public static final int m3_tabs_transparent_background = 2131231318;

    public static final int material_cursor_drawable = 2131231319;

    /**
     * 2131231320, between material_cursor_drawable (2131231319) and this field's 2131231321, is
     * assigned to material_ic_calendar_black_24dp in the static initializer.
     */
    public static final int material_ic_clear_black_24dp = 2131231321;

    /**
     * Likewise 2131231322, skipped before this field, goes to material_ic_edit_black_24dp.
     */
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231323;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231324;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231325;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231326;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131231327;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231328;

    public static final int mtrl_bottomsheet_drag_handle = 2131231361;

    /**
     * The jump from 2131231361 to 2131231365 leaves 2131231362 to 2131231364 for the three
     * mtrl_checkbox_button fields assigned in the static initializer.
     */
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231365;

    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231366;

    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231367;

    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231368;

    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231369;

    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231370;

    public static final int mtrl_checkbox_button_unchecked_checked = 2131231371;

    public static final int mtrl_dialog_background = 2131231372;

    /**
     * 2131231373 and 2131231374, between mtrl_dialog_background and this field, are the values
     * later set for mtrl_dropdown_arrow and mtrl_ic_arrow_drop_down.
     */
    public static final int mtrl_ic_arrow_drop_up = 2131231375;

    /**
     * 2131231376, skipped just before this field, is assigned to mtrl_ic_cancel in the static
     * initializer.
     */
    public static final int mtrl_ic_check_mark = 2131231377;

    public static final int mtrl_ic_checkbox_checked = 2131231378;

    public static final int mtrl_ic_checkbox_unchecked = 2131231379;

    public static final int mtrl_ic_error = 2131231380;

    public static final int mtrl_ic_indeterminate = 2131231381;

    /**
     * 2131231382, skipped before this field, is the value of mtrl_navigation_bar_item_background.
     */
    public static final int mtrl_popupmenu_background = 2131231383;

    public static final int mtrl_popupmenu_background_overlay = 2131231384;

    public static final int mtrl_switch_thumb = 2131231385;

    public static final int mtrl_switch_thumb_checked = 2131231386;

    public static final int mtrl_switch_thumb_checked_pressed = 2131231387;

    public static final int mtrl_switch_thumb_checked_unchecked = 2131231388;

    public static final int mtrl_switch_thumb_pressed = 2131231389;

    public static final int mtrl_switch_thumb_pressed_checked = 2131231390;

    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231391;

    public static final int mtrl_switch_thumb_unchecked = 2131231392;

    public static final int mtrl_switch_thumb_unchecked_checked = 2131231393;

    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231394;

    public static final int mtrl_switch_track = 2131231395;

    public static final int mtrl_switch_track_decoration = 2131231396;

    public static final int mtrl_tabs_default_indicator = 2131231397;

    /**
     * 2131231398, between mtrl_tabs_default_indicator and this field, is the value of
     * navigation_empty_icon.
     */
    public static final int notification_action_background = 2131231399;

    public static final int notification_bg = 2131231400;

    public static final int notification_bg_low = 2131231401;

    public static final int notification_bg_low_normal = 2131231402;

    public static final int notification_bg_low_pressed = 2131231403;

    public static final int notification_bg_normal = 2131231404;

    public static final int notification_bg_normal_pressed = 2131231405;

    public static final int notification_icon_background = 2131231406;

    public static final int notification_oversize_large_icon_bg = 2131231407;

    public static final int notification_template_icon_bg = 2131231408;

    public static final int notification_template_icon_low_bg = 2131231409;

    public static final int notification_tile_bg = 2131231410;

    public static final int notify_panel_notification_icon_bg = 2131231411;

    /**
     * Values jump from 2131231411 to 2131231460 here, then to 2131231463 two fields on, so the
     * literal run ends with gaps.
     */
    public static final int test_level_drawable = 2131231460;

    public static final int tooltip_frame_dark = 2131231463;

    public static final int tooltip_frame_light = 2131231464;

    /**
     * From here the fields are blank finals, so each one must be assigned exactly once in the
     * static initializer or the class will not compile. Since they are not compile-time constants,
     * callers read them at run time, which triggers this class's initialization, and a changed
     * value reaches callers without recompiling them.
     */
    public static final int design_password_eye;

    public static final int ic_arrow_back_black_24;

    public static final int ic_search_black_24;

    public static final int indeterminate_static;

    public static final int material_ic_calendar_black_24dp;

    public static final int material_ic_edit_black_24dp;

    public static final int mtrl_checkbox_button;

    public static final int mtrl_checkbox_button_checked_unchecked;

    public static final int mtrl_checkbox_button_icon;

    public static final int mtrl_dropdown_arrow;

    public static final int mtrl_ic_arrow_drop_down;

    public static final int mtrl_ic_cancel;

    public static final int mtrl_navigation_bar_item_background;

    public static final int navigation_empty_icon;

    static {
        // These assignments run once, in textual order, when the class is initialized. For
        // example, 2131230901 fits between design_ic_visibility_off (2131230900) and
        // design_snackbar_background (2131230902), so values stay distinct across both groups of
        // fields.
        design_password_eye = 2131230901;
        // 2131231046 lies in the wide gap between 2131230902 and 2131231051, so it collides with
        // no literal value.
        ic_arrow_back_black_24 = 2131231046;
        ic_search_black_24 = 2131231279;
        indeterminate_static = 2131231302;
        material_ic_calendar_black_24dp = 2131231320;
        material_ic_edit_black_24dp = 2131231322;
        // These three take the consecutive values 2131231362 to 2131231364, which fill the whole
        // gap between mtrl_bottomsheet_drag_handle and
        // mtrl_checkbox_button_icon_checked_indeterminate.
        mtrl_checkbox_button = 2131231362;
        mtrl_checkbox_button_checked_unchecked = 2131231363;
        mtrl_checkbox_button_icon = 2131231364;
        mtrl_dropdown_arrow = 2131231373;
        mtrl_ic_arrow_drop_down = 2131231374;
        mtrl_ic_cancel = 2131231376;
        mtrl_navigation_bar_item_background = 2131231382;
        // The last assignment fills the single gap between mtrl_tabs_default_indicator
        // (2131231397) and notification_action_background (2131231399). Any new value added here
        // has to stay clear of every literal above to keep all values distinct.
        navigation_empty_icon = 2131231398;
    }
}

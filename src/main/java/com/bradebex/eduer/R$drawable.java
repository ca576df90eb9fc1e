package com.bradebex.eduer;

/**
 * Integer ids for the app's drawable resources, one public static final int per drawable name.
 * Each field is a compile-time constant, so Java copies its value into every class that reads it.
 * If a value here changes, any class compiled against the old value keeps the stale id until it is
 * recompiled too. No two fields in this class share a value, and code that stores or compares
 * these ids relies on that.
 */
public final class R$drawable {
    /**
     * Each id follows the Android resource id layout 0xPPTTEEEE: package byte, type byte, then a
     * 16-bit entry index. Every field here shares the prefix 0x7f07, so only the low 16 bits tell
     * drawables apart. For example, 0x7f070006 is package 0x7f, type 0x07, entry 6.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    public static final int abc_btn_check_material_anim = 0x7f07000a;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_colored_material = 0x7f07000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
    public static final int abc_btn_radio_material = 0x7f07000f;
    public static final int abc_btn_radio_material_anim = 0x7f070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
    public static final int abc_cab_background_internal_bg = 0x7f070015;
    public static final int abc_cab_background_top_material = 0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
    public static final int abc_control_background_material = 0x7f070018;
    public static final int abc_dialog_material_background = 0x7f070019;
    public static final int abc_edit_text_material = 0x7f07001a;
    public static final int abc_ic_ab_back_material = 0x7f07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
    public static final int abc_ic_clear_material = 0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_go_search_api_material = 0x7f07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
    public static final int abc_ic_menu_overflow_material = 0x7f070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
    public static final int abc_ic_search_api_material = 0x7f070026;
    public static final int abc_ic_star_black_16dp = 0x7f070027;
    public static final int abc_ic_star_black_36dp = 0x7f070028;
    public static final int abc_ic_star_black_48dp = 0x7f070029;
    public static final int abc_ic_star_half_black_16dp = 0x7f07002a;
    public static final int abc_ic_star_half_black_36dp = 0x7f07002b;
    public static final int abc_ic_star_half_black_48dp = 0x7f07002c;
    public static final int abc_ic_voice_search_api_material = 0x7f07002d;
    public static final int abc_item_background_holo_dark = 0x7f07002e;
    public static final int abc_item_background_holo_light = 0x7f07002f;
    public static final int abc_list_divider_material = 0x7f070030;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070031;
    public static final int abc_list_focused_holo = 0x7f070032;
    public static final int abc_list_longpressed_holo = 0x7f070033;
    public static final int abc_list_pressed_holo_dark = 0x7f070034;
    public static final int abc_list_pressed_holo_light = 0x7f070035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070038;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070039;
    public static final int abc_list_selector_holo_dark = 0x7f07003a;
    public static final int abc_list_selector_holo_light = 0x7f07003b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003c;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003d;
    public static final int abc_ratingbar_indicator_material = 0x7f07003e;
    public static final int abc_ratingbar_material = 0x7f07003f;
    public static final int abc_ratingbar_small_material = 0x7f070040;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070045;
    public static final int abc_seekbar_thumb_material = 0x7f070046;
    public static final int abc_seekbar_tick_mark_material = 0x7f070047;
    public static final int abc_seekbar_track_material = 0x7f070048;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070049;
    public static final int abc_spinner_textfield_background_material = 0x7f07004a;
    public static final int abc_switch_thumb_material = 0x7f07004b;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07004c;
    public static final int abc_tab_indicator_material = 0x7f07004d;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004e;
    public static final int abc_text_cursor_material = 0x7f07004f;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070050;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f070051;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070052;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070053;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070054;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070055;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070057;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070058;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070059;
    public static final int abc_textfield_search_material = 0x7f07005a;
    public static final int abc_vector_test = 0x7f07005b;
    /**
     * The ids rise in the same order as the field names sort, from abc_ab_share_pack_mtrl_alpha at
     * entry 0x06 to zegobackground at entry 0xcc. A numeric comparison between two of these ids
     * therefore matches the order of their names.
     */
    public static final int album_abc_spinner_white = 0x7f07005c;
    public static final int album_ic_add_photo_white = 0x7f07005d;
    public static final int album_ic_back_white = 0x7f07005e;
    public static final int album_ic_done_white = 0x7f07005f;
    public static final int album_ic_eye_white = 0x7f070060;
    public static final int album_ic_image_camera_white = 0x7f070061;
    public static final int album_ic_video_camera_white = 0x7f070062;
    public static final int album_tag_video_white = 0x7f070063;
    public static final int avd_hide_password = 0x7f070064;
    public static final int avd_show_password = 0x7f070065;
    public static final int btn_back_normal = 0x7f070066;
    public static final int btn_back_press = 0x7f070067;
    public static final int btn_checkbox_checked_mtrl = 0x7f070068;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070069;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f07006a;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f07006b;
    public static final int btn_radio_off_mtrl = 0x7f07006c;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f07006d;
    public static final int btn_radio_on_mtrl = 0x7f07006e;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f07006f;
    public static final int circle_gray_white_line = 0x7f070070;
    public static final int circle_primary_white_line = 0x7f070071;
    public static final int circle_rect_danger_no_border = 0x7f070072;
    public static final int circle_rect_primary_no_border = 0x7f070073;
    public static final int circle_trans_black = 0x7f070074;
    public static final int circle_trans_gray = 0x7f070075;
    public static final int circle_white = 0x7f070076;
    public static final int design_bottom_navigation_item_background = 0x7f070077;
    public static final int design_fab_background = 0x7f070078;
    public static final int design_ic_visibility = 0x7f070079;
    public static final int design_ic_visibility_off = 0x7f07007a;
    public static final int design_password_eye = 0x7f07007b;
    public static final int design_snackbar_background = 0x7f07007c;
    /**
     * dianzan1 through dianzan8 hold eight consecutive ids, 0x7f07007d to 0x7f070084. Finding
     * frame k as dianzan1 + (k - 1) works only while that run stays unbroken and in this order.
     * For example, k = 8 gives 0x7f07007d + 7 = 0x7f070084, which is dianzan8.
     */
    public static final int dianzan1 = 0x7f07007d;
    public static final int dianzan2 = 0x7f07007e;
    public static final int dianzan3 = 0x7f07007f;
    public static final int dianzan4 = 0x7f070080;
    public static final int dianzan5 = 0x7f070081;
    public static final int dianzan6 = 0x7f070082;
    public static final int dianzan7 = 0x7f070083;
    public static final int dianzan8 = 0x7f070084;
    public static final int edulive_invite = 0x7f070085;
    public static final int floder = 0x7f070086;
    public static final int ic_launcher_background = 0x7f070087;
    public static final int ic_mtrl_checked_circle = 0x7f070088;
    public static final int ic_mtrl_chip_checked_black = 0x7f070089;
    public static final int ic_mtrl_chip_checked_circle = 0x7f07008a;
    public static final int ic_mtrl_chip_close_circle = 0x7f07008b;
    /**
     * logo_bg's entry index is 0x8d. It is not one more than that of ic_mtrl_chip_close_circle
     * above, so adjacent fields cannot be assumed to have adjacent ids across this whole class.
     */
    public static final int logo_bg = 0x7f07008d;
    public static final int material_ic_calendar_black_24dp = 0x7f07008e;
    public static final int material_ic_clear_black_24dp = 0x7f07008f;
    public static final int material_ic_edit_black_24dp = 0x7f070090;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f070091;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070092;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f070093;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f070094;
    public static final int messagelayout = 0x7f070095;
    public static final int mtrl_dialog_background = 0x7f070096;
    public static final int mtrl_dropdown_arrow = 0x7f070097;
    public static final int mtrl_ic_arrow_drop_down = 0x7f070098;
    public static final int mtrl_ic_arrow_drop_up = 0x7f070099;
    public static final int mtrl_ic_cancel = 0x7f07009a;
    public static final int mtrl_ic_error = 0x7f07009b;
    public static final int mtrl_popupmenu_background = 0x7f07009c;
    public static final int mtrl_popupmenu_background_dark = 0x7f07009d;
    public static final int mtrl_tabs_default_indicator = 0x7f07009e;
    public static final int navigation_empty_icon = 0x7f07009f;
    public static final int notification_action_background = 0x7f0700a0;
    public static final int notification_bg = 0x7f0700a1;
    public static final int notification_bg_low = 0x7f0700a2;
    public static final int notification_bg_low_normal = 0x7f0700a3;
    public static final int notification_bg_low_pressed = 0x7f0700a4;
    public static final int notification_bg_normal = 0x7f0700a5;
    public static final int notification_bg_normal_pressed = 0x7f0700a6;
    public static final int notification_icon_background = 0x7f0700a7;
    public static final int notification_template_icon_bg = 0x7f0700a8;
    public static final int notification_template_icon_low_bg = 0x7f0700a9;
    public static final int notification_tile_bg = 0x7f0700aa;
    public static final int notify_panel_notification_icon_bg = 0x7f0700ab;
    public static final int page_dot_selector = 0x7f0700ac;
    public static final int round_rect = 0x7f0700ad;
    public static final int round_rect_primary = 0x7f0700ae;
    public static final int round_rect_primary_dark_no_border = 0x7f0700af;
    public static final int round_rect_primary_no_border = 0x7f0700b0;
    public static final int round_rect_success_no_border = 0x7f0700b1;
    public static final int round_rect_top_left_top_right_gray_trans_no_border = 0x7f0700b2;
    public static final int round_rect_trans_black = 0x7f0700b3;
    public static final int round_rect_trans_white = 0x7f0700b4;
    public static final int round_rect_transparent = 0x7f0700b5;
    public static final int scan_light = 0x7f0700b6;
    public static final int screen_cut = 0x7f0700b7;
    public static final int selector_capture_back = 0x7f0700b8;
    public static final int selector_circle_btn_trans_black = 0x7f0700b9;
    public static final int selector_primary_btn = 0x7f0700ba;
    public static final int test_custom_background = 0x7f0700bb;
    /**
     * The toast_bg_* ids run consecutively from 0x7f0700bc to 0x7f0700c0 in name order: plain,
     * danger, primary, success, warning. The plain variant takes the lowest id because it sorts
     * first.
     */
    public static final int toast_bg = 0x7f0700bc;
    public static final int toast_bg_danger = 0x7f0700bd;
    public static final int toast_bg_primary = 0x7f0700be;
    public static final int toast_bg_success = 0x7f0700bf;
    public static final int toast_bg_warning = 0x7f0700c0;
    public static final int toast_error = 0x7f0700c1;
    public static final int toast_success = 0x7f0700c2;
    public static final int toast_warring = 0x7f0700c3;
    public static final int toolbar_border = 0x7f0700c4;
    public static final int tooltip_frame_dark = 0x7f0700c5;
    public static final int tooltip_frame_light = 0x7f0700c6;
    /**
     * video_full_screen and video_normal_screen are separate ids one apart, as are video_pause and
     * video_play. A toggle that swaps between a pair must name both fields; it cannot derive one
     * id from the other.
     */
    public static final int video_full_screen = 0x7f0700c7;
    public static final int video_normal_screen = 0x7f0700c8;
    public static final int video_pause = 0x7f0700c9;
    public static final int video_play = 0x7f0700ca;
    public static final int video_play_btn = 0x7f0700cb;
    public static final int zegobackground = 0x7f0700cc;
}

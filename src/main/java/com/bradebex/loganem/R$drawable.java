package com.bradebex.loganem;

/**
 * Each constant is an Android resource ID packed as 0xPPTTEEEE: package byte, type byte, then
 * entry index. For example, 2131165190 is 0x7F070006: package 0x7F, type 0x07, entry 6. Every ID
 * in this class shares the 0x7F07 prefix, so they all sit in one type block.
 */
public final class R$drawable {
    /**
     * These are static final int fields with constant initializers, so Java inlines them into
     * every class that reads them. Changing a value here does nothing for callers until those
     * callers are recompiled too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    /**
     * The _000 and _015 suffixes are part of the resource names. Code looks these up by exact
     * field name, so the names must not be renamed or normalised.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    /**
     * This ID is referenced by name like any other entry. Removing the field breaks compilation of
     * any class that uses it, even if the drawable itself is never shown.
     */
    public static final int abc_vector_test = 2131165275;
    public static final int album_abc_spinner_white = 2131165276;
    public static final int album_ic_add_photo_white = 2131165277;
    public static final int album_ic_back_white = 2131165278;
    public static final int album_ic_done_white = 2131165279;
    public static final int album_ic_eye_white = 2131165280;
    public static final int album_ic_image_camera_white = 2131165281;
    public static final int album_ic_video_camera_white = 2131165282;
    public static final int album_tag_video_white = 2131165283;
    public static final int avd_hide_password = 2131165284;
    public static final int avd_show_password = 2131165285;
    public static final int btn_back_normal = 2131165286;
    public static final int btn_back_press = 2131165287;
    public static final int btn_checkbox_checked_mtrl = 2131165288;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165289;
    public static final int btn_checkbox_unchecked_mtrl = 2131165290;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165291;
    public static final int btn_radio_off_mtrl = 2131165292;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165293;
    public static final int btn_radio_on_mtrl = 2131165294;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165295;
    public static final int circle_gray_white_line = 2131165296;
    public static final int circle_primary_white_line = 2131165297;
    public static final int circle_rect_danger_no_border = 2131165298;
    public static final int circle_rect_primary_no_border = 2131165299;
    public static final int circle_trans_black = 2131165300;
    public static final int circle_trans_gray = 2131165301;
    public static final int circle_white = 2131165302;
    public static final int design_bottom_navigation_item_background = 2131165303;
    public static final int design_fab_background = 2131165304;
    public static final int design_ic_visibility = 2131165305;
    public static final int design_ic_visibility_off = 2131165306;
    public static final int design_password_eye = 2131165307;
    public static final int design_snackbar_background = 2131165308;
    /**
     * The entry index jumps from 0x7C to 0x86 here (2131165308 to 2131165318). Adjacent fields in
     * this file are therefore not adjacent IDs.
     */
    public static final int floder = 2131165318;
    public static final int ic_launcher_background = 2131165319;
    public static final int ic_mtrl_checked_circle = 2131165320;
    public static final int ic_mtrl_chip_checked_black = 2131165321;
    public static final int ic_mtrl_chip_checked_circle = 2131165322;
    public static final int ic_mtrl_chip_close_circle = 2131165323;
    /**
     * Another jump occurs before this entry: index 0x8B is followed by 0x8E. Treat every ID as
     * opaque rather than as a position in a list.
     */
    public static final int material_ic_calendar_black_24dp = 2131165326;
    public static final int material_ic_clear_black_24dp = 2131165327;
    public static final int material_ic_edit_black_24dp = 2131165328;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165329;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165330;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131165331;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131165332;
    /**
     * The index skips 0x95 between the previous field and this one. Any loop or table that assumes
     * consecutive IDs across this class would hit an unrelated or absent resource.
     */
    public static final int mtrl_dialog_background = 2131165334;
    public static final int mtrl_dropdown_arrow = 2131165335;
    public static final int mtrl_ic_arrow_drop_down = 2131165336;
    public static final int mtrl_ic_arrow_drop_up = 2131165337;
    public static final int mtrl_ic_cancel = 2131165338;
    public static final int mtrl_ic_error = 2131165339;
    public static final int mtrl_popupmenu_background = 2131165340;
    public static final int mtrl_popupmenu_background_dark = 2131165341;
    public static final int mtrl_tabs_default_indicator = 2131165342;
    public static final int navigation_empty_icon = 2131165343;
    public static final int notification_action_background = 2131165344;
    public static final int notification_bg = 2131165345;
    public static final int notification_bg_low = 2131165346;
    public static final int notification_bg_low_normal = 2131165347;
    public static final int notification_bg_low_pressed = 2131165348;
    public static final int notification_bg_normal = 2131165349;
    public static final int notification_bg_normal_pressed = 2131165350;
    public static final int notification_icon_background = 2131165351;
    public static final int notification_template_icon_bg = 2131165352;
    public static final int notification_template_icon_low_bg = 2131165353;
    public static final int notification_tile_bg = 2131165354;
    public static final int notify_panel_notification_icon_bg = 2131165355;
    public static final int page_dot_selector = 2131165356;
    public static final int round_rect = 2131165357;
    public static final int round_rect_primary = 2131165358;
    public static final int round_rect_primary_dark_no_border = 2131165359;
    public static final int round_rect_primary_no_border = 2131165360;
    public static final int round_rect_success_no_border = 2131165361;
    public static final int round_rect_top_left_top_right_gray_trans_no_border = 2131165362;
    public static final int round_rect_trans_black = 2131165363;
    public static final int round_rect_trans_white = 2131165364;
    public static final int round_rect_transparent = 2131165365;
    public static final int scan_light = 2131165366;
    public static final int screen_cut = 2131165367;
    public static final int selector_capture_back = 2131165368;
    public static final int selector_circle_btn_trans_black = 2131165369;
    public static final int selector_primary_btn = 2131165370;
    public static final int test_custom_background = 2131165371;
    /**
     * The index jumps from 0xAF to 0xB9 before the toast entries. Their IDs cannot be computed
     * from the test_custom_background entry above.
     */
    public static final int toast_error = 2131165377;
    public static final int toast_success = 2131165378;
    /**
     * The name is kept exactly as spelled because lookups by name, such as
     * Resources.getIdentifier, must match the resource file name.
     */
    public static final int toast_warring = 2131165379;
    public static final int toolbar_border = 2131165380;
    public static final int tooltip_frame_dark = 2131165381;
    public static final int tooltip_frame_light = 2131165382;
    public static final int video_full_screen = 2131165383;
    public static final int video_normal_screen = 2131165384;
    public static final int video_pause = 2131165385;
    public static final int video_play = 2131165386;
    public static final int video_play_btn = 2131165387;
}

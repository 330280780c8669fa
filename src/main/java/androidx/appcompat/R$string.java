/*
 * Maps string names under androidx.appcompat to fixed int values through public constants. Other
 * code reads them directly by field name, so nothing here holds state, performs work or requires
 * any order of calls.
 */
package androidx.appcompat;

/**
 * Final and holding only static fields, it serves purely as a namespace that cannot be extended.
 */
public final class R$string {
    /**
     * All values share the upper sixteen bits 0x7f0f, and no two names share a value. Within the
     * abc_ entries the lower half climbs in ascending name order from 0x0000 to 0x0026, then jumps
     * to 0x031d and 0x0367 for the two names without that prefix. Each is a compile-time constant,
     * so Java inlines the number into reading classes, and a changed value takes effect there only
     * after they are recompiled.
     */
    public static final int
            abc_action_bar_home_description = 0x7f0f0000,
            abc_action_bar_up_description = 0x7f0f0001,
            abc_action_menu_overflow_description = 0x7f0f0002,
            abc_action_mode_done = 0x7f0f0003,
            abc_activity_chooser_view_see_all = 0x7f0f0004,
            abc_activitychooserview_choose_application = 0x7f0f0005,
            abc_capital_off = 0x7f0f0006,
            abc_capital_on = 0x7f0f0007,
            abc_font_family_body_1_material = 0x7f0f0008,
            abc_font_family_body_2_material = 0x7f0f0009,
            abc_font_family_button_material = 0x7f0f000a,
            abc_font_family_caption_material = 0x7f0f000b,
            abc_font_family_display_1_material = 0x7f0f000c,
            abc_font_family_display_2_material = 0x7f0f000d,
            abc_font_family_display_3_material = 0x7f0f000e,
            abc_font_family_display_4_material = 0x7f0f000f,
            abc_font_family_headline_material = 0x7f0f0010,
            abc_font_family_menu_material = 0x7f0f0011,
            abc_font_family_subhead_material = 0x7f0f0012,
            abc_font_family_title_material = 0x7f0f0013,
            abc_menu_alt_shortcut_label = 0x7f0f0014,
            abc_menu_ctrl_shortcut_label = 0x7f0f0015,
            abc_menu_delete_shortcut_label = 0x7f0f0016,
            abc_menu_enter_shortcut_label = 0x7f0f0017,
            abc_menu_function_shortcut_label = 0x7f0f0018,
            abc_menu_meta_shortcut_label = 0x7f0f0019,
            abc_menu_shift_shortcut_label = 0x7f0f001a,
            abc_menu_space_shortcut_label = 0x7f0f001b,
            abc_menu_sym_shortcut_label = 0x7f0f001c,
            abc_prepend_shortcut_label = 0x7f0f001d,
            abc_search_hint = 0x7f0f001e,
            abc_searchview_description_clear = 0x7f0f001f,
            abc_searchview_description_query = 0x7f0f0020,
            abc_searchview_description_search = 0x7f0f0021,
            abc_searchview_description_submit = 0x7f0f0022,
            abc_searchview_description_voice = 0x7f0f0023,
            abc_shareactionprovider_share_with = 0x7f0f0024,
            abc_shareactionprovider_share_with_application = 0x7f0f0025,
            abc_toolbar_collapse_description = 0x7f0f0026,
            search_menu_title = 0x7f0f031d,
            status_bar_notification_info_overflow = 0x7f0f0367;

    /**
     * The private constructor stops anyone creating an instance, which would carry no data. The
     * fields are meant to be reached through the class name alone.
     */
    private R$string() {
    }
}

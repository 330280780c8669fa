/*
 * Maps layout names under androidx.appcompat to fixed int values through public constants. Callers
 * read the fields by name, so the class keeps no state and needs no call order.
 */
package androidx.appcompat;

/**
 * Final and holding only static members, it acts as a namespace that nothing can subclass.
 */
public final class R$layout {
    /**
     * Every value shares the upper sixteen bits 0x7f0c, and no two names share a value. The lower
     * half rises with the ascending name order, from 0x0000 to 0x010a, with jumps such as 0x001b
     * to 0x00ca. Each is a constant expression, so Java copies the number into every class that
     * reads it, and a changed value reaches those readers only after they are recompiled.
     */
    public static final int
            abc_action_bar_title_item = 0x7f0c0000,
            abc_action_bar_up_container = 0x7f0c0001,
            abc_action_menu_item_layout = 0x7f0c0002,
            abc_action_menu_layout = 0x7f0c0003,
            abc_action_mode_bar = 0x7f0c0004,
            abc_action_mode_close_item_material = 0x7f0c0005,
            abc_activity_chooser_view = 0x7f0c0006,
            abc_activity_chooser_view_list_item = 0x7f0c0007,
            abc_alert_dialog_button_bar_material = 0x7f0c0008,
            abc_alert_dialog_material = 0x7f0c0009,
            abc_alert_dialog_title_material = 0x7f0c000a,
            abc_cascading_menu_item_layout = 0x7f0c000b,
            abc_dialog_title_material = 0x7f0c000c,
            abc_expanded_menu_layout = 0x7f0c000d,
            abc_list_menu_item_checkbox = 0x7f0c000e,
            abc_list_menu_item_icon = 0x7f0c000f,
            abc_list_menu_item_layout = 0x7f0c0010,
            abc_list_menu_item_radio = 0x7f0c0011,
            abc_popup_menu_header_item_layout = 0x7f0c0012,
            abc_popup_menu_item_layout = 0x7f0c0013,
            abc_screen_content_include = 0x7f0c0014,
            abc_screen_simple = 0x7f0c0015,
            abc_screen_simple_overlay_action_mode = 0x7f0c0016,
            abc_screen_toolbar = 0x7f0c0017,
            abc_search_dropdown_item_icons_2line = 0x7f0c0018,
            abc_search_view = 0x7f0c0019,
            abc_select_dialog_material = 0x7f0c001a,
            abc_tooltip = 0x7f0c001b,
            notification_action = 0x7f0c00ca,
            notification_action_tombstone = 0x7f0c00cb,
            notification_template_custom_big = 0x7f0c00cc,
            notification_template_icon_group = 0x7f0c00cd,
            notification_template_part_chronometer = 0x7f0c00ce,
            notification_template_part_time = 0x7f0c00cf,
            select_dialog_item_material = 0x7f0c00f7,
            select_dialog_multichoice_material = 0x7f0c00f8,
            select_dialog_singlechoice_material = 0x7f0c00f9,
            support_simple_spinner_dropdown_item = 0x7f0c010a;

    /**
     * The private constructor blocks instantiation, since an instance would carry no data of its
     * own.
     */
    private R$layout() {
    }
}

/*
 * Holds int constants that name string resources: support action-bar and search-view labels, the
 * app name, and four texts for a load-more list footer. Code passes one of these IDs to Android's
 * resource lookup, such as Resources.getString, to get the text for the current locale. Each field
 * is a static final int compile-time constant, so Java copies its value into any class that reads
 * it when that class is compiled.
 */
package com.priberix.wms.loadmore;

/**
 * The class is final and its only constructor is private, so it can neither be subclassed nor
 * instantiated and serves purely as a namespace for the IDs.
 */
public final class R$string {
   /**
    * Every ID must match an entry in the resource table packaged with the app; an ID with no entry
    * makes Resources.getString throw Resources.NotFoundException, and one pointing at another
    * entry silently returns the wrong text.
    */
   public static final int abc_action_bar_home_description = 2131689472;
   public static final int abc_action_bar_up_description = 2131689473;
   public static final int abc_action_menu_overflow_description = 2131689474;
   public static final int abc_action_mode_done = 2131689475;
   public static final int abc_activity_chooser_view_see_all = 2131689476;
   public static final int abc_activitychooserview_choose_application = 2131689477;
   public static final int abc_capital_off = 2131689478;
   public static final int abc_capital_on = 2131689479;
   public static final int abc_font_family_body_1_material = 2131689480;
   public static final int abc_font_family_body_2_material = 2131689481;
   public static final int abc_font_family_button_material = 2131689482;
   public static final int abc_font_family_caption_material = 2131689483;
   public static final int abc_font_family_display_1_material = 2131689484;
   public static final int abc_font_family_display_2_material = 2131689485;
   public static final int abc_font_family_display_3_material = 2131689486;
   public static final int abc_font_family_display_4_material = 2131689487;
   public static final int abc_font_family_headline_material = 2131689488;
   public static final int abc_font_family_menu_material = 2131689489;
   public static final int abc_font_family_subhead_material = 2131689490;
   public static final int abc_font_family_title_material = 2131689491;
   public static final int abc_menu_alt_shortcut_label = 2131689492;
   public static final int abc_menu_ctrl_shortcut_label = 2131689493;
   public static final int abc_menu_delete_shortcut_label = 2131689494;
   public static final int abc_menu_enter_shortcut_label = 2131689495;
   public static final int abc_menu_function_shortcut_label = 2131689496;
   public static final int abc_menu_meta_shortcut_label = 2131689497;
   public static final int abc_menu_shift_shortcut_label = 2131689498;
   public static final int abc_menu_space_shortcut_label = 2131689499;
   public static final int abc_menu_sym_shortcut_label = 2131689500;
   public static final int abc_prepend_shortcut_label = 2131689501;
   public static final int abc_search_hint = 2131689502;
   public static final int abc_searchview_description_clear = 2131689503;
   public static final int abc_searchview_description_query = 2131689504;
   public static final int abc_searchview_description_search = 2131689505;
   public static final int abc_searchview_description_submit = 2131689506;
   public static final int abc_searchview_description_voice = 2131689507;
   public static final int abc_shareactionprovider_share_with = 2131689508;
   public static final int abc_shareactionprovider_share_with_application = 2131689509;
   public static final int abc_toolbar_collapse_description = 2131689510;
   public static final int app_name = 2131689577;
   /**
    * These four IDs cover the footer states in order: a prompt to load more, loading in progress,
    * a failed load, and no further data.
    */
   public static final int lm_load_more = 2131689833;
   public static final int lm_loading = 2131689834;
   public static final int lm_loading_failed = 2131689835;
   public static final int lm_no_more_data = 2131689836;
   public static final int search_menu_title = 2131690269;
   public static final int status_bar_notification_info_overflow = 2131690343;


   private R$string() {}
}

/*
 * Holds the event-name strings for app analytics, grouped by app area, with no logic. When one is
 * passed to Tracker.track, the string value, not the constant's name, is what gets sent. Renaming
 * a constant therefore changes nothing in reports, while editing a value changes the recorded
 * name. These are compile-time constant strings, so they are copied into calling classes, and a
 * changed value only takes effect in code recompiled against it.
 */
package com.hubspot.tracking;

public class TrackingEvents {

  /**
   * General events. The value prefixes do not follow the constant names. GENERAL_GOOGLE_LOG_IN
   * sends "google_loggedin", the LOGIN_ constant has no area prefix, and the last four start with
   * their own service names. A filter on "general_" finds only 13 of these 19.
   */
  public static final String GENERAL_APP_OPENED = "general_appopened";
  public static final String GENERAL_URL_COPIED_TO_CLIPBOARD = "general_url_copied_to_clipboard";
  public static final String GENERAL_APP_CRASHED = "general_appcrashed";
  public static final String GENERAL_APP_CLOSED = "general_appclosed";
  public static final String GENERAL_MENU_BAR_OPENED = "general_menubaropened";
  public static final String GENERAL_LOG_IN = "general_loggedin";
  public static final String GENERAL_GOOGLE_LOG_IN = "google_loggedin";
  public static final String LOGIN_GODZILLA_MODE_ACTIVATED = "godzilla_mode_activated";
  public static final String GENERAL_PASSWORD_FAILED = "general_bad_password";
  public static final String GENERAL_SUSPENDED_ACCOUNT = "general_suspended_account";
  public static final String GENERAL_LOGOUT = "general_loggedout";
  public static final String GENERAL_OPENED_PORTAL = "general_openedportal";
  public static final String GENERAL_ORIENTATION_CHANGE = "general_orientationchange";
  public static final String GENERAL_NPS_SURVEY = "general_nps_survey";
  public static final String GENERAL_OPENED_FROM_ROUTE = "general_opened_from_route";
  public static final String GENERAL_POCKET_LINK_SAVED = "pocket_link_saved";
  public static final String GENERAL_POCKET_CONNECTED = "pocket_connected";
  public static final String GENERAL_INSTAPAPER_LINK_SAVED = "instapaper_link_saved";
  public static final String GENERAL_INSTAPAPER_CONNECTED = "instapaper_connected";

  /**
   * The chooser value uses a singular "portal_" prefix and the switch value a plural "portals_",
   * so a filter on either one matches just one of the two.
   */
  public static final String PORTALS_PORTAL_CHOOSER_OPENED = "portal_chooser_opened";
  public static final String PORTALS_SWITCHED = "portals_switched";

  /**
   * Dashboard events. Four of the eight values don't name the dashboard. The timeframe and
   * source-type constants send "trafficvisits_" names, and both goals constants send
   * "custom_goals_" names.
   */
  public static final String DASHBOARD_APP_OPENED = "dashboard_app_opened";
  public static final String DASHBOARD_PERIOD_SELECTED = "dashbord_period_selected";
  public static final String DASHBOARD_TIMEFRAME_SELECTED = "trafficvisits_selecttimeframe";
  public static final String DASHBOARD_SOURCE_TYPE_SELECTED = "trafficvisits_switchtype";
  public static final String DASHBOARD_FILTER_OPENED = "dashboard_filter_opened";
  public static final String DASHBOARD_GOALS_CHANGED = "custom_goals_changed";
  public static final String DASHBOARD_GOALS_VIEWED = "custom_goals_viewed";
  public static final String DASHBOARD_OFFLINE_SETTING_CHANGED = "dashboard_offline_setting_changed";

  /**
   * Grader events. Four values share the stem "grader_drilldown": drilled down, its swipe, more
   * details and the details tab. A prefix match on that stem counts all four together, so match
   * whole strings to tell them apart. Some values join words ("grader_sawreport") while others
   * split them, so copy values exactly.
   */
  public static final String GRADER_APP_OPENED = "grader_app_opened";
  public static final String GRADER_STARTED = "grader_started";
  public static final String GRADER_SAW_REPORT = "grader_sawreport";
  public static final String GRADER_DRILLED_DOWN = "grader_drilldown";
  public static final String GRADER_REGISTERED = "grader_registered";
  public static final String GRADER_GRADED_AGAIN = "grader_graded_again";
  public static final String GRADER_ITEM_FIXED = "grader_fixed";
  public static final String GRADER_SHARED_REPORT = "grader_sharedreport";
  public static final String GRADER_CTA_CLICKED = "grader_cta_clicked";
  public static final String GRADER_DRILLED_DOWN_SWIPED = "grader_drilldown_detail_page_swiped";
  public static final String GRADER_MORE_DETAILS = "grader_drilldown_details";
  public static final String GRADER_DETAILS_TAB = "grader_drilldown_details_tab";
  public static final String GRADER_FROM_HISTORY = "grader_from_history";

  /**
   * Contacts events. Value shapes vary. The list-viewed constant sends "contacts_singlelistopened"
   * while the lists-app constant sends "contacts_lists_opened". The property pair splits into
   * "contacts_property_viewed" and "contacts_propertysaved". Search for the value, not the name,
   * when finding where an event is sent.
   */
  public static final String CONTACTS_APP_OPENED = "contacts_app_opened";
  public static final String CONTACTS_SEARCHED = "contacts_searched";
  public static final String CONTACTS_SHARED = "contacts_shared";
  public static final String CONTACTS_EMAILED = "contacts_emailed";
  public static final String CONTACTS_PROPERTIES_LIST_VIEWED = "contacts_property_viewed";
  public static final String CONTACTS_GOOGLE = "contacts_search_googled";
  public static final String CONTACTS_LINKEDIN = "contacts_search_linkedin";
  public static final String CONTACTS_CALLED = "contacts_called";
  public static final String CONTACTS_VIEWED = "contacts_viewed";
  public static final String CONTACTS_PROPERTYSAVED = "contacts_propertysaved";
  public static final String CONTACTS_TIMELINE_VIEWED = "contacts_timeline_viewed";
  public static final String CONTACTS_TIMELINE_FILTERED = "contacts_timeline_filtered";
  public static final String CONTACTS_LISTS_APP_OPENED = "contacts_lists_opened";
  public static final String CONTACTS_LISTS_VIEWED = "contacts_singlelistopened";
  public static final String CONTACTS_LISTS_FILTERED = "contacts_lists_filtered";
  public static final String CONTACTS_ADDRESS_BOOK_ACCESS_DENIED = "contacts_address_book_access_denied";
  public static final String CONTACTS_ADD_STARTED = "contacts_add_started";
  public static final String CONTACTS_ADD_FINISHED = "contacts_add_finished";
  public static final String CONTACTS_ADD_FROM_ADDRESS_BOOK = "contacts_add_from_address_book";
  public static final String CONTACTS_FORM_SUBMISSION_VIEWED = "contacts_form_submission_detail_viewed";
  
  /**
   * The single widget event; its value keeps the "widget_" prefix of its name.
   */
  public static final String WIDGET_INSTALLED = "widget_installed";
  
  /**
   * Email events. Only "email_app_opened" and "email_viewed" mention email. The other six values,
   * such as "search_used" and "filter_opened", carry no area prefix, so nothing in a recorded name
   * alone ties them to this group.
   */
  public static final String EMAIL_APP_OPENED = "email_app_opened";
  public static final String EMAIL_SEARCH_USED = "search_used";
  public static final String EMAIL_FILTER_OPENED = "filter_opened";
  public static final String EMAIL_VIEWED = "email_viewed";
  public static final String EMAIL_DETAILS_PAGE_VIEWED = "details_page_viewed";
  public static final String EMAIL_RECIPIENTS_PAGE_VIEWED = "recipients_page_viewed";
  public static final String EMAIL_PREVIEW_VIEWED = "preview_viewed";
  public static final String EMAIL_GRAPH_TOGGLED = "graph_toggled";
  
  /**
   * Tutorial events. "skip_button_pressed_on_page" is the one value of three without "tutorial" in
   * it.
   */
  public static final String TUTORIAL_PAGE_OPENED = "tutorial_page_opened";
  public static final String TUTORIAL_SKIP_BUTTON_PRESSED_ON_PAGE = "skip_button_pressed_on_page";
  public static final String TUTORIAL_FINISHED = "tutorial_finished";

  /**
   * Social compose events. The three photo-source values share "social_picattached_". The
   * pocket-link value "social_attach_pocketLink" is the only value in this file with an uppercase
   * letter, so a lowercased copy would be a different string.
   */
  public static final String SOCIAL_COMPOSEPIC_ATTACHED_FROM_CAMERA = "social_picattached_fromcamera";
  public static final String SOCIAL_COMPOSEPIC_ATTACHED_FROM_CAMERA_ROLL = "social_picattached_fromcameraroll";
  public static final String SOCIAL_COMPOSEPIC_ATTACHED_FROM_MOST_RECENT_PHOTO = "social_picattached_frommostrecentphoto";
  public static final String SOCIAL_PASTE_FROM_CLIPBOARD = "social_pastefromclipboard";
  public static final String SOCIAL_COMPOSE_ATTACH_BLOG_POST_OR_LANDING_PAGE = "social_attach_blogpostorlandingpage";
  public static final String SOCIAL_COMPOSE_OPENED = "social_compose_opened";
  public static final String SOCIAL_COMPOSE_OPENED_FROM_MENU = "social_compose_opened_from_menu";
  public static final String SOCIAL_COMPOSE_OPENED_FROM_POPOVER = "social_compose_opened_from_popover";
  public static final String SOCIAL_COMPOSE_POST_CREATED = "social_postcreated";
  public static final String SOCIAL_COMPOSE_START_FROM_BUTTON = "social_composefrombutton";
  public static final String SOCIAL_COMPOSE_START_FROM_TABLE_VIEW = "social_composefromtableview";
  public static final String SOCIAL_COMPOSE_ATTACH_POCKET_LINK = "social_attach_pocketLink";
  public static final String SOCIAL_REACH_APP_OPENED = "social_reach_opened";
  /**
   * Publishing values are mixed. "errored_message_retried", "calendar_scrolled" and
   * "today_button_tapped" have no social prefix. The message-details delete constant sends
   * "social_publishing_futurepost_deleted" rather than the "messagedetails" stem its three
   * siblings use.
   */
  public static final String SOCIAL_PUBLISHING_ERRORED_MESSAGE_RETRIED = "errored_message_retried";
  public static final String SOCIAL_REACH_MONTH_TOGGLED = "social_reach_month_toggled";
  public static final String SOCIAL_PUBLISHING_CALENDAR_SCROLLED = "calendar_scrolled";
  public static final String SOCIAL_PUBLISHING_APP_OPENED = "social_publishing_app_opened";
  public static final String SOCIAL_PUBLISHING_FILTERED_CHANNELS = "social_publishing_filteredchannels";
  public static final String SOCIAL_COMPOSE_SCHEDULE_TIMEFRAME_CHOSEN = "social_compose_schedule_timeframe_chosen";
  public static final String SOCIAL_PUBLISHING_REFRESHED = "social_publishing_refreshed";
  public static final String SOCIAL_PUBLISHING_TODAY_BUTTON_TAPPED = "today_button_tapped";  
  public static final String SOCIAL_NO_CHANNELS = "social_nochannels";
  public static final String SOCIAL_PUBLISHING_MESSAGE_DETAILS_OPENED = "social_publishing_messagedetails_opened";
  public static final String SOCIAL_PUBLISHING_MESSAGE_DETAILS_INTERACTION = "social_publishing_messagedetails_interaction";
  public static final String SOCIAL_PUBLISHING_MESSAGE_DETAILS_EDITED = "social_publishing_messagedetails_edited";
  public static final String SOCIAL_PUBLISHING_MESSAGE_DETAILS_DELETED = "social_publishing_futurepost_deleted";
  /**
   * Social monitoring events. The three stream constants are plural in name but send singular
   * "social_monitoring_stream_" values. A filter on that stem also catches the stream-item and
   * stream-settings values, five in all. The toolbar constant sends "opened_monitoring_toolbar",
   * the only one here not starting with "social_monitoring_".
   */
  public static final String SOCIAL_MONITORING_APP_OPENED = "social_monitoring_app_opened";
  public static final String SOCIAL_MONITORING_STREAMS_ADDED = "social_monitoring_stream_added";
  public static final String SOCIAL_MONITORING_STREAMS_EDITED = "social_monitoring_stream_edited";
  public static final String SOCIAL_MONITORING_STREAMS_DELETED = "social_monitoring_stream_deleted";
  public static final String SOCIAL_MONITORING_ALL_STREAMS_OPENED = "social_monitoring_all_streams_opened";
  public static final String SOCIAL_MONITORING_CONTACT_OPENED = "social_monitoring_contact_opened";
  public static final String SOCIAL_MONITORING_USER_PROFILE_OPENED = "social_monitoring_user_profile_opened";
  public static final String SOCIAL_MONITORING_INTERACTIONS_REPLY = "social_monitoring_interaction_reply";
  public static final String SOCIAL_MONITORING_INTERACTIONS_RETWEETED = "social_monitoring_interaction_retweet";
  public static final String SOCIAL_MONITORING_INTERACTIONS_FAVORITED = "social_monitoring_interaction_favorite";
  public static final String SOCIAL_MONITORING_INTERACTIONS_SHARED = "social_monitoring_interaction_shared";
  public static final String SOCIAL_MONITORING_PUBLISHING_CHANNELS_OPENED = "social_monitoring_publishing_channels_opened";
  public static final String SOCIAL_MONITORING_STREAM_ITEM_OPENED = "social_monitoring_stream_item_opened";
  public static final String SOCIAL_MONITORING_PROMOTED_STREAMS_OPENED = "social_monitoring_promoted_streams_opened";
  public static final String SOCIAL_MONITORING_STREAM_SETTINGS_OPENED = "social_monitoring_stream_settings_opened";
  public static final String SOCIAL_MONITORING_ALLSTREAMPUSHSETTINGS_OPENED = "social_monitoring_allstreampushsettings_opened";
  public static final String SOCIAL_MONITORING_OPENED_MONITORING_TOOLBAR = "opened_monitoring_toolbar";
  public static final String SOCIAL_MONITORING_PUBLISHING_CHANNEL_SELECTED = "social_monitoring_publishing_channel_selected";

  /**
   * Unbox events come in pairs per area: a "viewed" value and a "detail_flip_viewed" value. The
   * doubled UNBOX in each name appears once in its value, and that prefix keeps
   * "unbox_social_viewed" apart from the social group above.
   */
  public static final String UNBOX_UNBOX_BLOG_VIEWED = "unbox_blog_viewed";
  public static final String UNBOX_UNBOX_BLOG_DETAIL_FLIP_VIEWED = "unbox_blog_detail_flip_viewed";
  
  public static final String UNBOX_UNBOX_LEADGEN_VIEWED = "unbox_leadgen_viewed";
  public static final String UNBOX_UNBOX_LEADGEN_DETAIL_FLIP_VIEWED = "unbox_leadgen_detail_flip_viewed";

  public static final String UNBOX_UNBOX_SEO_VIEWED = "unbox_seo_viewed";
  public static final String UNBOX_UNBOX_SEO_DETAIL_FLIP_VIEWED = "unbox_seo_detail_flip_viewed";

  public static final String UNBOX_UNBOX_MOBILE_VIEWED = "unbox_mobile_viewed";
  public static final String UNBOX_UNBOX_MOBILE_DETAIL_FLIP_VIEWED = "unbox_mobile_detail_flip_viewed";

  public static final String UNBOX_UNBOX_SOCIAL_VIEWED = "unbox_social_viewed";
  public static final String UNBOX_UNBOX_SOCIAL_DETAIL_FLIP_VIEWED = "unbox_social_detail_flip_viewed";
  
  /**
   * The screenshot entry is the one unbox area with no detail-flip partner.
   */
  public static final String UNBOX_UNBOX_SCREENSHOT_VIEWED = "unbox_screenshot_viewed";
  
  /**
   * Survey values are lowercase copies of their names minus nothing. GENERAL_NPS_SURVEY in the
   * general group is a separate event string.
   */
  public static final String SURVEY_OPENED = "survey_opened";
  public static final String SURVEY_CLOSED = "survey_closed";
  public static final String SURVEY_SENT = "survey_sent";
  public static final String SURVEY_SUBMITTED = "survey_submitted";

  /**
   * Settings events. Five of the seven values use the "general_" prefix, so they show up under a
   * "general_" filter rather than a "settings_" one. Only the app-opened and push-settings-viewed
   * values start with "settings_".
   */
  public static final String SETTINGS_APP_OPENED = "settings_app_opened";
  public static final String SETTINGS_PRIVACY_VIEWED = "general_privacy_policy_viewed";
  public static final String SETTINGS_TOS_VIEWED = "general_tos_viewed";
  public static final String SETTINGS_LEGAL_VIEWED = "general_legal_viewed";
  public static final String SETTINGS_PUSH_ENABLED = "general_push_enabled";
  public static final String SETTINGS_PUSH_DISABLED = "general_push_disabled";
  public static final String SETTINGS_VIEWED_PUSH_SETTINGS = "settings_viewed_push_settings";

  /**
   * Sources events. The three chart-view values share "sources_chartview_". A filter on
   * "sources_funnelview_drilldown" catches the opened, timeframe and load-more values, since
   * "drilldownview_" shares that stem. The drilldown-sorted constant sends
   * "sources_funnelview_sorted", which has no drilldown part.
   */
  public static final String SOURCES_APP_OPENED = "sources_app_opened";
  public static final String SOURCES_CHART_VIEW_SELECTED = "sources_chartview_selected";
  public static final String SOURCES_CHART_VIEW_SOURCE_TYPE_SELECTED = "sources_chartview_sourcetypeselected";
  public static final String SOURCES_CHART_VIEW_TIMEFRAME_SELECTED = "sources_chartview_timeframeselected";
  public static final String SOURCES_FUNNEL_VIEW_SELECTED = "sources_funnelview_selected";
  public static final String SOURCES_FUNNEL_VIEW_DRILLDOWN_TIMEFRAME_SELECTED = "sources_funnelview_drilldownview_timeframeselected";
  public static final String SOURCES_FUNNEL_VIEW_OPENED_CUSTOMERS = "sources_funnelview_openedcontacts";
  public static final String SOURCES_FUNNEL_VIEW_OPENED_CONTACTS = "sources_funnelview_openedcontacts";
  public static final String SOURCES_FUNNEL_VIEW_TIMEFRAME_SELECTED = "sources_funnelview_timeframeselected";
  public static final String SOURCES_FUNNEL_VIEW_DRILLDOWN_OPENED = "sources_funnelview_drilldown_opened";
  public static final String SOURCES_FUNNEL_VIEW_DRILLDOWN_LOAD_MORE = "sources_funnelview_drilldownview_loadmore";
  public static final String SOURCES_FUNNEL_VIEW_DRILLDOWN_SORTED = "sources_funnelview_sorted"; 
}

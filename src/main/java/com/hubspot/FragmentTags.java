/*
 * String constants that name fragments, plus groupings of them: TAGS gathers most of the tag
 * constants into one array, MULTI_INSTANCE_PUSHED_TAGS is a mutable set that nothing in this class
 * fills, and NAV_STACK_BANNED_TAGS is filled once by the static initializer with the two
 * login-related tags. Every member is static, so the class is used without instances and the sets
 * are shared across the whole process.
 */
package com.hubspot;

import java.util.HashSet;
import java.util.Set;

public class FragmentTags {
    /**
     * Each tag value must stay distinct from the others, because lookups by tag and membership
     * tests in the sets below compare by string equality. Two constants with the same string could
     * not be told apart.
     */
    public static final String LOGIN_FRAG_TAG = "loginFrag";
	public static final String DASH_FRAG_TAG = "dashFrag";
	public static final String MENU_FRAG_TAG = "menuFrag";
	public static final String SOURCES_FRAG_TAG = "sourcesFrag";
	public static final String SOURCES_DRILLDOWN_L1_FRAG_TAG = "sourcesDrilldownL1Frag";
	public static final String SOURCES_DRILLDOWN_L2_FRAG_TAG = "sourcesDrilldownL2Frag";
	public static final String PUB_FRAG_TAG = "pubFrag";
	public static final String COMPOSE_FRAG_TAG = "composeFrag";
	public static final String CONTACTS_FRAG_TAG = "contactsFrag";
	public static final String CONTACTS_NEW_FRAG_TAG = "newContactFrag";
	public static final String BROADCAST_DETAIL_FRAG_TAG = "broadcastDetailsFrag";
	public static final String CONTACTS_DETAIL_FRAG_TAG = "contactDetailFrag";
	public static final String CONTACTS_PROPERTY_GROUP_FRAG_TAG = "contactPropertyGroupFrag";
	public static final String CONTACT_LISTS_FRAG_TAG = "contactListsFrag";
	public static final String CONTACTS_LISTS_LIST_FRAG_TAG = "contactsListsListFrag";
	/**
	 * The grader tags use a different suffix style from the rest. Only the string values are
	 * compared, so the suffix carries no meaning.
	 */
	public static final String GRADER_START_FRAG_TAG = "graderStartTag";
	public static final String GRADER_REPORT_FRAG_TAG = "graderReportFragTag";
	public static final String GRADER_CATEGORY_FRAG_TAG = "graderCategoryFragTag";
	public static final String GRADER_CHECKITEM_FRAG_TAG = "graderCheckItemFragTag";
	public static final String LOADING_FRAG_TAG = "loadingFrag";
	public static final String SELECT_HUB_ID_FRAG = "selectHubIdFrag";
	public static final String SETTINGS_FRAG_TAG = "settingsFrag";
	public static final String PUSH_SETTINGS = "pushSettingsFrag";
	public static final String LOGIN_PORTAL_SELECTOR_FRAG_TAG = "loginPortalSelectorFrag";

	public static final String WEBVIEW_ABOUT_FRAG = "webviewAboutFrag";
	public static final String WEBVIEW_PRIVACY_FRAG = "webviewPrivacyFrag";
	public static final String WEBVIEW_LICENSES_FRAG = "webviewLicensesFrag";

	public static final String SOCIAL_MONITORING_STREAMS_FRAG_TAG = "socialMonitoringStreamsFrag";
	public static final String SOCIAL_MONITORING_STREAM_SETTINGS_FRAG_TAG = "socialMonitoringStreamSettingsFrag";
	public static final String SOCIAL_MONITORING_STREAM_TWEET_DETAIL_FRAG_TAG = "socialMonitoringStreamTweetDetailFrag";
	public static final String SOCIAL_MONITORING_STREAM_USER_DETAIL_FRAG_TAG = "socialMonitoringStreamUserDetailFrag";
	public static final String SOCIAL_MONITORING_STREAM_PUSH_SETTINGS_FRAG_TAG = "socialMonitoringStreamPushSettingsFrag";

	public static final String EMAIL_LIST_FRAG_TAG = "emailListFrag";
	public static final String EMAIL_DETAIL_FRAG_TAG = "emailDetailFrag";
	public static final String EMAIL_RECIPIENTS_FRAG_TAG = "emailRecipientsFrag";
	public static final String EMAIL_PREVIEW_FRAG_TAG = "emailPreviewFrag";

	/**
	 * Elements appear in the order of the array literal, so code iterating TAGS sees the compose
	 * tag first and the email preview tag last. The array reference is final but its slots are
	 * not, so any holder of the reference can overwrite entries.
	 */
	public static final String[] TAGS = {
		FragmentTags.COMPOSE_FRAG_TAG,
		FragmentTags.DASH_FRAG_TAG,
		FragmentTags.LOGIN_PORTAL_SELECTOR_FRAG_TAG,
		FragmentTags.MENU_FRAG_TAG,
		FragmentTags.PUB_FRAG_TAG,
		FragmentTags.SOURCES_FRAG_TAG,
		FragmentTags.LOGIN_FRAG_TAG,
		FragmentTags.BROADCAST_DETAIL_FRAG_TAG,
		FragmentTags.SOURCES_DRILLDOWN_L1_FRAG_TAG,
		FragmentTags.SOURCES_DRILLDOWN_L2_FRAG_TAG,
		FragmentTags.CONTACTS_FRAG_TAG,
		FragmentTags.CONTACTS_NEW_FRAG_TAG,
		FragmentTags.CONTACTS_DETAIL_FRAG_TAG,
		FragmentTags.CONTACTS_PROPERTY_GROUP_FRAG_TAG,
		FragmentTags.CONTACT_LISTS_FRAG_TAG,
		FragmentTags.GRADER_START_FRAG_TAG,
		FragmentTags.GRADER_REPORT_FRAG_TAG,
		FragmentTags.GRADER_CATEGORY_FRAG_TAG,
		FragmentTags.GRADER_CHECKITEM_FRAG_TAG,
        FragmentTags.LOADING_FRAG_TAG,
        FragmentTags.SELECT_HUB_ID_FRAG,
        FragmentTags.SETTINGS_FRAG_TAG,
		FragmentTags.PUSH_SETTINGS,
		FragmentTags.WEBVIEW_ABOUT_FRAG,
		FragmentTags.WEBVIEW_PRIVACY_FRAG,
		FragmentTags.WEBVIEW_LICENSES_FRAG,
		FragmentTags.SOCIAL_MONITORING_STREAMS_FRAG_TAG,
		FragmentTags.SOCIAL_MONITORING_STREAM_SETTINGS_FRAG_TAG,
		FragmentTags.SOCIAL_MONITORING_STREAM_TWEET_DETAIL_FRAG_TAG,
		FragmentTags.SOCIAL_MONITORING_STREAM_USER_DETAIL_FRAG_TAG,
		FragmentTags.SOCIAL_MONITORING_STREAM_PUSH_SETTINGS_FRAG_TAG,
		FragmentTags.EMAIL_LIST_FRAG_TAG,
		FragmentTags.EMAIL_DETAIL_FRAG_TAG,
		FragmentTags.EMAIL_RECIPIENTS_FRAG_TAG,
		FragmentTags.EMAIL_PREVIEW_FRAG_TAG
	};

	/**
	 * This set is not final and starts empty, so other code can both add entries and replace the
	 * whole set. HashSet keeps no order and is not synchronized.
	 */
	public static Set<String> MULTI_INSTANCE_PUSHED_TAGS = new HashSet<String>();

	/**
	 * The reference is final but the HashSet stays mutable. The static block below fills it once,
	 * when the class is initialized, so no caller can read it before the two login tags are
	 * present.
	 */
	public static final Set<String> NAV_STACK_BANNED_TAGS = new HashSet<String>();
	static {
		NAV_STACK_BANNED_TAGS.add(LOGIN_FRAG_TAG);
		NAV_STACK_BANNED_TAGS.add(LOGIN_PORTAL_SELECTOR_FRAG_TAG);
	}
}

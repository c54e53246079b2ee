/*
 * Enumerates server environments. Each holds a token refresh URL, a login URL, an optional
 * portal-list URL and an API host name, and static helpers map an environment to a prod or qa
 * label.
 */
package com.hubspot.android.api;

public enum HubSpotEnvironment {

    MOBILE_QA(
        "https://api.hubapiqa.com/auth/v1/refresh",
        "https://login.hubspotqa.com/login/api-auth",
        "https://login.hubspotqa.com/login/portal-list",
        "api.hubapiqa.com"
    ),
    MOBILE_PROD(
        "https://api.hubapi.com/auth/v1/refresh",
        "https://login.hubspot.com/login/api-auth",
        "https://login.hubspot.com/login/portal-list",
        "api.hubapi.com"
    ),
    PROD(
        "https://api.hubapi.com/auth/v1/refresh",
        "https://login.hubspot.com/login/api-verify",
        "api.hubapi.com"
    ),
    QA(
        "https://api.hubapiqa.com/auth/v1/refresh",
        "https://login.hubspotqa.com/login/api-verify",
        "api.hubapiqa.com"
    ),
    INTERNAL(
        "https://api.hubapi.com/auth/v1/refresh",
        "https://login.hubspot.com/login/api-verify",
        "internal.hubapi.com"
    ),
    INTERNAL_QA(
        "https://api.hubapiqa.com/auth/v1/refresh",
        "https://login.hubspotqa.com/login/api-verify",
        "internal.hubapiqa.com"
    );

    private final String REFRESH_URL;
    private final String AUTH_URL;
    private final String PORTALS_LIST;
    /**
     * A bare host name with no scheme, unlike the three URL fields.
     */
    private final String API_BASE;


    HubSpotEnvironment(String refresh_url, String auth_url, String portals_list, String api_base) {
        REFRESH_URL = refresh_url;
        AUTH_URL = auth_url;
        PORTALS_LIST = portals_list;
        API_BASE = api_base;
    }

    /**
     * Used by the non-mobile constants, which therefore have no portal-list URL; getPortalListUrl
     * returns null for them.
     */
    HubSpotEnvironment(String refresh_url, String auth_url, String api_base) {
        this(refresh_url, auth_url, null, api_base);
    }

    public String getPortalListUrl() {
        return PORTALS_LIST;
    }

    public String getRefreshUrl() {
        return REFRESH_URL;
    }

    public String getAuthUrl() {
        return AUTH_URL;
    }

    public String getApiBaseUrl() {
        return API_BASE;
    }

    public static String getEnvUrlString(HubSpotEnvironment env) {
        // Only MOBILE_PROD gives the empty string; every other constant, PROD included, gives
        // "qa".
        return (env == MOBILE_PROD) ? "" : "qa";
    }

    public static String getEnvString(HubSpotEnvironment env) {
        String result;
        // PROD, MOBILE_PROD and INTERNAL are labelled prod; MOBILE_QA, QA and INTERNAL_QA fall to
        // the default and are labelled qa.
        switch (env) {
            case PROD:
            case MOBILE_PROD:
            case INTERNAL:
                result = "prod";
                break;
            default:
                result = "qa";
        }

        return result;
    }

}

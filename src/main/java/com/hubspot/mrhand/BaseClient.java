/*
 * Builds request paths by joining a base URL and a subpath, optionally followed by a UTF-8
 * form-encoded query string; subclasses replace baseUrl and reuse these helpers.
 */
package com.hubspot.mrhand;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class BaseClient {
    protected ObjectMapper objectMapper;
    protected String baseUrl;

    public BaseClient() {
        objectMapper = new ObjectMapper();
        baseUrl = "/";
    }

    /**
     * No separator is inserted between the base and the subpath, so the base must end with "/";
     * "?" is always appended, so an empty parameter list still gives a path ending in "?".
     */
    protected String buildApiPath(String specialBaseUrl, String subpath, List<BasicNameValuePair> parameters) {
        String query = URLEncodedUtils.format(parameters, "utf8");
        return String.format("%s%s?%s", specialBaseUrl, subpath, query);
    }

    /**
     * Example: baseUrl "a/", subpath "b" and parameters x=1, y=2 give "a/b?x=1&y=2".
     */
    protected String buildApiPath(String subpath, List<BasicNameValuePair> parameters) {
        String query = URLEncodedUtils.format(parameters, "utf8");
        return String.format("%s%s?%s", baseUrl, subpath, query);
    }

    protected String buildApiPath(String specialBaseUrl, String subpath) {
        return specialBaseUrl + subpath;
    }

    protected String buildApiPath(String subpath) {
        return baseUrl + subpath;
    }
}

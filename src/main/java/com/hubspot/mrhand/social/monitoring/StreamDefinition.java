/*
 * A plain mutable holder of stream settings: query strings, Twitter user, list and id values,
 * excluded authors and a retweet flag. The fields are package-private, so the Parcelable wrapper
 * in the same package reads and writes them directly, while other code uses the getters and
 * setters. No field is checked or defaulted, so any of them may be null except includeRetweets,
 * which starts false.
 */
package com.hubspot.mrhand.social.monitoring;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class StreamDefinition {
    String twitterUsername;
    List<String> excludeAuthors;
    String query;
    String twitterListId;
    String accountGuid;
    String queryAll;
    String twitterId;
    boolean includeRetweets;

    public StreamDefinition() {
    }

    public String getAccountGuid() {
        return accountGuid;
    }

    public void setAccountGuid(String accountGuid) {
        this.accountGuid = accountGuid;
    }

    /**
     * Returns the stored list itself, so any change the caller makes shows up in this definition.
     */
    public List<String> getExcludeAuthors() {
        return excludeAuthors;
    }

    public void setExcludeAuthors(List<String> excludeAuthors) {
        this.excludeAuthors = excludeAuthors;
    }

    public boolean isIncludeRetweets() {
        return includeRetweets;
    }

    public void setIncludeRetweets(boolean includeRetweets) {
        this.includeRetweets = includeRetweets;
    }

    public String getTwitterUsername() {
        return twitterUsername;
    }

    public void setTwitterUsername(String twitterUsername) {
        this.twitterUsername = twitterUsername;
    }

    public String getTwitterListId() {
        return twitterListId;
    }

    public void setTwitterListId(String twitterListId) {
        this.twitterListId = twitterListId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQueryAll() {
        return queryAll;
    }

    public void setQueryAll(String queryAll) {
        this.queryAll = queryAll;
    }
}

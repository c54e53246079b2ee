/*
 * Immutable holder for an access token that Jackson reads from JSON keys token, expires_at,
 * client_guid and refresh_token. The copy constructor keeps the client GUID and refresh token
 * while swapping in a new token string and expiry. isExpired compares the expiry against the
 * device clock.
 */
package com.hubspot.android.api.auth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class AccessToken {

    private final String token;
    /**
     * Epoch time in milliseconds, since isExpired passes it to Date(long); for example a value of
     * 0 means the start of 1970 and so reads as expired.
     */
    private final long expiry;
    private final String clientGuid;
    private final String refreshToken;

    @JsonCreator
    public AccessToken(@JsonProperty("token") String token,
                       @JsonProperty("expires_at") long expiry,
                       @JsonProperty("client_guid") String clientGuid,
                       @JsonProperty("refresh_token") String refreshToken) {
        this.token = token;
        this.expiry = expiry;
        this.clientGuid = clientGuid;
        this.refreshToken = refreshToken;
    }

    /**
     * Used to copy a token and potentially modify its expiry date and token string
     */
    public AccessToken(AccessToken oldAccessToken, long newExpiry, String newToken) {
        this.token = newToken;
        this.expiry = newExpiry;
        this.clientGuid = oldAccessToken.getClientGuid();
        this.refreshToken = oldAccessToken.getRefreshToken();
    }

    public String getToken() {
        return token;
    }

    public long getExpiry() {
        return expiry;
    }

    public String getClientGuid() {
        return clientGuid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        // Returns only the raw token string, which AuthInformation.toString puts at the front of
        // its text.
        return this.token;
    }

    /**
     *
     * @return  true if the token expiry is before now
     */
    public boolean isExpired() {
        return new Date(expiry).before(new Date());
    }
}

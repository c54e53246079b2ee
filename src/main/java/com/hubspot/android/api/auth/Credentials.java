package com.hubspot.android.api.auth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Email and password of a credentials login. Saved as JSON in the HubSpotApi preferences and read
 * back on start, so a token refresh can log in again.
 */
public class Credentials {

    private final String email;
    private final String password;

    @JsonCreator
    public Credentials(@JsonProperty("email") String email,
                       @JsonProperty("password") String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}

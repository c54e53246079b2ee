/*
 * Immutable user record that Jackson reads from the keys email, user_id, scopes and roles.
 * isSuperUser tests the role list for "host".
 */
package com.hubspot.android.api.auth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class User {
    private final String email;
    private final Long userId;
    private final List<String> scopes;
    private final List<String> roles;

    @JsonCreator
    public User(@JsonProperty("email") String email, @JsonProperty("user_id") Long userId,
                @JsonProperty("scopes") List<String> scopes,
                @JsonProperty("roles") List<String> roles) {
        this.email = email;
        this.userId = userId;
        this.scopes = scopes;
        this.roles = roles;
    }

    public String getEmail() {
        return email;
    }

    public Long getUserId() {
        return userId;
    }

    public List<String> getRoles() {
        return roles;
    }

    public List<String> getScopes() {
        return scopes;
    }

    /**
     * @return true if the user has the "host" role
     */
    public boolean isSuperUser() {
        // Role names must match exactly and case-sensitively, so "Host" does not count, and roles
        // must be present in the reply.
        return getRoles().contains("host");
    }

    @Override
    public String toString() {
        return String.format("%s (%s)", email, userId);
    }
}

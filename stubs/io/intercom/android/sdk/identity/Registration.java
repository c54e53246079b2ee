/*
 * Stand-in for this build: Intercom Android SDK, class io.intercom.android.sdk.identity.Registration
 * (not served by any registry). Only withUserId and withEmail, plus getters for tests.
 */
package io.intercom.android.sdk.identity;

/**
 * Identity of the user given to Intercom.registerIdentifiedUser.
 */
public class Registration {

    private String userId;
    private String email;

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }
}

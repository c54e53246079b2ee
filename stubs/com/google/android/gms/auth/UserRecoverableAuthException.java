/*
 * Stand-in for this build: Google Play services auth, class
 * com.google.android.gms.auth.UserRecoverableAuthException (Play services are not served by any
 * registry). The stand-in GoogleAuthUtil never throws it; it exists for the app's catch clause.
 */
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * A sign-in failure the user can resolve through the activity started by getIntent().
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /**
     * A copy of the intent to start for a result; null when there is none.
     */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}

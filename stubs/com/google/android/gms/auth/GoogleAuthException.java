/*
 * Stand-in for this build: Google Play services auth, class
 * com.google.android.gms.auth.GoogleAuthException (Play services are not served by any registry).
 */
package com.google.android.gms.auth;

/**
 * A sign-in failure that will not go away by retrying.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException() {
        super();
    }

    public GoogleAuthException(String message) {
        super(message);
    }
}

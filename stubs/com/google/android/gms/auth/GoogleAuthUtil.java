/*
 * Stand-in for this build: Google Play services auth, class
 * com.google.android.gms.auth.GoogleAuthUtil (Play services are not served by any registry).
 * No Google service is asked: getToken hands back a token derived from the account, which the
 * stand-in server accepts.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Token source for Google sign-in.
 */
public final class GoogleAuthUtil {

    /**
     * Prefix of every token this stand-in issues; the account name follows it.
     */
    public static final String TOKEN_PREFIX = "standin-google-token:";

    private GoogleAuthUtil() {
    }

    /**
     * Returns TOKEN_PREFIX + account. scope is not checked.
     *
     * @throws GoogleAuthException when account is null or empty
     */
    public static String getToken(Context context, String account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (account == null || account.length() == 0) {
            throw new GoogleAuthException("No account given");
        }
        return TOKEN_PREFIX + account;
    }
}

/*
 * Stand-in for this build: Intercom Android SDK, class io.intercom.android.sdk.Intercom (not
 * served by any registry). Plain: initialize, client() and registerIdentifiedUser contact nothing.
 */
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

/**
 * In-app messaging client.
 */
public class Intercom {

    private static Intercom client;

    private Registration registration;

    private Intercom() {
    }

    /**
     * Makes the client returned by client(). The keys are not checked.
     */
    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client = new Intercom();
    }

    /**
     * The client made by initialize (made here if initialize has not run).
     */
    public static synchronized Intercom client() {
        if (client == null) {
            client = new Intercom();
        }
        return client;
    }

    /**
     * Remembers the user; nothing is sent.
     */
    public void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
    }

    /**
     * The last registered user (not an SDK call; for tests).
     */
    public Registration getRegistration() {
        return registration;
    }
}

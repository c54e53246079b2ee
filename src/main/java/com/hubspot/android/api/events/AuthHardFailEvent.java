package com.hubspot.android.api.events;

/**
 * Signals that we need the user to refresh their credentials (e.g. log-back-in)
 */
public class AuthHardFailEvent {

}

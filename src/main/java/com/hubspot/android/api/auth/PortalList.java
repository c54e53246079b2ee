/*
 * Declares an empty class with no fields or methods.
 */
package com.hubspot.android.api.auth;

public class PortalList {
}

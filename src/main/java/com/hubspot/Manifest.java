/*
 * Holds the app-specific cloud-to-device messaging permission name as a constant.
 */
package com.hubspot;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.hubspot.permission.C2D_MESSAGE";
  }
}

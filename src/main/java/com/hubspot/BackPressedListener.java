package com.hubspot;

public interface BackPressedListener {

  /**
   * A singleton of a Runnable that does nothing.
   */
  public static final Runnable NO_BACK = new Runnable() {
    // Shared no-op instance for places that need a non-null Runnable.
    public void run() {
      // do nothing
    }
  };

  /**
   * @return true if the listener intercepts this press.
   */
  boolean onBackPressed();
}

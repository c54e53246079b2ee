/*
 * Holds a fixed pair of strings, one named for QA and one for prod.
 */
package com.hubspot.tracking;

public class PrismEvent {

  public final String qaString;
  public final String prodString;

  public PrismEvent(String qaString, String prodString) {
    this.qaString = qaString;
    this.prodString = prodString;
  }
}

/*
 * Holds a primary KatamariSeries alongside a second series used for comparison; both stay null
 * until their setters are called.
 */
package com.hubspot.mrhand.katamari;

public class DataSet {

  private KatamariSeries data;

  public KatamariSeries getData() {
    return data;
  }

  public void setData(KatamariSeries data) {
    this.data = data;
  }

  private KatamariSeries comparison;

  public KatamariSeries getComparison() {
    return comparison;
  }

  public void setComparison(KatamariSeries comparison) {
    this.comparison = comparison;
  }
}

package com.hubspot.mrhand.katamari;

import org.parceler.Parcel;

import java.util.List;

/**
 * One series of a dashboard metric: a value per day, the total of the whole period, and the total
 * up to the day the current period has reached.
 */
@Parcel
public class KatamariSeries {
  /**
   * Fields stay package-private because the parcel wrapper reads and writes them directly.
   */
  List<Integer> series;
  int total;
  int totalUntil;

  public List<Integer> getSeries() {
    return series;
  }

  public void setSeries(List<Integer> series) {
    this.series = series;
  }

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public int getTotalUntil() {
    return totalUntil;
  }

  public void setTotalUntil(int totalUntil) {
    this.totalUntil = totalUntil;
  }
}

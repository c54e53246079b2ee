package com.hubspot.mrhand.katamari;

/**
 * One landing page of the landing page dashboard with its counts for the requested span. The
 * conversion rate is a fraction, submissions / views.
 */
public class KatamariLandingPage {

  private String name;
  private String url;
  private int views;
  private int submissions;
  private double conversionRate;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int getViews() {
    return views;
  }

  public void setViews(int views) {
    this.views = views;
  }

  public int getSubmissions() {
    return submissions;
  }

  public void setSubmissions(int submissions) {
    this.submissions = submissions;
  }

  public double getConversionRate() {
    return conversionRate;
  }

  public void setConversionRate(double conversionRate) {
    this.conversionRate = conversionRate;
  }
}

package com.hubspot.mrhand.katamari;

import java.util.List;

/**
 * The "item" of the landing page dashboard response: the pages and their overall totals.
 */
public class KatamariQueryLandingPageResponse {

  private List<KatamariLandingPage> landingPages;
  private Overall overall;

  public List<KatamariLandingPage> getLandingPages() {
    return landingPages;
  }

  public void setLandingPages(List<KatamariLandingPage> landingPages) {
    this.landingPages = landingPages;
  }

  public Overall getOverall() {
    return overall;
  }

  public void setOverall(Overall overall) {
    this.overall = overall;
  }

  /**
   * Totals over all pages of the span: the conversion rate is a fraction, and contacts counts the
   * new contacts created by landing page submissions.
   */
  public static class Overall {
    private int views;
    private int submissions;
    private double conversionRate;
    private int contacts;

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

    public int getContacts() {
      return contacts;
    }

    public void setContacts(int contacts) {
      this.contacts = contacts;
    }
  }
}

package com.hubspot.mrhand.katamari;

import java.util.List;

/**
 * The "item" of the email dashboard response: the campaigns and their overall totals.
 */
public class KatamariQueryEmailResponse {

  private List<KatamariEmail> emails;
  private Overall overall;

  public List<KatamariEmail> getEmails() {
    return emails;
  }

  public void setEmails(List<KatamariEmail> emails) {
    this.emails = emails;
  }

  public Overall getOverall() {
    return overall;
  }

  public void setOverall(Overall overall) {
    this.overall = overall;
  }

  /**
   * Totals over all campaigns of the span. The click rate is a fraction, clicks / sent.
   */
  public static class Overall {
    private int sent;
    private int opens;
    private int clicks;
    private double clickRate;

    public int getSent() {
      return sent;
    }

    public void setSent(int sent) {
      this.sent = sent;
    }

    public int getOpens() {
      return opens;
    }

    public void setOpens(int opens) {
      this.opens = opens;
    }

    public int getClicks() {
      return clicks;
    }

    public void setClicks(int clicks) {
      this.clicks = clicks;
    }

    public double getClickRate() {
      return clickRate;
    }

    public void setClickRate(double clickRate) {
      this.clickRate = clickRate;
    }
  }
}

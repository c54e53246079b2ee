/*
 * Holds one campaign row as plain properties with getters and setters and no checks; every count
 * is 0 until set.
 */
package com.hubspot.mrhand.katamari;

/**
 * One email campaign of the email dashboard with its counts for the requested span.
 */
public class KatamariEmail {

  private long campaignId;
  private String name;
  /**
   * No rate is derived here, so a caller dividing opens by sent must handle sent = 0.
   */
  private int sent;
  private int opens;
  private int clicks;

  public long getCampaignId() {
    return campaignId;
  }

  public void setCampaignId(long campaignId) {
    this.campaignId = campaignId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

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
}

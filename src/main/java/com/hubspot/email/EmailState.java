/*
 * Maps email state strings to display data. A static table, filled once when the class loads,
 * pairs each key with an EmailState holding an ApiState constant, a color from R.color and a
 * coarser CondensedState bucket. stateFromString is a plain lookup in that table, so callers get
 * the shared instances and need no order of calls beyond loading the class.
 */
package com.hubspot.email;

import com.hubspot.R;

import java.util.HashMap;

public class EmailState {

  /**
   * Keys are spelled exactly like the ApiState constant names. The map is public and not final, so
   * any put or remove elsewhere changes what stateFromString returns everywhere.
   */
  public static HashMap<String, EmailState> STATES;

  /**
   * Six buckets that the table sorts the 25 detailed states into; each bucket is used by at least
   * one entry, and DRAFT gathers the most.
   */
  public enum CondensedState {
    DRAFT,
    SENT,
    SCHEDULED,
    ERROR,
    PROCESSING,
    AUTOMATED
  }

  /**
   * Not every constant has an entry in STATES: DISCARDABLE_STUB has none.
   */
  public enum ApiState {
    AUTOMATED,
    AUTOMATED_SENDING,
    AUTOMATED_DRAFT,
    AUTOMATED_FOR_FORM,
    AUTOMATED_FOR_FORM_DRAFT,
    AUTOMATED_FOR_FORM_LEGACY,
    AUTOMATED_FOR_FORM_BUFFER,
    BLOG_EMAIL_DRAFT,
    BLOG_EMAIL_PUBLISHED,
    DRAFT,
    DRAFT_AB,
    DRAFT_AB_VARIANT,
    ERROR,
    LOSER_AB_VARIANT,
    PAGE_STUB,
    PROCESSING,
    PUBLISHED,
    PUBLISHED_AB,
    PUBLISHED_AB_VARIANT,
    PUBLISHED_OR_SCHEDULED,
    RSS_TO_EMAIL_DRAFT,
    RSS_TO_EMAIL_PUBLISHED,
    SCHEDULED,
    SCHEDULED_AB,
    DISCARDABLE_STUB,
    ARCHIVED
  }

  private ApiState apiState;
  /**
   * Holds an R.color resource id, not an ARGB value.
   */
  private int color;
  private CondensedState condensedState;

  static {
    // Runs once when the class is initialised, so the table is full before any stateFromString
    // call can reach it.
    STATES = new HashMap<String, EmailState>();
    STATES.put("AUTOMATED", new EmailState(ApiState.AUTOMATED, R.color.email_automated, CondensedState.AUTOMATED));
    STATES.put("AUTOMATED_SENDING", new EmailState(ApiState.AUTOMATED_SENDING, R.color.email_automated_sending, CondensedState.AUTOMATED));
    STATES.put("AUTOMATED_DRAFT", new EmailState(ApiState.AUTOMATED_DRAFT, R.color.email_automated_draft, CondensedState.DRAFT));
    STATES.put("AUTOMATED_FOR_FORM", new EmailState(ApiState.AUTOMATED_FOR_FORM, R.color.email_automated_for_form, CondensedState.AUTOMATED));
    STATES.put("AUTOMATED_FOR_FORM_DRAFT", new EmailState(ApiState.AUTOMATED_FOR_FORM_DRAFT, R.color.email_automated_for_form_draft, CondensedState.DRAFT));
    // This legacy form-automation state counts as SENT, while the other form states count as
    // AUTOMATED or DRAFT.
    STATES.put("AUTOMATED_FOR_FORM_LEGACY", new EmailState(ApiState.AUTOMATED_FOR_FORM_LEGACY, R.color.email_automated_for_form_legacy, CondensedState.SENT));
    STATES.put("AUTOMATED_FOR_FORM_BUFFER", new EmailState(ApiState.AUTOMATED_FOR_FORM_BUFFER, R.color.email_automated_for_form_buffer, CondensedState.DRAFT));
    STATES.put("BLOG_EMAIL_DRAFT", new EmailState(ApiState.BLOG_EMAIL_DRAFT, R.color.email_blog_draft, CondensedState.DRAFT));
    STATES.put("BLOG_EMAIL_PUBLISHED", new EmailState(ApiState.BLOG_EMAIL_PUBLISHED, R.color.email_blog_published, CondensedState.SENT));
    STATES.put("DRAFT", new EmailState(ApiState.DRAFT, R.color.email_draft, CondensedState.DRAFT));
    STATES.put("DRAFT_AB", new EmailState(ApiState.DRAFT_AB, R.color.email_draft_ab, CondensedState.DRAFT));
    STATES.put("DRAFT_AB_VARIANT", new EmailState(ApiState.DRAFT_AB_VARIANT, R.color.email_draft_ab_variant, CondensedState.DRAFT));
    STATES.put("ERROR", new EmailState(ApiState.ERROR, R.color.email_error, CondensedState.ERROR));
    STATES.put("LOSER_AB_VARIANT", new EmailState(ApiState.LOSER_AB_VARIANT, R.color.email_loser_ab_variant, CondensedState.DRAFT));
    STATES.put("PAGE_STUB", new EmailState(ApiState.PAGE_STUB, R.color.email_page_stub, CondensedState.DRAFT));
    STATES.put("PROCESSING", new EmailState(ApiState.PROCESSING, R.color.email_processing, CondensedState.PROCESSING));
    STATES.put("PUBLISHED", new EmailState(ApiState.PUBLISHED, R.color.email_published, CondensedState.SENT));
    STATES.put("PUBLISHED_AB", new EmailState(ApiState.PUBLISHED_AB, R.color.email_published_ab, CondensedState.SENT));
    STATES.put("PUBLISHED_AB_VARIANT", new EmailState(ApiState.PUBLISHED_AB_VARIANT, R.color.email_published_ab_variant, CondensedState.SENT));
    // PUBLISHED_OR_SCHEDULED falls in SENT, not SCHEDULED; only SCHEDULED and SCHEDULED_AB give
    // SCHEDULED.
    STATES.put("PUBLISHED_OR_SCHEDULED", new EmailState(ApiState.PUBLISHED_OR_SCHEDULED, R.color.email_published_or_scheduled, CondensedState.SENT));
    STATES.put("RSS_TO_EMAIL_DRAFT", new EmailState(ApiState.RSS_TO_EMAIL_DRAFT, R.color.email_rss_to_email_draft, CondensedState.DRAFT));
    STATES.put("RSS_TO_EMAIL_PUBLISHED", new EmailState(ApiState.RSS_TO_EMAIL_PUBLISHED, R.color.email_rss_to_email_published, CondensedState.SENT));
    STATES.put("SCHEDULED", new EmailState(ApiState.SCHEDULED, R.color.email_scheduled, CondensedState.SCHEDULED));
    STATES.put("SCHEDULED_AB", new EmailState(ApiState.SCHEDULED_AB, R.color.email_scheduled_ab, CondensedState.SCHEDULED));
    // ARCHIVED is grouped under DRAFT, like LOSER_AB_VARIANT and PAGE_STUB.
    STATES.put("ARCHIVED", new EmailState(ApiState.ARCHIVED, R.color.email_archived, CondensedState.DRAFT));
  }

  public EmailState(ApiState apiState, int color, CondensedState condensedState) {
    this.apiState = apiState;
    this.color = color;
    this.condensedState = condensedState;
  }

  /**
   * Exact, case-sensitive lookup: "PUBLISHED" gives the entry with CondensedState.SENT, while
   * "published", null or "DISCARDABLE_STUB" give null, which callers must handle.
   */
  public static EmailState stateFromString(String state) {
    return STATES.get(state);
  }

  public ApiState getApiState() {
    return apiState;
  }

  public int getColor() {
    return color;
  }

  public CondensedState getCondensedState() {
    return condensedState;
  }

}

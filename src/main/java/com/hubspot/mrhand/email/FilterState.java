/*
 * Maps each dashboard filter choice to the ApiState values it covers, and builds a pipe-joined
 * string of their names once, in the constructor. ALL passes no states, so its list and string
 * both stay empty. DRAFT, BLOG and AB list some of the same states, so one ApiState can fall under
 * more than one filter.
 */
package com.hubspot.mrhand.email;

import com.hubspot.email.EmailState.ApiState;

import java.util.ArrayList;

public enum FilterState {
  ALL,
  PUBLISHED(ApiState.PUBLISHED, ApiState.PUBLISHED_OR_SCHEDULED, ApiState.PUBLISHED_AB),
  SCHEDULED(ApiState.SCHEDULED, ApiState.SCHEDULED_AB),
  DRAFT(ApiState.AUTOMATED_DRAFT, ApiState.AUTOMATED_FOR_FORM_BUFFER, ApiState.AUTOMATED_FOR_FORM_DRAFT, ApiState.BLOG_EMAIL_DRAFT, ApiState.DISCARDABLE_STUB,
      ApiState.DRAFT, ApiState.DRAFT_AB, ApiState.DRAFT_AB_VARIANT, ApiState.ERROR, ApiState.LOSER_AB_VARIANT, ApiState.PAGE_STUB, ApiState.RSS_TO_EMAIL_DRAFT),
  AUTOMATED(ApiState.AUTOMATED),
  ARCHIVED(ApiState.ARCHIVED),
  FOLLOW_UP(ApiState.AUTOMATED_FOR_FORM, ApiState.AUTOMATED_FOR_FORM_LEGACY),
  BLOG(ApiState.BLOG_EMAIL_DRAFT, ApiState.BLOG_EMAIL_PUBLISHED),
  AB(ApiState.DRAFT_AB, ApiState.PUBLISHED_AB, ApiState.DRAFT_AB_VARIANT, ApiState.PUBLISHED_AB_VARIANT, ApiState.LOSER_AB_VARIANT, ApiState.SCHEDULED_AB);

  private String stringRepresentation = "";
  private ArrayList<ApiState> apiStates = new ArrayList<ApiState>();

  /**
   * The separator goes only before the second and later names, e.g. SCHEDULED yields
   * "SCHEDULED|SCHEDULED_AB" and ARCHIVED yields just "ARCHIVED".
   */
  FilterState(ApiState... states) {
    for (int i = 0; i < states.length; i++) {
      ApiState state = states[i];
      apiStates.add(state);
      stringRepresentation += (i == 0 ? "" : "|") + state.name();
    }
  }

  public String getStringRepresentation() {
    return stringRepresentation;
  }
}

/*
 * Lists recipient filters and converts between each one and an integer position: ALL is at 0, and
 * SENT through HARD_BOUNCE are at 1 through 9, matching declaration order.
 * getSelectionTypeByPosition maps any unknown position, such as -1 or 10, to ALL.
 * getPositionBySelectionType maps ALL to 0, so the two methods are inverses for positions 0
 * through 9.
 */
package com.hubspot.mrhand.email;

public enum EmailRecipientsSelectionType {
  ALL,
  SENT,
  DELIVERED,
  OPENED,
  CLICKED,
  UNSUBSCRIBED,
  SPAM,
  INELIGIBLE,
  SOFT_BOUNCE,
  HARD_BOUNCE;

  public static EmailRecipientsSelectionType getSelectionTypeByPosition(int position) {
    switch (position) {
      case 1:
        return SENT;
      case 2:
        return DELIVERED;
      case 3:
        return OPENED;
      case 4:
        return CLICKED;
      case 5:
        return UNSUBSCRIBED;
      case 6:
        return SPAM;
      case 7:
        return INELIGIBLE;
      case 8:
        return SOFT_BOUNCE;
      case 9:
        return HARD_BOUNCE;
      default:
        return ALL;
    }
  }

  public static int getPositionBySelectionType(EmailRecipientsSelectionType type) {
    // Switching on a null type throws NullPointerException, so callers must pass a value.
    switch (type) {
      case SENT:
        return 1;
      case DELIVERED:
        return 2;
      case OPENED:
        return 3;
      case CLICKED:
        return 4;
      case UNSUBSCRIBED:
        return 5;
      case SPAM:
        return 6;
      case INELIGIBLE:
        return 7;
      case SOFT_BOUNCE:
        return 8;
      case HARD_BOUNCE:
        return 9;
      default:
        return 0;
    }
  }
}

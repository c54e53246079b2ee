package com.hubspot.mrhand.katamari;

/**
 * Sort order of the items of a dashboard query, sent by name.
 */
public enum SortDir {
  ASCENDING, DESCENDING
}

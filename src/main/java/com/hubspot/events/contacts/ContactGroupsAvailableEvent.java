/*
 * Wraps a list of contact groups, keeping the given list reference without copying it.
 */
package com.hubspot.events.contacts;

import com.hubspot.mrhand.contacts.Group;

import java.util.List;

public class ContactGroupsAvailableEvent {
  public List<Group> groups;

  public ContactGroupsAvailableEvent(List<Group> groups) {
    super();
    this.groups = groups;
  }
}

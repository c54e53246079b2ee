/*
 * Carries a contact's details with a vid, an email or both. Whichever identifier a constructor
 * does not take keeps its default of 0 or an empty string.
 */
package com.hubspot.events.contacts;

import com.hubspot.mrhand.contacts.Contact;

public class ContactDetailsReceivedEvent {
  public long vid;
  public String email;
  public Contact contactDetails;

  public ContactDetailsReceivedEvent(long vid, Contact contactDetails) {
    super();
    this.vid = 0l;
    this.email = "";
    this.contactDetails = contactDetails;
    this.vid = vid;
  }

  public ContactDetailsReceivedEvent(long vid, String email, Contact contactDetails) {
    this.vid = 0l;
    this.email = "";
    this.contactDetails = contactDetails;
    this.email = email;
    this.vid = vid;
  }

  /**
   * Leaves vid at 0, so only the email identifies the contact.
   */
  public ContactDetailsReceivedEvent(String email, Contact contactDetails) {
    this.vid = 0l;
    this.email = "";
    this.contactDetails = contactDetails;
    this.email = email;
  }

}

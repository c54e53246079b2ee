/*
 * A marker class with no fields; only its type carries meaning.
 */
package com.hubspot.events.contacts;

public class ContactsDataMapErrorEvent { }

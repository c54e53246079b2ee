package com.hubspot.events.contacts;

/**
*
* An event that should be fired any time a new contact is successfully created.
*
*/
public class NewContactCreatedEvent { }

/*
 * Dagger binding that builds ContactsDataMap by constructor injection. attach looks up the
 * EventBus and ContactsClient bindings by key, getDependencies reports both as dependencies that
 * get() needs, and get() passes their current instances to the two-argument constructor.
 */
package com.hubspot.contacts;

import com.hubspot.mrhand.contacts.ContactsClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class ContactsDataMap$$InjectAdapter extends Binding<ContactsDataMap> implements Provider<ContactsDataMap> {
  private Binding<EventBus> eventBus;
  private Binding<ContactsClient> contactsClient;

  public ContactsDataMap$$InjectAdapter() {
    // The third argument marks the binding as a singleton, matching the @Singleton on
    // ContactsDataMap, so one instance is shared.
    super("com.hubspot.contacts.ContactsDataMap", "members/com.hubspot.contacts.ContactsDataMap", true, ContactsDataMap.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ContactsDataMap.class, getClass().getClassLoader());
    contactsClient = (Binding<ContactsClient>) linker.requestBinding("com.hubspot.mrhand.contacts.ContactsClient", ContactsDataMap.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(eventBus);
    getBindings.add(contactsClient);
  }

  @Override
  public ContactsDataMap get() {
    ContactsDataMap result = new ContactsDataMap(eventBus.get(), contactsClient.get());
    return result;
  }
}

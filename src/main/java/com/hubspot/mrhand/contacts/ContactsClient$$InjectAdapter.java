/*
 * Builds ContactsClient instances for the dependency graph: attach looks up the BaseClient members
 * binding, get calls the no-argument constructor and then injectMembers, which hands the new
 * object to that binding so the inherited BaseClient fields are filled.
 */
package com.hubspot.mrhand.contacts;

import com.hubspot.mrhand.BaseClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ContactsClient}'s constructor.
 */
public final class ContactsClient$$InjectAdapter extends Binding<ContactsClient>
    implements Provider<ContactsClient>, MembersInjector<ContactsClient> {
  private Binding<BaseClient> supertype;

  public ContactsClient$$InjectAdapter() {
    // The true flag marks the binding as a singleton, in step with @Singleton on ContactsClient.
    super("com.hubspot.mrhand.contacts.ContactsClient", "members/com.hubspot.mrhand.contacts.ContactsClient", true, ContactsClient.class);
  }

  /**
   * Used internally to link bindings/providers together.
   */
  @Override
  public void attach(Linker linker) {
    // Must run before get or injectMembers, since both rely on supertype being set.
    supertype = (Binding<BaseClient>) linker.requestBinding("members/com.hubspot.mrhand.BaseClient", ContactsClient.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public ContactsClient get() {
    ContactsClient result = new ContactsClient();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContactsClient object) {
    supertype.injectMembers(object);
  }

}

/*
 * Dagger adapter that creates ContactsFromListFragment with its no-argument constructor and then
 * injects its fields. attach requests the ContactsDataMap binding and the members binding of
 * BaseListFragment, and getDependencies reports both as members-injection dependencies.
 * injectMembers sets dataMap and then hands the object to the supertype binding, which fills the
 * inherited fields.
 */
package com.hubspot.contacts;

import com.hubspot.BaseListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ContactsFromListFragment$$InjectAdapter extends Binding<ContactsFromListFragment> implements Provider<ContactsFromListFragment>, MembersInjector<ContactsFromListFragment> {
  private Binding<ContactsDataMap> dataMap;
  private Binding<BaseListFragment> supertype;

  public ContactsFromListFragment$$InjectAdapter() {
    // The false argument means the binding is not a singleton, so each get() builds a new
    // fragment.
    super("com.hubspot.contacts.ContactsFromListFragment", "members/com.hubspot.contacts.ContactsFromListFragment", false, ContactsFromListFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    dataMap = (Binding<ContactsDataMap>) linker.requestBinding("com.hubspot.contacts.ContactsDataMap", ContactsFromListFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.hubspot.BaseListFragment", ContactsFromListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataMap);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ContactsFromListFragment get() {
    ContactsFromListFragment result = new ContactsFromListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContactsFromListFragment object) {
    object.dataMap = dataMap.get();
    // Delegating afterwards lets BaseListFragment's own injected fields be filled on the same
    // object.
    supertype.injectMembers(object);
  }
}

/*
 * Lets the injector build a ContactDetailFragment and fill its members. attach asks the linker for
 * the ContactsDataMap binding and for BaseFragment's members binding, and getDependencies reports
 * both as member dependencies. get creates the fragment with its no-argument constructor and then
 * runs injectMembers on it.
 */
package com.hubspot.contacts;

import com.hubspot.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ContactDetailFragment}'s members.
 */
public final class ContactDetailFragment$$InjectAdapter extends Binding<ContactDetailFragment>
    implements Provider<ContactDetailFragment>, MembersInjector<ContactDetailFragment> {
  private Binding<ContactsDataMap> dataMap;
  private Binding<BaseFragment> supertype;

  public ContactDetailFragment$$InjectAdapter() {
    super("com.hubspot.contacts.ContactDetailFragment", "members/com.hubspot.contacts.ContactDetailFragment", false, ContactDetailFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    dataMap = (Binding<ContactsDataMap>) linker.requestBinding("com.hubspot.contacts.ContactsDataMap", ContactDetailFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hubspot.BaseFragment", ContactDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataMap);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ContactDetailFragment get() {
    ContactDetailFragment result = new ContactDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContactDetailFragment object) {
    // Fills this class's own field first, then lets the BaseFragment binding fill the fields that
    // class declares; attach must have run first, or both bindings are still null.
    object.dataMap = dataMap.get();
    supertype.injectMembers(object);
  }

}

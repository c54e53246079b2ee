/*
 * Supplies PropertyEditFragment instances to the Dagger graph, injecting their ContactsDataMap and
 * then handing the same object to BaseFragment's members injector. attach must run before get or
 * injectMembers, because both read the binding fields it sets. get uses the no-argument
 * constructor, so a fragment made here carries no arguments from getInstance.
 */
package com.hubspot.contacts;

import com.hubspot.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.hubspot.contacts.PropertyEditFragment}'s members.
 */
public final class PropertyEditFragment$$InjectAdapter extends Binding<PropertyEditFragment>
  implements Provider<PropertyEditFragment>, MembersInjector<PropertyEditFragment> {
  private Binding<ContactsDataMap> dataMap;
  private Binding<BaseFragment> supertype;

  public PropertyEditFragment$$InjectAdapter() {
    super("com.hubspot.contacts.PropertyEditFragment", "members/com.hubspot.contacts.PropertyEditFragment", false, PropertyEditFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    dataMap = (Binding<ContactsDataMap>) linker.requestBinding("com.hubspot.contacts.ContactsDataMap", PropertyEditFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hubspot.BaseFragment", PropertyEditFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataMap);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PropertyEditFragment get() {
    PropertyEditFragment result = new PropertyEditFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PropertyEditFragment object) {
    // Only dataMap is injected here; the fragment's contactsClient comes from its own field
    // initializer.
    object.dataMap = dataMap.get();
    supertype.injectMembers(object);
  }

}

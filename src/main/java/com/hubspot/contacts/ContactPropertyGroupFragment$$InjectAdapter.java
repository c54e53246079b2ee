package com.hubspot.contacts;

import com.hubspot.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.hubspot.contacts.ContactPropertyGroupFragment}'s fields. The
 * specified class is prepared for use in a dependency injection context but
 * {@link dagger.ObjectGraph#inject(Object) injection} is not triggered by this constructor.
 *
 * @see dagger.Module
 * @see dagger.ObjectGraph
 */
public final class ContactPropertyGroupFragment$$InjectAdapter extends Binding<ContactPropertyGroupFragment> implements Provider<ContactPropertyGroupFragment>, MembersInjector<ContactPropertyGroupFragment> {
  private Binding<ContactsDataMap> dataMap;
  private Binding<BaseFragment> supertype;

  public ContactPropertyGroupFragment$$InjectAdapter() {
    // false marks the binding as not a singleton, so get() builds a fresh fragment on every call.
    super("com.hubspot.contacts.ContactPropertyGroupFragment", "members/com.hubspot.contacts.ContactPropertyGroupFragment", false, ContactPropertyGroupFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    dataMap = (Binding<ContactsDataMap>) linker.requestBinding("com.hubspot.contacts.ContactsDataMap", ContactPropertyGroupFragment.class, getClass().getClassLoader());
    // The members key makes BaseFragment's own injected fields get filled too.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hubspot.BaseFragment", ContactPropertyGroupFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are member-injection dependencies, because the no-argument constructor needs none.
    injectMembersBindings.add(dataMap);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ContactPropertyGroupFragment get() {
    ContactPropertyGroupFragment result = new ContactPropertyGroupFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContactPropertyGroupFragment object) {
    // The subclass field is set before the supertype's fields are injected.
    object.dataMap = dataMap.get();
    supertype.injectMembers(object);
  }

}

/*
 * Supplies NewContactFragment instances to the Dagger object graph and fills their injected
 * fields. attach resolves the bindings for ContactsDataMap, ContactsClient and BaseFragment's
 * members. get and injectMembers read the binding fields that attach sets, so they need it to have
 * run first. get builds the fragment with its no-argument constructor and then injects it.
 */
package com.hubspot.contacts;

import com.hubspot.BaseFragment;
import com.hubspot.mrhand.contacts.ContactsClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.hubspot.contacts.NewContactFragment}'s members.
 */
public final class NewContactFragment$$InjectAdapter extends Binding<NewContactFragment>
  implements Provider<NewContactFragment>, MembersInjector<NewContactFragment> {
  private Binding<ContactsDataMap> dataMap;
  private Binding<ContactsClient> contactsClient;
  private Binding<BaseFragment> supertype;

  public NewContactFragment$$InjectAdapter() {
    // The provide key and the "members/" key both name the fragment. false marks the binding as
    // not a singleton, so each get builds a new fragment.
    super("com.hubspot.contacts.NewContactFragment", "members/com.hubspot.contacts.NewContactFragment", false, NewContactFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    dataMap = (Binding<ContactsDataMap>) linker.requestBinding("com.hubspot.contacts.ContactsDataMap", NewContactFragment.class, getClass().getClassLoader());
    contactsClient = (Binding<ContactsClient>) linker.requestBinding("com.hubspot.mrhand.contacts.ContactsClient", NewContactFragment.class, getClass().getClassLoader());
    // The "members/" key asks for BaseFragment's field injector rather than a provider, so the
    // superclass fields can be filled on the same object.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hubspot.BaseFragment", NewContactFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members-injection dependencies. The first set stays empty because construction
    // needs no arguments.
    injectMembersBindings.add(dataMap);
    injectMembersBindings.add(contactsClient);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NewContactFragment get() {
    NewContactFragment result = new NewContactFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NewContactFragment object) {
    object.dataMap = dataMap.get();
    object.contactsClient = contactsClient.get();
    // Subclass fields are set first, then the superclass injector runs on the same instance.
    supertype.injectMembers(object);
  }

}

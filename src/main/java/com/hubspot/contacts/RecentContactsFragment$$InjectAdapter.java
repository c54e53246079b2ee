package com.hubspot.contacts;

import com.hubspot.BaseListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.hubspot.contacts.RecentContactsFragment RecentContactsFragment}.
 */
public final class RecentContactsFragment$$InjectAdapter
    extends Binding<RecentContactsFragment>
    implements Provider<RecentContactsFragment>, MembersInjector<RecentContactsFragment> {
  private Binding<ContactsDataMap> dataMap;
  private Binding<BaseListFragment> supertype;

  public RecentContactsFragment$$InjectAdapter() {
    super("com.hubspot.contacts.RecentContactsFragment", "members/com.hubspot.contacts.RecentContactsFragment", false, RecentContactsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    dataMap = (Binding<ContactsDataMap>) linker.requestBinding("com.hubspot.contacts.ContactsDataMap", RecentContactsFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.hubspot.BaseListFragment", RecentContactsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataMap);
    injectMembersBindings.add(supertype);
  }

  /**
   * Creates a new instance and injects its members.
   */
  @Override
  public RecentContactsFragment get() {
    RecentContactsFragment result = new RecentContactsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * as well as any inherited from its superclass.
   */
  @Override
  public void injectMembers(RecentContactsFragment object) {
    object.dataMap = dataMap.get();
    supertype.injectMembers(object);
  }

}

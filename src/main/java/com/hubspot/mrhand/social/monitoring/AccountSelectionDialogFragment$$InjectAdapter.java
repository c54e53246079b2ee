package com.hubspot.mrhand.social.monitoring;

import com.hubspot.social.SocialDataMap;
import com.hubspot.social.monitoring.MonitoringStreamManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from {@link javax.inject.Provider Provider&lt;X&gt;} to
 * {@link dagger.MembersInjector MembersInjector&lt;T extends X&gt;} in order to inject
 * {@link AccountSelectionDialogFragment}.
 */
public final class AccountSelectionDialogFragment$$InjectAdapter
    extends Binding<AccountSelectionDialogFragment>
    implements Provider<AccountSelectionDialogFragment>, MembersInjector<AccountSelectionDialogFragment> {
  /**
   * Filled in attach(). They stay null until the linker has run, so get() and injectMembers() only
   * work after linking.
   */
  private Binding<SocialDataMap> socialDataMap;
  private Binding<EventBus> eventBus;
  private Binding<MonitoringStreamManager> monitoringStreamManager;

  public AccountSelectionDialogFragment$$InjectAdapter() {
    // Provide key, members key, then false: the binding is not a singleton, so each get() builds a
    // new fragment.
    super("com.hubspot.mrhand.social.monitoring.AccountSelectionDialogFragment", "members/com.hubspot.mrhand.social.monitoring.AccountSelectionDialogFragment", false, AccountSelectionDialogFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified class names and must match what the graph's modules provide, or
    // linking this fragment fails.
    socialDataMap = (Binding<SocialDataMap>) linker.requestBinding("com.hubspot.social.SocialDataMap", AccountSelectionDialogFragment.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", AccountSelectionDialogFragment.class, getClass().getClassLoader());
    monitoringStreamManager = (Binding<MonitoringStreamManager>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringStreamManager", AccountSelectionDialogFragment.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed to inject the members of
   * {@link AccountSelectionDialogFragment} to the given sets.
   *
   * @param getBindings set of bindings needed for construction
   * @param injectMembersBindings set of bindings needed for member injection
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are field injections, so they go only in the member-injection set; the no-arg
    // constructor needs nothing.
    injectMembersBindings.add(socialDataMap);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(monitoringStreamManager);
  }

  @Override
  public AccountSelectionDialogFragment get() {
    AccountSelectionDialogFragment result = new AccountSelectionDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AccountSelectionDialogFragment object) {
    // Assigns the package-private fields directly, which only works because this adapter shares
    // the fragment's package.
    object.socialDataMap = socialDataMap.get();
    object.eventBus = eventBus.get();
    object.monitoringStreamManager = monitoringStreamManager.get();
  }
}

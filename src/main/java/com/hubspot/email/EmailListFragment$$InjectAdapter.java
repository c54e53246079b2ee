package com.hubspot.email;

import com.hubspot.BaseListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link EmailListFragment} instances and injects their members.
 */
public final class EmailListFragment$$InjectAdapter extends Binding<EmailListFragment> implements Provider<EmailListFragment>, MembersInjector<EmailListFragment> {
  private Binding<EmailMetricsMap> emailMetricsMapping;
  private Binding<BaseListFragment> supertype;

  public EmailListFragment$$InjectAdapter() {
    // The second key is the members-injection key. False marks the binding as not a singleton, so
    // get() builds a new fragment each time.
    super("com.hubspot.email.EmailListFragment", "members/com.hubspot.email.EmailListFragment", false, EmailListFragment.class);
  }

  /**
   * Links injectable dependencies.
   *
   * @param linker used to create linked bindings
   */
  @Override
  public void attach(Linker linker) {
    emailMetricsMapping = (Binding<EmailMetricsMap>) linker.requestBinding("com.hubspot.email.EmailMetricsMap", EmailListFragment.class, getClass().getClassLoader());
    // The supertype binding lets BaseListFragment's own injected fields be filled on the same
    // instance.
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.hubspot.BaseListFragment", EmailListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds this binding's dependencies to {@code getBindings} and
   * {@code injectMembersBindings}.
   *
   * @param getBindings           the bindings required to create instances.
   * @param injectMembersBindings the bindings required to inject fields.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go only into injectMembersBindings, because the fragment is built with a no-argument
    // constructor.
    injectMembersBindings.add(emailMetricsMapping);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a newly-created instance with its members injected.
   *
   * @return an instance for injection into another class.
   */
  @Override
  public EmailListFragment get() {
    EmailListFragment result = new EmailListFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects members on {@code object}.
   *
   * @param object instance to inject members on.
   */
  @Override
  public void injectMembers(EmailListFragment object) {
    object.emailMetricsMapping = emailMetricsMapping.get();
    // This class's field is set first, then the superclass's injected members.
    supertype.injectMembers(object);
  }
}

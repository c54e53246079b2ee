/*
 * Creates EmailDetailFragment instances for Dagger and fills their injected members. attach asks
 * the linker for the EmailMetricsMap binding and for BaseFragment's members binding, and
 * getDependencies reports both. injectMembers sets the map field, then lets the BaseFragment
 * binding inject the inherited members. get builds a fragment with the no-argument constructor and
 * runs injectMembers on it, so attach must run before get or injectMembers.
 */
package com.hubspot.email;

import com.hubspot.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger binding that injects {@link EmailDetailFragment}'s members.
 */
public final class EmailDetailFragment$$InjectAdapter extends Binding<EmailDetailFragment> implements Provider<EmailDetailFragment>, MembersInjector<EmailDetailFragment> {
  private Binding<EmailMetricsMap> emailMetricsMapping;
  private Binding<BaseFragment> supertype;

  public EmailDetailFragment$$InjectAdapter() {
    // The provider key is the class name and the members key adds the members/ prefix; false makes
    // this binding non-singleton, so each get returns a new fragment.
    super("com.hubspot.email.EmailDetailFragment", "members/com.hubspot.email.EmailDetailFragment", false, EmailDetailFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    emailMetricsMapping = (Binding<EmailMetricsMap>) linker.requestBinding("com.hubspot.email.EmailMetricsMap", EmailDetailFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hubspot.BaseFragment", EmailDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(emailMetricsMapping);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EmailDetailFragment get() {
    EmailDetailFragment result = new EmailDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EmailDetailFragment object) {
    object.emailMetricsMapping = emailMetricsMapping.get();
    supertype.injectMembers(object);
  }

}

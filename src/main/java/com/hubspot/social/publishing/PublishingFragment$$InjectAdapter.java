/*
 * Supplies the dependency-injection binding for PublishingFragment, which can either build a
 * fragment or fill the fields of an existing one. attach must run first, because get and
 * injectMembers read the three bindings it resolves and would fail on null fields otherwise.
 */
package com.hubspot.social.publishing;

import com.hubspot.BaseFragment;
import com.hubspot.mrhand.social.PublishingClient;
import com.hubspot.social.SocialDataMap;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PublishingFragment$$InjectAdapter extends Binding<PublishingFragment> implements Provider<PublishingFragment>, MembersInjector<PublishingFragment> {
  private Binding<PublishingClient> publishingClient;
  private Binding<SocialDataMap> socialDataMap;
  private Binding<BaseFragment> supertype;

  public PublishingFragment$$InjectAdapter() {
    // The first key is for providing whole instances and the second for member injection; false
    // marks the binding as not a singleton.
    super("com.hubspot.social.publishing.PublishingFragment", "members/com.hubspot.social.publishing.PublishingFragment", false, PublishingFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    publishingClient = (Binding<PublishingClient>) linker.requestBinding("com.hubspot.mrhand.social.PublishingClient", PublishingFragment.class, getClass().getClassLoader());
    socialDataMap = (Binding<SocialDataMap>) linker.requestBinding("com.hubspot.social.SocialDataMap", PublishingFragment.class, getClass().getClassLoader());
    // The members/ key asks only for BaseFragment's field injection, not for a way to construct
    // one.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hubspot.BaseFragment", PublishingFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members set and none into the get set, because the no-argument
    // constructor needs nothing injected.
    injectMembersBindings.add(publishingClient);
    injectMembersBindings.add(socialDataMap);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PublishingFragment get() {
    PublishingFragment result = new PublishingFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PublishingFragment object) {
    object.publishingClient = publishingClient.get();
    object.socialDataMap = socialDataMap.get();
    // The fragment's own two fields are set first, then the superclass's injected members.
    supertype.injectMembers(object);
  }

}

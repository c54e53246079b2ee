package com.hubspot.social.publishing;

import com.hubspot.BaseFragment;
import com.hubspot.mrhand.content.ContentClient;
import com.hubspot.mrhand.social.PublishingClient;
import com.hubspot.social.SocialDataMap;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for ComposeFragment that creates instances and injects their members.
 */
public final class ComposeFragment$$InjectAdapter extends Binding<ComposeFragment> implements Provider<ComposeFragment>, MembersInjector<ComposeFragment> {
  private Binding<SocialDataMap> socialDataMap;
  private Binding<PublishingClient> publishingClient;
  private Binding<ContentClient> contentClient;
  private Binding<BaseFragment> supertype;

  public ComposeFragment$$InjectAdapter() {
    super("com.hubspot.social.publishing.ComposeFragment", "members/com.hubspot.social.publishing.ComposeFragment", false, ComposeFragment.class);
  }

  /**
   * Notifies the InjectAdapter that we have attached it to the dependency
   * graph and that it may link any dependencies.
   */
  @Override public void attach(Linker linker) {
    // injectable members.
    socialDataMap = (Binding<SocialDataMap>)linker.requestBinding("com.hubspot.social.SocialDataMap", ComposeFragment.class, getClass().getClassLoader());
    publishingClient = (Binding<PublishingClient>)linker.requestBinding("com.hubspot.mrhand.social.PublishingClient", ComposeFragment.class, getClass().getClassLoader());
    contentClient = (Binding<ContentClient>)linker.requestBinding("com.hubspot.mrhand.content.ContentClient", ComposeFragment.class, getClass().getClassLoader());
    // parent injectable member.
    supertype = (Binding<BaseFragment>)linker.requestBinding("members/com.hubspot.BaseFragment", ComposeFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds this binding's injected members to {@code injectMembersBindings}.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(socialDataMap);
    injectMembersBindings.add(publishingClient);
    injectMembersBindings.add(contentClient);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a newly injected instance of ComposeFragment.
   */
  @Override public ComposeFragment get() {
    // Creates the fragment through its no-argument constructor, then fills in its injected fields.
    ComposeFragment result = new ComposeFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any injectable members on {@code object} and all supertypes.
   */
  @Override public void injectMembers(ComposeFragment object) {
    // Fields are set from the resolved bindings, so attach must have run before this.
    object.socialDataMap = socialDataMap.get();
    object.publishingClient = publishingClient.get();
    object.contentClient = contentClient.get();
    // BaseFragment's members are injected after this class's own fields.
    supertype.injectMembers(object);
  }
}

/*
 * Dagger binding for PublishingClient: get() builds one with the no-argument constructor, then
 * injectMembers hands the object to the BaseClient members binding so the superclass's injected
 * fields are filled. attach must run before get or injectMembers, because supertype stays null
 * until the Linker supplies it.
 */
package com.hubspot.mrhand.social;

import com.hubspot.mrhand.BaseClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PublishingClient$$InjectAdapter extends Binding<PublishingClient> implements Provider<PublishingClient>, MembersInjector<PublishingClient> {
  private Binding<BaseClient> supertype;

  public PublishingClient$$InjectAdapter() {
    super("com.hubspot.mrhand.social.PublishingClient", "members/com.hubspot.mrhand.social.PublishingClient", true, PublishingClient.class);
  }
  @Override
  public void attach(Linker linker) {
    // Only the BaseClient members binding is requested, since PublishingClient has no injected
    // fields or constructor arguments of its own.
    supertype = (Binding<BaseClient>) linker.requestBinding("members/com.hubspot.mrhand.BaseClient", PublishingClient.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }
  @Override
  public PublishingClient get() {
    PublishingClient result = new PublishingClient();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(PublishingClient object) {
    supertype.injectMembers(object);
  }
}

/*
 * Lets Dagger create and inject a TwitterClient. attach looks up the members binding for
 * BaseClient. get then builds a client with the no-argument constructor and injects it through
 * that binding. attach must run before get or injectMembers, because until then supertype is null.
 */
package com.hubspot.mrhand.social.monitoring;

import com.hubspot.mrhand.BaseClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TwitterClient$$InjectAdapter extends Binding<TwitterClient> implements Provider<TwitterClient>, MembersInjector<TwitterClient> {
  private Binding<BaseClient> supertype;

  public TwitterClient$$InjectAdapter() {
    // Registers both the provide key and the members key for TwitterClient, with true marking the
    // binding as a singleton.
    super("com.hubspot.mrhand.social.monitoring.TwitterClient", "members/com.hubspot.mrhand.social.monitoring.TwitterClient", true, TwitterClient.class);
  }

  @Override
  public void attach(Linker linker) {
    supertype = (Binding<BaseClient>) linker.requestBinding("members/com.hubspot.mrhand.BaseClient", TwitterClient.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public TwitterClient get() {
    TwitterClient result = new TwitterClient();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TwitterClient object) {
    supertype.injectMembers(object);
  }

}

/*
 * Dagger binding that builds a UserDetailFragment and fills its injected fields. The linker calls
 * attach first to resolve one binding per field, plus a members binding for BaseFragment. Only
 * after that can get and injectMembers read values from those bindings. getDependencies reports
 * all five as members-injection dependencies, so they are linked before injection runs.
 */
package com.hubspot.social.monitoring;

import com.hubspot.BaseFragment;
import com.hubspot.mrhand.social.monitoring.TwitterClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link UserDetailFragment}'s members.
 *
 */
public final class UserDetailFragment$$InjectAdapter extends Binding<UserDetailFragment> implements Provider<UserDetailFragment>, MembersInjector<UserDetailFragment> {
  private Binding<EventBus> eventBus;

  private Binding<MonitoringIntelligenceCoordinator> intelligenceCoordinator;

  private Binding<MonitoringStreamManager> streamManager;

  private Binding<TwitterClient> twitterClient;

  private Binding<BaseFragment> supertype;
  
  /**
   * Passes the fragment's provide key and its "members/" key, false for the singleton flag, and
   * the class. get therefore builds a new instance on each call.
   */
  public UserDetailFragment$$InjectAdapter() {
    super("com.hubspot.social.monitoring.UserDetailFragment", "members/com.hubspot.social.monitoring.UserDetailFragment", false, UserDetailFragment.class);
  }
  
  /**
   * 
   * Requests the bindings for each injected field and the supertype
   * 
   * @param linker
   */
  @Override
  public void attach(Linker linker) {
    // Each request is keyed by the fully qualified type name, with UserDetailFragment named as the
    // class that requires it.
    intelligenceCoordinator = (Binding<MonitoringIntelligenceCoordinator>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringIntelligenceCoordinator", UserDetailFragment.class, getClass().getClassLoader());
    streamManager = (Binding<MonitoringStreamManager>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringStreamManager", UserDetailFragment.class, getClass().getClassLoader());
    twitterClient = (Binding<TwitterClient>) linker.requestBinding("com.hubspot.mrhand.social.monitoring.TwitterClient", UserDetailFragment.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", UserDetailFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hubspot.BaseFragment", UserDetailFragment.class, getClass().getClassLoader(), false, true);
  }
  
  /**
   * 
   * Adds the bindings needed to inject the members of the class
   * 
   * @param getBindings
   * @param injectMembersBindings
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(intelligenceCoordinator);
    injectMembersBindings.add(streamManager);
    injectMembersBindings.add(twitterClient);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(supertype);
  }
  
  @Override
  public UserDetailFragment get() {
    // Uses the no-argument constructor and then injects fields; arguments are not set here.
    UserDetailFragment result = new UserDetailFragment();
    injectMembers(result);
    return result;
  }
  
  @Override
  public void injectMembers(UserDetailFragment object) {
    // Throws if attach has not run, because the binding fields are still null. The fragment's own
    // fields are set first, and then the supertype binding fills the fields BaseFragment declares.
    object.intelligenceCoordinator = intelligenceCoordinator.get();
    object.streamManager = streamManager.get();
    object.twitterClient = twitterClient.get();
    object.eventBus = eventBus.get();
    supertype.injectMembers(object);
  }
  
}

/*
 * Lets Dagger create and fill a BroadcastDetailFragment. attach looks up bindings for
 * SocialDataMap, MonitoringStreamManager and the BaseFragment members, and getDependencies reports
 * all three as member-injection needs. get builds a fragment with the no-argument constructor and
 * fills it through injectMembers. attach must run before get or injectMembers, because both read
 * the bindings it stores.
 */
package com.hubspot.social.publishing;

import com.hubspot.BaseFragment;
import com.hubspot.social.SocialDataMap;
import com.hubspot.social.monitoring.MonitoringStreamManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BroadcastDetailFragment$$InjectAdapter extends Binding<BroadcastDetailFragment> implements Provider<BroadcastDetailFragment>, MembersInjector<BroadcastDetailFragment> {
  private Binding<SocialDataMap> socialDataMap;
  private Binding<MonitoringStreamManager> streamsManager;
  private Binding<BaseFragment> supertype;

  public BroadcastDetailFragment$$InjectAdapter() {
    // The provide key is the class name and the members key adds the members/ prefix; false marks
    // the binding as not a singleton, so each get returns a new fragment.
    super("com.hubspot.social.publishing.BroadcastDetailFragment", "members/com.hubspot.social.publishing.BroadcastDetailFragment", false, BroadcastDetailFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    socialDataMap = (Binding<SocialDataMap>) linker.requestBinding("com.hubspot.social.SocialDataMap", BroadcastDetailFragment.class, getClass().getClassLoader());
    streamsManager = (Binding<MonitoringStreamManager>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringStreamManager", BroadcastDetailFragment.class, getClass().getClassLoader());
    // Requested by its members key so that fields declared in BaseFragment are injected as well as
    // the two fields below.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hubspot.BaseFragment", BroadcastDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(socialDataMap);
    injectMembersBindings.add(streamsManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BroadcastDetailFragment get() {
    BroadcastDetailFragment result = new BroadcastDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BroadcastDetailFragment object) {
    object.socialDataMap = socialDataMap.get();
    object.streamsManager = streamsManager.get();
    // The two fields of this class are set first, then the superclass members.
    supertype.injectMembers(object);
  }
}

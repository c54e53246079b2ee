/*
 * Dagger binding for ReachClient that creates instances and hands all member injection to the
 * binding for BaseClient. attach must run before get or injectMembers, because attach is what sets
 * supertype, which is null until then.
 */
package com.hubspot.mrhand.social.reach;

import com.hubspot.mrhand.BaseClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReachClient$$InjectAdapter extends Binding<ReachClient> implements Provider<ReachClient>, MembersInjector<ReachClient> {
  /**
   * BaseClient's members binding, which does the injection for the inherited fields.
   */
  private Binding<BaseClient> supertype;

  public ReachClient$$InjectAdapter() {
    super("com.hubspot.mrhand.social.reach.ReachClient", "members/com.hubspot.mrhand.social.reach.ReachClient", false,
        ReachClient.class);
  }

  @Override
  public void attach(Linker linker) {
    // Asks the linker for BaseClient's members binding and names ReachClient as the class
    // requiring it.
    supertype = (Binding<BaseClient>) linker.requestBinding("members/com.hubspot.mrhand.BaseClient",
        ReachClient.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reported as a member-injection dependency only, since ReachClient's constructor takes no
    // arguments.
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReachClient get() {
    ReachClient result = new ReachClient();
    // Members are injected straight after construction, so the returned client already has its
    // inherited dependencies.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReachClient object) {
    supertype.injectMembers(object);
  }
}

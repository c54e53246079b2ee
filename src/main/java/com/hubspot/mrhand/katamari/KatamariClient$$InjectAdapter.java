/*
 * Dagger binding that creates KatamariClient and injects its members. attach looks up the members
 * binding for BaseClient, getDependencies reports it, and get builds a client through the no-arg
 * constructor and then lets that BaseClient binding inject it. attach has to run before get or
 * injectMembers, because supertype is null until then.
 */
package com.hubspot.mrhand.katamari;

import com.hubspot.mrhand.BaseClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link KatamariClient}'s {@link javax.inject.Inject @Inject} constructor.
 */
public final class KatamariClient$$InjectAdapter extends Binding<KatamariClient>
    implements Provider<KatamariClient>, MembersInjector<KatamariClient> {
  private Binding<BaseClient> supertype;

  public KatamariClient$$InjectAdapter() {
    // Passes the class name as the provide key and the "members/" form as the members key; false
    // marks the binding as not a singleton.
    super("com.hubspot.mrhand.katamari.KatamariClient", "members/com.hubspot.mrhand.katamari.KatamariClient", false, KatamariClient.class);
  }

  @Override
  public void attach(Linker linker) {
    supertype = (Binding<BaseClient>) linker.requestBinding("members/com.hubspot.mrhand.BaseClient", KatamariClient.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public KatamariClient get() {
    KatamariClient result = new KatamariClient();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(KatamariClient object) {
    // KatamariClient has no injected fields of its own, so injecting members means injecting only
    // BaseClient's.
    supertype.injectMembers(object);
  }
}

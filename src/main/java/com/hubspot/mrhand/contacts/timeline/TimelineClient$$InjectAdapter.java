package com.hubspot.mrhand.contacts.timeline;

import com.hubspot.mrhand.BaseClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Inject}ed constructors, fields and methods.
 */
@SuppressWarnings("unchecked")
public final class TimelineClient$$InjectAdapter extends Binding<TimelineClient> implements Provider<TimelineClient>, MembersInjector<TimelineClient> {
  private Binding<BaseClient> supertype;

  public TimelineClient$$InjectAdapter() {
    super("com.hubspot.mrhand.contacts.timeline.TimelineClient", "members/com.hubspot.mrhand.contacts.timeline.TimelineClient", true, TimelineClient.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Requests the members binding of BaseClient so fields injected into the base class are filled
    // on TimelineClient too.
    supertype = (Binding<BaseClient>) linker.requestBinding("members/com.hubspot.mrhand.BaseClient", TimelineClient.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to get dependencies at run time
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding.
   */
  @Override
  public TimelineClient get() {
    // The constructor runs first and sets baseUrl. injectMembers then fills the BaseClient fields
    // through supertype, which attach must have linked already.
    TimelineClient result = new TimelineClient();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject}ed fields in the given instance.
   */
  @Override
  public void injectMembers(TimelineClient object) {
    supertype.injectMembers(object);
  }

}

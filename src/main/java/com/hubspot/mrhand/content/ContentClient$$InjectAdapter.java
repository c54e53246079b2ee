/*
 * Dagger binding for ContentClient. It builds the client through its no-argument constructor and
 * then runs the member injection declared on BaseClient. attach must run before get or
 * injectMembers, because it fills the supertype binding that both of them call.
 */
package com.hubspot.mrhand.content;

import com.hubspot.mrhand.BaseClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ContentClient}
 */
public final class ContentClient$$InjectAdapter extends Binding<ContentClient>
    implements Provider<ContentClient>, MembersInjector<ContentClient> {
  private Binding<BaseClient> supertype;

  public ContentClient$$InjectAdapter() {
    // Registers under ContentClient's provide key and members key, as a singleton, with
    // ContentClient.class as the requiring class.
    super("com.hubspot.mrhand.content.ContentClient", "members/com.hubspot.mrhand.content.ContentClient", true, ContentClient.class);
  }

  @Override public void attach(Linker linker) {
    // Asks for BaseClient's members binding as a library binding that is not required to have
    // injections.
    supertype = (Binding<BaseClient>) linker.requestBinding("members/com.hubspot.mrhand.BaseClient", ContentClient.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a members dependency, since construction takes no arguments.
    injectMembersBindings.add(supertype);
  }

  @Override public ContentClient get() {
    ContentClient result = new ContentClient();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ContentClient object) {
    supertype.injectMembers(object);
  }
}

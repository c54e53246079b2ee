/*
 * Registers HubSpotEmailModule with Dagger's runtime: INJECTS lists the email screens as members/
 * keys that the graph may inject. newModule lets the graph build the module itself, because the
 * module has a no-argument constructor and no @Provides methods.
 */
package com.hubspot;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Provides} methods for HubSpotEmailModule.
 */
public final class HubSpotEmailModule$$ModuleAdapter extends ModuleAdapter<HubSpotEmailModule> {
  private static final String[] INJECTS = { "members/com.hubspot.email.EmailListActivity", "members/com.hubspot.email.EmailListFragment", "members/com.hubspot.email.EmailDetailActivity", "members/com.hubspot.email.EmailDetailFragment", "members/com.hubspot.email.EmailBounceChurnActivity", "members/com.hubspot.email.EmailBounceChurnFragment", "members/com.hubspot.email.EmailPreviewActivity", "members/com.hubspot.email.EmailPreviewFragment", "members/com.hubspot.email.EmailRecipientsActivity", "members/com.hubspot.email.EmailRecipientsFragment" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public HubSpotEmailModule$$ModuleAdapter() {
    // Unlike the app adapter, library is false here, while complete stays true.
    super(HubSpotEmailModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public HubSpotEmailModule newModule() {
    return new HubSpotEmailModule();
  }
}

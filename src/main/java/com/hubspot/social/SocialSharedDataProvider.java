/*
 * Gives screens the shared channel lists, either through a callback that may load them or straight
 * from the cache.
 */
package com.hubspot.social;

import com.android.volley.Response;
import com.hubspot.mrhand.social.Channels;

public interface SocialSharedDataProvider {
    public void getChannels(Response.Listener<Channels> listener);
    public Channels getChannels();
    public void getPublishableChannels(Response.Listener<Channels> listener);
    public Channels getPublishableChannels();
}

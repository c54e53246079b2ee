/*
 * Base for activities that share one cache of social channel lists and call the publishing API
 * only when that cache is empty. The injected SocialDataMap is a singleton, so channels loaded by
 * one activity are reused by the next. The callback getters answer from the cache at once, or gray
 * out the screen, send a request, store the result and then call the listener. The plain getters
 * only read the cache and return null until a load has finished.
 */
package com.hubspot.social;

import android.os.Bundle;

import com.android.volley.Response;
import com.hubspot.ActionBarManager;
import com.hubspot.BaseActivity;
import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;
import com.hubspot.mrhand.social.Channel;
import com.hubspot.mrhand.social.Channels;
import com.hubspot.mrhand.social.PublishingClient;

import java.util.List;

import javax.inject.Inject;

public abstract class SocialActivity extends BaseDrawerActivity implements SocialSharedDataProvider {
    /**
     * Member injection sets both fields before the BaseDrawerActivity members, so they are null
     * until injection has run.
     */
    @Inject public PublishingClient publishingClient;
    @Inject public SocialDataMap    socialDataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /***** Social Shared Data provider interface *****/

    @Override
    public void getChannels(Response.Listener<Channels> listener) {
        // hasChannels only tests for null, so a loaded but empty list still counts as cached and
        // sends no new request.
        if (socialDataMap.hasChannels()) {
            listener.onResponse(socialDataMap.allChannels);
        }
        else {
            notifyLoadingAndGrayOut(getString(R.string.monitoring_retrieving_channels), cancelLoading, new Runnable() {
                @Override public void run() {
                    apiRequest(publishingClient.getChannels(new Response.Listener<List<Channel>>() {
                                                                @Override public void onResponse(List<Channel> response) {
                                                                    // The cache keeps only channels of known type, while
                                                                    // the listener gets a new Channels built from the
                                                                    // whole response.
                                                                    socialDataMap.setChannels(new Channels(response));
                                                                    listener.onResponse(new Channels(response));
                                                                }
                                                            }, defaultErrorListener()
                    ));
                }
            });
        }
    }

    @Override
    public Channels getChannels() {
        return socialDataMap.allChannels;
    }

    @Override
    public void getPublishableChannels(final Response.Listener<Channels> listener) {
        if (socialDataMap.hasPublishableChannels()) {
            listener.onResponse(socialDataMap.publishableChannels);
        }
        else {
            // Unlike getChannels, cancelling here passes cancelAndKillCompose, so the user leaves
            // the screen rather than only dropping the request.
            notifyLoadingAndGrayOut(getString(R.string.monitoring_retrieving_channels), cancelAndKillCompose, new Runnable() {
                @Override public void run() {
                    apiRequest(publishingClient.getComposeChannels(new Response.Listener<List<Channel>>() {
                                                                       @Override public void onResponse(List<Channel> channels) {
                                                                           socialDataMap.setPublishableChannels(new Channels(channels));
                                                                           // setPublishableChannels has already posted
                                                                           // PublishableChannelsAvailableEvent when the loading
                                                                           // message is taken down and the listener runs.
                                                                           dismissMessage();
                                                                           listener.onResponse(new Channels(channels));
                                                                       }
                                                                   }, defaultErrorListener()
                    ));
                }
            });
        }
    }

    @Override
    public Channels getPublishableChannels() {
        return socialDataMap.publishableChannels;
    }

    /***** Actions *****/

    protected ActionBarManager.ActionItemCallback cancelLoading = new ActionBarManager.ActionItemCallback() {
        // Drops every pending query and the loading message but keeps the current screen.
        @Override public void doAction(BaseActivity parentActivity) {
            cancelAllQueries();
            dismissMessage();
        }
    };

    protected Runnable cancelAndKillCompose = new Runnable() {
        @Override public void run() {
            cancelAllQueries();
            dismissMessage(new Runnable() {
                @Override public void run() {
                    unGrayOut();
                    // Once the message is gone, the screen is restored and the top fragment is
                    // popped; with an empty back stack the whole activity finishes.
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                    else {
                        finish();
                    }
                }
            });
        }
    };
}

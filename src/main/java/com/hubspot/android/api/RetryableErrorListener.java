/*
 * Error listener base that holds the failed request, set by HubSpotApiRequest's constructor, and
 * offers a Runnable that re-queues it when set.
 */
package com.hubspot.android.api;

import com.android.volley.Response;

public abstract class RetryableErrorListener implements Response.ErrorListener {
    public HubSpotApiRequest request;

    public Runnable getRequestRetryRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (request != null) HubSpotApi.request(request);
            }
        };
    }
}

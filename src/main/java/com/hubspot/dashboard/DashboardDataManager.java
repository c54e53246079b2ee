/*
 * Fetches the four dashboard reports (marketing, email, landing pages, blogging) and publishes
 * each result on the default EventBus instead of returning it. Each get method first asks the
 * shared DashboardDataCache. On a hit it posts the received event at once; on a miss it builds a
 * request through KatamariClient, hands it to HubSpotApi, and later stores and posts the response
 * or posts a failed event. Callers therefore must be registered on the bus to see any result.
 * Login and portal-change events clear the whole cache.
 */
package com.hubspot.dashboard;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.events.LoginCompleteEvent;
import com.hubspot.android.api.events.PortalChangedEvent;
import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.KatamariBloggingResponse;
import com.hubspot.mrhand.katamari.KatamariBloggingResponseFailedEvent;
import com.hubspot.mrhand.katamari.KatamariBloggingResponseReceivedEvent;
import com.hubspot.mrhand.katamari.KatamariClient;
import com.hubspot.mrhand.katamari.KatamariEmailResponse;
import com.hubspot.mrhand.katamari.KatamariEmailResponseFailedEvent;
import com.hubspot.mrhand.katamari.KatamariEmailResponseReceivedEvent;
import com.hubspot.mrhand.katamari.KatamariLandingPageResponse;
import com.hubspot.mrhand.katamari.KatamariLandingPageResponseFailedEvent;
import com.hubspot.mrhand.katamari.KatamariLandingPageResponseReceivedEvent;
import com.hubspot.mrhand.katamari.KatamariMarketingResponse;
import com.hubspot.mrhand.katamari.KatamariMarketingResponseFailedEvent;
import com.hubspot.mrhand.katamari.KatamariMarketingResponseReceivedEvent;
import com.hubspot.mrhand.katamari.Span;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * As a singleton, every caller shares one cache and one bus registration.
 */
@Singleton
public class DashboardDataManager {
  Logger logger = LoggerFactory.getLogger(DashboardDataManager.class);
  private DashboardDataCache cache;
  private KatamariClient client;

  @Inject
  public DashboardDataManager(DashboardDataCache cache, KatamariClient client) {
    this.cache = cache;
    this.client = client;

    // Registering here lets the bus call the two onEvent methods below. Nothing in this class
    // unregisters, so the instance stays subscribed for as long as the bus holds it.
    EventBus.getDefault().register(this);
  }

  /**
   * Marketing results are cached per span and comparison pair. The other three reports are cached
   * by span alone.
   */
  public void getMarketingDashboard(final Span span, final Comparison comparison) {
    KatamariMarketingResponse cachedMarketingResponse = cache.getMarketingResponse(span, comparison);
    // On a cache hit the event is posted during this call, before the method returns, and no
    // request is made.
    if (cachedMarketingResponse != null) {
      EventBus.getDefault().post(new KatamariMarketingResponseReceivedEvent(span, comparison, cachedMarketingResponse));
    } else {
      // Nothing marks a request as in flight, so each miss builds a new request, even if an
      // identical one is still pending.
      Request<KatamariMarketingResponse> request = client.getMarketingDashboard(span, comparison,
          new Response.Listener<KatamariMarketingResponse>() {
            @Override public void onResponse(KatamariMarketingResponse response) {
              // The response is cached before the event is posted. A subscriber that calls this
              // method again while handling the event therefore gets a cache hit.
              cache.putMarketingResponse(span, comparison, response);
              EventBus.getDefault().post(new KatamariMarketingResponseReceivedEvent(span, comparison, response));
            }
          }, new Response.ErrorListener() {
        @Override public void onErrorResponse(VolleyError error) {
          // Failures are never cached, so the next call for the same key tries the network again.
          EventBus.getDefault().post(new KatamariMarketingResponseFailedEvent(span, comparison, error));
        }
      });

      HubSpotApi.request(request);
    }
  }

  public void getEmailDashboard(final Span span) {
    KatamariEmailResponse cachedEmailResponse = cache.getEmailResponse(span);
    if (cachedEmailResponse != null) {
      EventBus.getDefault().post(new KatamariEmailResponseReceivedEvent(span, cachedEmailResponse));
    } else {
      Request<KatamariEmailResponse> request = client.getEmailDashboard(span,
          new Response.Listener<KatamariEmailResponse>() {
            @Override public void onResponse(KatamariEmailResponse response) {
              cache.putEmailResponse(span, response);
              EventBus.getDefault().post(new KatamariEmailResponseReceivedEvent(span, response));
            }
          }, new Response.ErrorListener() {
        @Override public void onErrorResponse(VolleyError error) {
          EventBus.getDefault().post(new KatamariEmailResponseFailedEvent(span, error));
        }
      });

      HubSpotApi.request(request);
    }
  }

  public void getLandingPageDashboard(final Span span) {
    KatamariLandingPageResponse cachedLandingPageResponse = cache.getLandingPageResponse(span);
    if (cachedLandingPageResponse != null) {
      EventBus.getDefault().post(new KatamariLandingPageResponseReceivedEvent(span, cachedLandingPageResponse));
    } else {
      Request<KatamariLandingPageResponse> request = client.getLandingPageDashboard(span,
          new Response.Listener<KatamariLandingPageResponse>() {
            @Override public void onResponse(KatamariLandingPageResponse response) {
              cache.putLandingPageResponse(span, response);
              EventBus.getDefault().post(new KatamariLandingPageResponseReceivedEvent(span, response));
            }
          }, new Response.ErrorListener() {
        @Override public void onErrorResponse(VolleyError error) {
          // Unlike the email and marketing failures, this event carries only the error and not the
          // span, so subscribers cannot tell which request failed. The blogging failure below is
          // built the same way.
          EventBus.getDefault().post(new KatamariLandingPageResponseFailedEvent(error));
        }
      });

      HubSpotApi.request(request);
    }
  }

  public void getBloggingDashboard(final Span span) {
    KatamariBloggingResponse cachedBloggingResponse = cache.getBloggingResponse(span);
    if (cachedBloggingResponse != null) {
      EventBus.getDefault().post(new KatamariBloggingResponseReceivedEvent(span, cachedBloggingResponse));
    } else {
      Request<KatamariBloggingResponse> request = client.getBloggingDashboard(span,
          new Response.Listener<KatamariBloggingResponse>() {
            @Override public void onResponse(KatamariBloggingResponse response) {
              cache.putBloggingResponse(span, response);
              EventBus.getDefault().post(new KatamariBloggingResponseReceivedEvent(span, response));
            }
          }, new Response.ErrorListener() {
        @Override public void onErrorResponse(VolleyError error) {
          EventBus.getDefault().post(new KatamariBloggingResponseFailedEvent(error));
        }
      });

      HubSpotApi.request(request);
    }
  }

  /**
   * This returns the live shared cache, so changes made through it affect what later get calls
   * serve.
   */
  public DashboardDataCache getCache() {
    return cache;
  }

  /**
   * Expiring everything after a login or portal switch forces the next get call of each kind to go
   * to the network.
   */
  public void onEvent(LoginCompleteEvent loginCompleteEvent) {
    cache.expireAll();
  }

  public void onEvent(PortalChangedEvent portalChangedEvent) {
    cache.expireAll();
  }
}

/*
 * Loads the reach report and posts it on the event bus as a ReachReportAvailableEvent. The last
 * report stays cached for under 15 minutes. The manager registers on the bus when it is
 * constructed. Its own onEvent then stores every ReachReportAvailableEvent it sees as the cache,
 * while the network callback records the cache time. A PortalChangedEvent clears the cache and
 * advances a generation counter, so responses to requests made before the change are dropped.
 */
package com.hubspot.social.reach;

import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.events.PortalChangedEvent;
import com.hubspot.events.reach.ReachReportAvailableEvent;
import com.hubspot.mrhand.social.reach.ReachClient;
import com.hubspot.mrhand.social.reach.ReachDataPoint;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

@Singleton
public class ReachDataManager {

  private EventBus eventBus;
  private ReachClient reachClient;

  /**
   * Created with the no-argument Handler constructor, so it posts to the Looper of the thread that
   * constructs the manager.
   */
  private Handler handler = new Handler();

  private ReachReportAvailableEvent cachedReport;
  private DateTime cacheEntryTime;
  /**
   * Counts portal changes. Each request captures the value it started with.
   */
  private int portalGeneration;

  @Inject
  public ReachDataManager(EventBus eventBus, ReachClient reachClient) {
    this.eventBus = eventBus;
    this.reachClient = reachClient;

    // Registers itself, so its own posted reports come back through onEvent and fill cachedReport.
    eventBus.register(this);
  }

  public void getReport() {
    // The cache is used only when both fields are set and fewer than 15 minutes have passed. An
    // entry 14 minutes old is reposted, while one exactly 15 minutes old triggers a new request.
    if (cachedReport != null && cacheEntryTime != null && Minutes.minutesBetween(cacheEntryTime, new DateTime())
        .isLessThan(Minutes.minutes(15))) {
      // The cached report is reposted after 200 ms rather than posted synchronously from inside
      // getReport.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          eventBus.post(cachedReport);
        }
      }, 200);
    } else {
      // Captured so the callback can tell whether the portal changed while the request was in
      // flight.
      final int generation = portalGeneration;
      Request request = reachClient.getReport(new Response.Listener<List<ReachDataPoint>>() {
        @Override
        public void onResponse(List<ReachDataPoint> response) {
          // A response from an earlier portal generation is ignored, and neither the cache nor the
          // event bus is touched.
          if (generation != portalGeneration) {
            return;
          }
          // Only the time is set here. cachedReport is filled when the posted event comes back to
          // onEvent.
          cacheEntryTime = new DateTime();
          eventBus.post(new ReachReportAvailableEvent(response));
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
      });

      HubSpotApi.getInstance().makeRequest(request);
    }
  }

  /**
   * Caches any ReachReportAvailableEvent on the bus, whoever posted it.
   */
  public void onEvent(ReachReportAvailableEvent rrae) {
    this.cachedReport = rrae;
  }

  /**
   * After a portal change the next getReport always makes a request, and callbacks for requests
   * already in flight are discarded.
   */
  public void onEvent(PortalChangedEvent pce) {
    this.cachedReport = null;
    this.cacheEntryTime = null;
    this.portalGeneration++;
  }
}

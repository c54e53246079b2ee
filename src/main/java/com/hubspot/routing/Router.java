/*
 * Turns a slash-separated route into an Android Intent for the matching screen, or into a
 * dashboard Intent when the route is too short or matches nothing. An optional leading numeric
 * segment is taken as a portal ID and removed. The first remaining segment then picks a sub-app
 * and the second picks a resource or identifier. Every Intent is built on the application context
 * of the shared UAirship instance, so that instance must be ready before any route is resolved.
 * Query parameters are used only for the keywords extra of the new-stream screen.
 */
package com.hubspot.routing;

import android.content.Intent;

import com.hubspot.contacts.ContactDetailActivity;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.social.monitoring.AddStreamActivity;
import com.hubspot.social.monitoring.MonitoringActivity;
import com.hubspot.social.monitoring.TweetDetailActivity;
import com.hubspot.social.monitoring.UserDetailActivity;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

public class Router {

  public static final String ACTION_OPEN = "open";
  public static final String SOCIALMONITORING_SUBAPP_SHORT = "sm";
  public static final String SOCIALMONITORING_SUBAPP = "socialmonitoring";
  public static final String SOCIALMONITORING_STREAM_RESOURCE = "stream";
  public static final String SOCIALMONITORING_STREAM_ITEM_RESOURCE = "stream_item";
  public static final String SOCIALMONITORING_STREAM_ITEM_RESOURCE_SHORT = "si";
  public static final String SOCIALMONITORING_STREAM_ACTION_NEW = "new";
  public static final String SOCIAL_SUBAPP = "social";
  public static final String CONTACTS_SUBAPP = "contacts";

  /**
   * Splits on "/" and passes no query parameters, so "53/contacts/456" becomes ["53", "contacts",
   * "456"]; a leading slash yields an empty first segment, which is not a portal ID and becomes
   * the sub-app, so such a route reaches the dashboard.
   */
  public static Intent createIntentFromRoute(String route) {
    return createIntentFromRoute(Arrays.asList(route.split("/")), null);
  }

  public static Intent createIntentFromRoute(List<String> segments, List<NameValuePair> urlParams) {
    Intent routedIntent = null;

    // Routes that are too short fall back to the dashboard
    if (segments == null || segments.size() < 2) return defaultIntent();

    // Copies the segments because the list from Arrays.asList is fixed-size and the portal ID
    // removal below would throw on it; the caller's list is also left untouched.
    List<String> compressedSegments = new ArrayList<String>();
    compressedSegments.addAll(segments);

    Long portalId;

    // determine if portal ID was included or not
    if (compressedSegments.get(0).matches("^[\\d-]+")) {
      portalId = Long.valueOf(compressedSegments.get(0));
      compressedSegments.remove(0);
    } else {
      // -1 marks a route without a portal ID and is still passed on as the portalId extra.
      portalId = -1l;
    }

    // Checked again after removal: "53/contacts" leaves a single segment and falls back to the
    // dashboard.
    if (compressedSegments.size() < 2) return defaultIntent();

    String subApp = compressedSegments.get(0);

    if (subApp.equals(SOCIALMONITORING_SUBAPP)
        || subApp.equals(SOCIALMONITORING_SUBAPP_SHORT)) {
      String resource = compressedSegments.get(1);

      // "sm/open" opens the monitoring screen with no extras; REORDER_TO_FRONT brings an existing
      // instance forward instead of stacking a new one.
      if (resource.equals(ACTION_OPEN)) {
        routedIntent = new Intent(UAirship.shared().getApplicationContext(), MonitoringActivity.class);
        routedIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return routedIntent;
      }

      // For "stream/new" the value of the first query parameter becomes the keywords, whatever its
      // key is.
      if (resource.equals(SOCIALMONITORING_STREAM_RESOURCE)) {
        if (compressedSegments.get(2).equals(SOCIALMONITORING_STREAM_ACTION_NEW)) {
          routedIntent = new Intent(UAirship.shared().getApplicationContext(), AddStreamActivity.class);
          if (urlParams != null) routedIntent.putExtra("keywords", urlParams.get(0).getValue());
          return routedIntent;
        }

        // Any other third segment is a stream GUID: "53/sm/stream/abc" gives portal 53 and
        // streamGuid "abc", and the custom action separates this case from the plain open case.
        String streamGuid = compressedSegments.get(2);
        routedIntent = new Intent(UAirship.shared().getApplicationContext(), MonitoringActivity.class);

        routedIntent.putExtra("portalId", portalId);
        routedIntent.putExtra("streamGuid", streamGuid);
        routedIntent.setAction("hubspot.intent.action.view.monitoringstream");
        routedIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return routedIntent;
      }

      // The third segment is the stream ID and the fifth is the item ID; the fourth is skipped, so
      // "sm/si/s1/x/i9" gives streamId "s1" and streamItemId "i9".
      if (compressedSegments.get(1).equals(SOCIALMONITORING_STREAM_ITEM_RESOURCE)
          || compressedSegments.get(1).equals(SOCIALMONITORING_STREAM_ITEM_RESOURCE_SHORT)) {

        routedIntent = new Intent(UAirship.shared().getApplicationContext(), TweetDetailActivity.class);
        routedIntent.putExtra("portalId", portalId);
        routedIntent.putExtra("streamId", compressedSegments.get(2));
        routedIntent.putExtra("streamItemId", compressedSegments.get(4));
        return routedIntent;
      }
    }

    // Unlike the other branches this one does not return at once; its Intent carries no portal ID
    // or flags and is returned by the final check.
    if (subApp.equals(SOCIAL_SUBAPP)) {
      routedIntent = new Intent(UAirship.shared().getApplicationContext(), UserDetailActivity.class);
      routedIntent.putExtra("handle", compressedSegments.get(1));
    }

    if (subApp.equals(CONTACTS_SUBAPP)) {
      String vid = compressedSegments.get(1);
      routedIntent = new Intent(UAirship.shared().getApplicationContext(), ContactDetailActivity.class);
      routedIntent.putExtra("portalId", portalId);
      // The vid is parsed into a Long so the extra is numeric: "contacts/456" gives vid 456.
      routedIntent.putExtra("vid", Long.valueOf(vid));
      routedIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      return routedIntent;
    }

    // A non-null Intent reaches this point only from the social branch; unknown sub-apps and
    // unknown monitoring resources get the dashboard.
    if (routedIntent != null) return routedIntent;
    else return defaultIntent();
  }

  /**
   * CLEAR_TOP removes activities stacked above an existing dashboard, and NEW_TASK allows the
   * start from a non-activity context such as the application context used here.
   */
  private static Intent defaultIntent() {
    Intent intent = new Intent(UAirship.shared().getApplicationContext(), DashboardActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }
}

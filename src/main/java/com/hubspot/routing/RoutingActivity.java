/*
 * Entry screen for route URIs: it turns the launching Intent's data URI into route segments and
 * query pairs, passes them to Router, starts the resulting screen and finishes itself so it does
 * not stay on the back stack.
 */
package com.hubspot.routing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hubspot.tracking.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RoutingActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent i = getIntent();
    Uri activityData = i.getData();
    // The "track" extra defaults to false, so an open event is recorded only when the sender asks
    // for it.
    Boolean track = i.getBooleanExtra("track", false);
    Intent intent;

    if (track) {
      Tracker.track("general_opened_from_route");
    }

    List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    for (String key : activityData.getQueryParameterNames()) {
      // getQueryParameter returns the first value, so only the first value of a repeated key is
      // kept.
      queryParams.add(new BasicNameValuePair(key, activityData.getQueryParameter(key)));
    }

    List<String> pathSegments = new ArrayList<String>();
    pathSegments.add(activityData.getAuthority()); // the authority is the first route segment
    pathSegments.addAll(activityData.getPathSegments());

    intent = Router.createIntentFromRoute(pathSegments, queryParams);

    startActivity(intent);
    // Finishing here means pressing back from the routed screen skips this empty screen.
    finish();
  }
}

/*
 * Grader screens send API requests through apiRequest, which tags each request with the fragment
 * and sends it without authentication.
 */
package com.hubspot.grader;

import com.hubspot.BaseFragment;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotApiRequest;

public abstract class GraderFragment extends BaseFragment<GraderActivity> {
  public void apiRequest(HubSpotApiRequest request) {
    request.setTag(this);
    HubSpotApi.requestWithoutAuth(request);
  }
}

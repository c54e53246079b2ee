/*
 * Sets no content view and only shows AddStreamDialogFragment. When the user confirms, it sends an
 * add-stream request, and on success it refreshes the stream manager and selects the new stream.
 * onCreate injects the dependencies from the application graph before anything uses them, and it
 * sends signed-out users to login. An optional keywords extra prefills the dialog. The activity
 * finishes right after sending the request, so the response callbacks run after it is gone.
 */
package com.hubspot.social.monitoring;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.BaseActivity;
import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.mrhand.social.monitoring.AddStreamRequest;
import com.hubspot.mrhand.social.monitoring.MonitoringClient;
import com.hubspot.mrhand.social.monitoring.Stream;
import com.hubspot.tracking.Tracker;

import java.util.Set;

import javax.inject.Inject;

public class AddStreamActivity extends Activity implements AddStreamDialogFragment.AddStreamListener {

    public static final String DIALOG_FRAG_TAG = "add_stream_dialog";
    /**
     * The intent extra holds comma-separated keywords.
     */
    public static final String STREAM_KEYWORDS_KEY = "keywords";

    @Inject MonitoringClient monitoringClient;
    @Inject MonitoringStreamManager streamManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onPositiveClick uses monitoringClient or streamManager.
        HubSpotApplication.get(this).getApplicationGraph().inject(this);

        // A link may start this screen in a new process, so it makes the API client as every
        // BaseActivity does, and a signed-out user goes to login, carrying this intent.
        if (!HubSpotApi.createInstanceInContext(getApplicationContext()).isAuthed()) {
            startActivity(BaseActivity.loginIntent(this));
            finish();
            return;
        }

        AddStreamDialogFragment f;
        if (getIntent().hasExtra(STREAM_KEYWORDS_KEY)) {
            // split(",") keeps surrounding spaces and drops trailing empty entries. For example,
            // "a, b," gives ["a", " b"].
            String[] keywords = getIntent().getStringExtra(STREAM_KEYWORDS_KEY).split(",");
            f = AddStreamDialogFragment.newInstance(AddStreamDialogFragment.KeywordSelectionType.ALL, keywords);
        } else {
            f = AddStreamDialogFragment.newInstance();
        }

        // Only add the dialog if its not already there
        if (getFragmentManager().findFragmentByTag(DIALOG_FRAG_TAG) == null) {
            f.show(getFragmentManager(), DIALOG_FRAG_TAG);
        }
    }

    @Override
    public void onPositiveClick(AddStreamDialogFragment dialogFragment) {
        // The toast appears before the request is queued, so it shows even if the request later
        // fails.
        Toast.makeText(this, getString(R.string.monitoring_add_stream_adding), Toast.LENGTH_SHORT).show();
        AddStreamRequest.RequestBody streamParams = dialogFragment.getStreamRequestBody();
        AddStreamRequest req = monitoringClient.addStream(streamParams, new Response.Listener<Stream>() {
            @Override
            public void onResponse(final Stream stream) {
                Tracker.track("social_monitoring_stream_added");

                // Streams are refreshed first so the manager knows the new GUID by the time
                // selectStream runs.
                streamManager.updateStreams(new Response.Listener<Set<Stream>>() {
                    @Override
                    public void onResponse(Set<Stream> streamSet) {
                        streamManager.selectStream(stream.getStreamGuid());
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the application context because the activity has already finished when this
                // callback runs.
                Toast.makeText(getApplicationContext(), "Could not add stream", Toast.LENGTH_LONG).show();
            }
        });

        // The request is queued asynchronously, and calling finish on the next step does not
        // cancel it.
        HubSpotApi.request(req);

        finish();
    }

    @Override
    public void onNegativeClick(AddStreamDialogFragment dialogFragment) {
        // Cancel just closes the screen without sending anything.
        finish();
    }
}

/*
 * Shows one timeline event: a native header with title, subtitle and an icon chosen by event type,
 * above a WebView that loads a hosted timeline page and renders the event in it. The event JSON
 * and type come from the arguments set by getInstance and are read in onCreate, before the view
 * and web setup that use them. When the page signals it is ready, either by navigating to a URL
 * containing "#ready" or by calling pageIsReady through the androidStatus JavaScript bridge, the
 * fragment calls the page's doRender with the event wrapped in a small JSON object.
 */
package com.hubspot.contacts;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotEnvironment;
import com.hubspot.android.logging.Log;
import com.hubspot.annotations.DontTrack;
import com.hubspot.utils.DisplayUtils;

@DontTrack(value="Under construction")
public class TimelineWebViewFragment extends BaseFragment<TimelineWebViewActivity> {

    @InjectView(R.id.contacts_formsub_name)
    TextView header;

    @InjectView(R.id.contacts_formsub_subheader)
    TextView subHeader;

    @InjectView(R.id.contacts_formsub_icon)
    TextView icon;

     @InjectView(R.id.contacts_formsub_icon_drawable)
    ImageView drawableIcon;

    @InjectView(R.id.timeline_webview)
    WebView webView;

    String jsonEventData;
    String etype;

    /**
     * The argument keys match the TimelineWebViewActivity constants; title and subtitle are read
     * back from the arguments in onCreateView instead of being kept in fields.
     */
    public static TimelineWebViewFragment getInstance(String json, String etype, String title, String subtitle) {
        TimelineWebViewFragment result = new TimelineWebViewFragment();
        Bundle args = new Bundle();
        args.putString("event", json);
        args.putString("title", title);
        args.putString("subtitle", subtitle);
        args.putString("etype", etype);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsonEventData = getArguments().getString("event");
        etype = getArguments().getString("etype");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = getBaseActivity().getLayoutInflater().inflate(R.layout.timeline_webview, null);
        // Must come before any view field is used below, since the fields are null until
        // injection.
        ButterKnife.inject(this, result);
        DisplayUtils.pictosifyTextView(icon);

        // The text icon is hidden and the event-type drawable is shown in its place;
        // TimelineAdapter picks both the drawable and its background for etype.
        icon.setVisibility(View.GONE);
        drawableIcon.setVisibility(View.VISIBLE);
        drawableIcon.setImageDrawable(TimelineAdapter.drawableIconForEvent(etype));
        drawableIcon.setBackgroundDrawable(TimelineAdapter.backgroundForEvent(etype));
        header.setText(getArguments().getString("title"));
        subHeader.setText(getArguments().getString("subtitle"));

        return result;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {}

            @Override
            public void onPageFinished(WebView view, String url) {}

            @Override
            public void onLoadResource(WebView view, String url) {}

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.log(url);
                // Returning true for the ready URL keeps the WebView from navigating to it; any
                // other URL loads normally.
                boolean done = url.contains("#ready");
                if(url.contains("#ready")) {
                    // page signalled readiness; hand it the event to render
                    String jsonEvent = String.format("{\"etype\":\"%s\", \"eventData\": %s}", etype, jsonEventData);
                    webView.loadUrl(String.format("javascript:doRender(%s)", jsonEvent));
                    Log.log(String.format("javascript:doRender(%s)", jsonEvent));
                }
                return done;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
        });

        TimelineWebViewJsCallbacks callbacks = new TimelineWebViewJsCallbacks();

        // The host name embeds the current environment's string, so each environment loads its own
        // copy of the page.
        String envString = HubSpotEnvironment.getEnvUrlString(HubSpotApi.getInstance().getCurrentEnvironment());
        webView.loadUrl(String.format("http://app.hubspot%s.com/mobileHelpers/contactsTimeline/", envString));

        webView.addJavascriptInterface(callbacks, "androidStatus");
    }

    class TimelineWebViewJsCallbacks {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void pageIsReady() {
            // Bridge calls arrive off the UI thread, so the render is posted to the WebView, whose
            // methods must run on the UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String jsonEvent = String.format("{\"etype\":\"%s\", \"eventData\": %s}", etype, jsonEventData);
                    webView.loadUrl(String.format("javascript:doRender(%s)", jsonEvent));
                }
            });
        }
    }
}

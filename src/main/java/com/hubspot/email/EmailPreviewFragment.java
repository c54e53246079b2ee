/*
 * Shows an email preview screen: a list whose header holds the email's status text, formatted
 * publish date and a web view of the rendered email, followed by rows from EmailDetailListAdapter.
 * onCreate unwraps the email from the "email" argument. onCreateView builds the header and loads
 * the preview page, and onActivityCreated fills the list. The web view stops taking touches once
 * loaded, and a tap on the overlay view opens the same preview address with an ACTION_VIEW intent.
 */
package com.hubspot.email;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.TrackWith;
import com.hubspot.mrhand.email.EmailWrapper;
import com.hubspot.utils.CalendarUtils;
import com.hubspot.utils.DisplayUtils;

import java.util.Locale;

import org.parceler.Parcels;

@TrackWith("preview_viewed")
public class EmailPreviewFragment extends BaseFragment<EmailPreviewActivity> {

    @InjectView(R.id.email_preview_webview) WebView previewWebView;
    @InjectView(R.id.email_preview_webview_overlay) View previewWebViewOverlay;
    @InjectView(R.id.email_preview_email_status) TextView emailStatus;
    @InjectView(R.id.email_preview_scheduled_time) TextView publishDate;
    @InjectView(R.id.email_preview_email_icon) TextView previewIcon;

    EmailWrapper email;
    View outerView;
    ListView emailListView;
    View emailPreviewHeader;
    ProgressBar spinner;

    /**
     * Passes the caller's extras straight through as arguments; onCreate expects them to carry a
     * parcelled EmailWrapper under "email".
     */
    public static EmailPreviewFragment getInstance(Bundle extras) {
        EmailPreviewFragment fragment = new EmailPreviewFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        email = (EmailWrapper) Parcels.unwrap(getArguments().getParcelable("email"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        outerView = inflater.inflate(R.layout.email_detail_listviewlayout, null);
        emailListView = (ListView) outerView.findViewById(R.id.email_detail_base_listview);
        spinner = (ProgressBar) outerView.findViewById(R.id.email_detail_loading);
        spinner.setVisibility(View.GONE);

        emailPreviewHeader = inflater.inflate(R.layout.email_preview_header, null);
        // Binds the @InjectView fields against the header view, not outerView, because those views
        // live in the email_preview_header layout. The lines below use them and would hit null
        // fields if this ran later.
        ButterKnife.inject(this, emailPreviewHeader);

        DisplayUtils.pictosifyTextView(previewIcon);

        publishDate.setText(CalendarUtils.format(email.getPublishDateMillis(), CalendarUtils.DateStyle.WEEKDAY_MON_DAY_YEAR_TIME, Locale.getDefault()));
        // Maps the raw state string to its condensed state and picks the matching explanation
        // text; a condensed state not listed here leaves the status text unchanged.
        switch (EmailState.stateFromString(email.getState()).getCondensedState()) {
            case DRAFT:
                emailStatus.setText(R.string.email_state_draft_explanation);
                break;
            case SENT:
                emailStatus.setText(R.string.email_state_sent_explanation);
                break;
            case ERROR:
                emailStatus.setText(R.string.email_state_error_explanation);
                break;
            case SCHEDULED:
                emailStatus.setText(R.string.email_state_scheduled_explanation);
                break;
            case PROCESSING:
                emailStatus.setText(R.string.email_state_processing_explanation);
                break;
        }

        // JavaScript is enabled for the rendered email, and wide viewport with overview mode
        // scales the page to fit the view's width.
        previewWebView.getSettings().setJavaScriptEnabled(true);
        previewWebView.getSettings().setUseWideViewPort(true);
        previewWebView.getSettings().setLoadWithOverviewMode(true);
        // Disable scroll bars for webview
        previewWebView.setVerticalScrollBarEnabled(false);
        previewWebView.setHorizontalScrollBarEnabled(false);

        // Touches reach the page only until it finishes loading; after that every touch is
        // consumed, so the embedded preview cannot be scrolled or its links followed.
        previewWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webview, String url) {
                // Swallow all touches once the page has loaded
                webview.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        return (true);
                    }
                });
            }
        });

        // The preview address is built from the email id, the current portal's id and the email's
        // preview key. The same string is loaded here and opened by the overlay tap.
        final String url = String.format("https://preview.sites.example/_hcms/preview/content/%s?portalId=%s&_preview=true&preview_key=%s",
                email.getEmailId(), HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId(), email.getPreviewKey());

        previewWebView.loadUrl(url);

        // ACTION_VIEW on the https address hands the preview to whatever app handles web links,
        // outside this web view.
        previewWebViewOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            }
        });

        // The header is added here, before setAdapter runs in onActivityCreated; older ListView
        // versions reject addHeaderView after an adapter is set.
        emailListView.addHeaderView(emailPreviewHeader);

        return outerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rows come from the email's detail info array. This runs after onCreateView, so
        // emailListView is already set.
        emailListView.setAdapter(new EmailDetailListAdapter(getActivity(), email.getDetailInfoArray()));
    }
}

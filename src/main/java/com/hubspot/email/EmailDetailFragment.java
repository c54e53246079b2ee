/*
 * Shows one email's details and engagement metrics in a list whose header holds count tiles and a
 * bar graph, with the email's detail rows below. The email comes either as a parcel in the
 * arguments or, when a campaign id is given, from two chained API calls (campaign to email id,
 * then email by id). setupWithEmail then takes metrics from the arguments or the injected
 * EmailMetricsMap, or it posts a request on the event bus. The reply reaches onEvent only while
 * the fragment is registered, between onStart and onStop. updateViewWithMetrics fills the tiles
 * and links them to recipient-list screens. The graph draws only when metrics are present and a
 * global layout pass has set graphReadyForDrawing, whichever comes second.
 */
package com.hubspot.email;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.logging.Log;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.email.EmailMetricsReceivedEvent;
import com.hubspot.events.email.EmailMetricsRequestEvent;
import com.hubspot.graphing.Bar;
import com.hubspot.graphing.BarGraph;
import com.hubspot.mrhand.contacts.EmailsForCampaignResult;
import com.hubspot.mrhand.email.ContentEmailClient;
import com.hubspot.mrhand.email.EmailMetrics;
import com.hubspot.mrhand.email.EmailMetricsContainer;
import com.hubspot.mrhand.email.EmailRecipientsSelectionType;
import com.hubspot.mrhand.email.EmailWrapper;
import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.inject.Inject;

import org.parceler.Parcels;

@TrackWith("details_page_viewed")
public class EmailDetailFragment extends BaseFragment<EmailDetailActivity> {
    /**
     * Set by the Dagger adapter; setupWithEmail checks it for metrics that are already fetched
     * before it falls back to a request event.
     */
    @Inject
    EmailMetricsMap emailMetricsMapping;

    /**
     * Null until onActivityCreated unparcels it or the API chain delivers it; click handlers and
     * onEvent dereference it directly.
     */
    EmailWrapper email;
    /**
     * Stays null until metrics come from the arguments, the map or an event; the layout listener
     * draws the graph only once this is set.
     */
    EmailMetrics metrics;

    public final static String ARGS_METRICS_KEY = "metrics";
    /**
     * Selects which A/B slice of the metrics is shown; a "variant" argument can override it, and
     * checkForEmptyVariantAndSetContainer resets it to OVERALL when that slice is missing.
     */
    ABVariant variant = ABVariant.OVERALL;

    View headerView;
    ProgressBar loader;
    @InjectView(R.id.email_detail_sent_layout) RelativeLayout sentLayout;
    @InjectView(R.id.email_detail_opened_layout) RelativeLayout openedLayout;
    @InjectView(R.id.email_detail_churned_bounced_layout) RelativeLayout churnedBouncedLayout;
    @InjectView(R.id.email_detail_sent) TextView metricsSentCount;
    @InjectView(R.id.email_detail_delivered) TextView metricsDeliveredCount;
    @InjectView(R.id.email_detail_opened) TextView metricsOpenedCount;
    @InjectView(R.id.email_detail_clicked) TextView metricsClickedCount;
    @InjectView(R.id.email_detail_churned) TextView metricsChurnPercentage;
    @InjectView(R.id.email_detail_bounced) TextView metricsBouncedCount;
    @InjectView(R.id.email_detail_selected) TextView emailDetailSelected;

    @InjectView(R.id.email_detail_engagement_graph) ImageView engagementGraph;
    /**
     * Set by the global layout listener once the header is laid out, so the ImageView has a size
     * before it sizes the bitmap; onCreateView clears it because a new view starts unmeasured.
     */
    boolean graphReadyForDrawing = false;
    /**
     * Requests one equalization of the three tile heights on the first layout pass after a view is
     * created.
     */
    boolean resizeRequested;

    ListView emailListView;

    /**
     * The bundle must carry either an "email" parcel or a "campaign" long, as onActivityCreated
     * reads them; "variant" and "metrics" are optional.
     */
    public static EmailDetailFragment getInstance(Bundle extras) {
        EmailDetailFragment edf = new EmailDetailFragment();
        edf.setArguments(extras);
        return edf;
    }

    /**
     * Needs email and the views from onCreateView in place. Metrics are loaded only for SENT or
     * AUTOMATED emails; for other states nothing is fetched, and the count tiles keep their layout
     * text.
     */
    public void setupWithEmail() {
        // Read before updateViewWithMetrics runs, because that method picks the metrics slice by
        // variant.
        if(getArguments().containsKey("variant")) {
            variant = (ABVariant)getArguments().getSerializable("variant");
        }

        // An email in a state the app does not know has no metrics, as in the list.
        EmailState state = EmailState.stateFromString(email.getState());
        EmailState.CondensedState condensedState = state == null ? null : state.getCondensedState();
        if (condensedState == EmailState.CondensedState.SENT || condensedState == EmailState.CondensedState.AUTOMATED) {
            // Metrics in the arguments take priority over the map. A present key holding a null
            // parcel leaves metrics null, and because the other branches are skipped, no request
            // is posted.
            if(getArguments().containsKey(ARGS_METRICS_KEY)) {
                metrics = Parcels.unwrap(getArguments().getParcelable(ARGS_METRICS_KEY));
                if(metrics != null) {
                    updateViewWithMetrics();
                }
            } else if (emailMetricsMapping.containsMetricsForEmail(email.getCampaignIds(), email.getEmailId())) {
                // Metrics that arrived after the row was tapped: the map would repost them before
                // onStart registers this fragment, so they are taken from the map here.
                metrics = emailMetricsMapping.getMetricsForEmail(email.getCampaignIds(), email.getEmailId());
                updateViewWithMetrics();
            } else {
                // Fetch the metrics
                HubSpotApi.getInstance().eventBus.post(new EmailMetricsRequestEvent(email.getCampaignIds(), email.getEmailId()));
            }
        }

        if(email.getSelected() != null && metrics == null) {
            // getSelected is a string and must parse as an integer, or Integer.valueOf throws.
            // When metrics arrive, the included counter overwrites this; metrics already shown
            // (a variant's) keep their own.
            emailDetailSelected.setText(DisplayUtils.formattedNumber(Integer.valueOf(email.getSelected())));
        }

        // The detail rows go below the header added in onCreateView. The loader is hidden only
        // here, so on the campaign path it shows until the email arrives.
        EmailDetailListAdapter edla = new EmailDetailListAdapter(getActivity(), email.getDetailInfoArray());
        emailListView.setAdapter(edla);
        loader.setVisibility(View.GONE);
    }

    /**
     * Inflates the list layout and the header separately; the header gets its fields from
     * ButterKnife and is added to the list before setupWithEmail sets the adapter.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.email_detail_listviewlayout, null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emailListView = (ListView)layout.findViewById(R.id.email_detail_base_listview);
        headerView = inflater.inflate(R.layout.email_detail_header, null);
        loader = (ProgressBar)layout.findViewById(R.id.email_detail_loading);

        // Binds the header's tiles and graph into the @InjectView fields; a missing id throws
        // IllegalStateException here.
        ButterKnife.inject(this, headerView);
        emailListView.addHeaderView(headerView);
        // A new header must have its tiles equalized and be laid out again before the graph can
        // draw.
        resizeRequested = true;
        graphReadyForDrawing = false;
        return layout;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ContentEmailClient cec = new ContentEmailClient();
        // Campaign path: the email is not in the arguments, so it is fetched asynchronously and
        // setupWithEmail runs inside the second response; no error listeners are given.
        if(getArguments().containsKey("campaign")) {
            final long campaignId = getArguments().getLong("campaign");
            apiRequest(cec.getCampaignResult(campaignId, new Response.Listener<EmailsForCampaignResult>() {
                @Override
                public void onResponse(EmailsForCampaignResult response) {
                    Log.log(String.format("Looked up email ID (%d) by campaign ID (%d)", response.emailId, campaignId));
                    Log.log("Let's get the email itself.");
                    apiRequest(cec.getEmailById(response.emailId, new Response.Listener<EmailWrapper>() {
                        @Override
                        public void onResponse(EmailWrapper email) {
                            // Gives the email at least the campaign id it was looked up by, for
                            // metric lookups and recipient lists; for example, campaign 42 gives
                            // the list ["42"].
                            if(email.getCampaignIds() == null) {
                                email.setCampaignIds(Arrays.<String>asList(new String[]{String.valueOf(campaignId)}));
                            }
                            EmailDetailFragment.this.email = email;
                            setupWithEmail();
                        }
                    }, null));
                }
            }, null));
        } else {
            // Parcel path: setupWithEmail runs at once, before the layout listener is added.
            email = Parcels.unwrap(getArguments().getParcelable("email"));
            setupWithEmail();
        }
        // The listener is not removed here, so it runs on each global layout. Only the first run
        // with resizeRequested set equalizes the heights, but every run redraws the graph once
        // metrics exist.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                if(resizeRequested) {
                    // Example: tile heights of 120, 150 and 90 pixels give all three a minimum
                    // height of 150, so the row lines up.
                    int maxHeight = Math.max(sentLayout.getMeasuredHeight(), openedLayout.getMeasuredHeight());
                    maxHeight = Math.max(maxHeight, churnedBouncedLayout.getMeasuredHeight());
                    sentLayout.setMinimumHeight(maxHeight);
                    openedLayout.setMinimumHeight(maxHeight);
                    churnedBouncedLayout.setMinimumHeight(maxHeight);
                    resizeRequested = false;
                }
                // Set before drawing, so metrics that arrive later are drawn straight from
                // updateViewWithMetrics.
                graphReadyForDrawing = true;
                if(metrics != null) {
                    drawEngagementGraph();
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Bus registration lasts only until onStop, so an EmailMetricsReceivedEvent posted while
        // the fragment is stopped does not reach onEvent.
        super.onStart();
        // Register for our event bus
        HubSpotApi.getInstance().eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop listening for events
        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    @Override
    public int getOptionsMenuResourceId() {
        return R.menu.email_detail;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the three items handled here and passes any other item to BaseFragment.
        boolean retval = true;
        switch (item.getItemId()) {
            case R.id.action_email_preview:
                startEmailPreviewActivity();
                break;
            case R.id.email_recipients:
                ArrayList<String> campaignIds = new ArrayList<String>();
                // The overall view lists recipients across all of the email's campaigns; a variant
                // lists only that variant's campaign id from the metrics.
                if(variant.equals(ABVariant.OVERALL)) {
                    campaignIds.addAll(this.email.getCampaignIds());
                } else {
                    campaignIds.add(String.valueOf(this.metrics.getMessage().get(variant).getCampaignId()));
                }
                startEmailRecipientsActivity(campaignIds, EmailRecipientsSelectionType.ALL);
                break;
            case R.id.action_email_bounce_churn:
                startEmailBounceChurnActivity();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }

    /**
     * Each listener is bound to one recipient type. It reads variant and metrics at click time,
     * not at creation, so a later fallback to OVERALL is honoured.
     */
    private View.OnClickListener onClickListenerForSelectionType(final EmailRecipientsSelectionType selType) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                EmailState es = EmailState.stateFromString(email.getState());
                EmailState.ApiState state = es.getApiState();
                // Only the overall view of an email in one of these A/B states is blocked; for
                // non-A/B states, OVERALL opens recipients across all campaign ids.
                if(state.equals(EmailState.ApiState.DRAFT_AB) ||
                        state.equals(EmailState.ApiState.DRAFT_AB_VARIANT) ||
                        state.equals(EmailState.ApiState.PUBLISHED_AB) ||
                        state.equals(EmailState.ApiState.PUBLISHED_AB_VARIANT) ||
                        state.equals(EmailState.ApiState.SCHEDULED_AB)) {
                    if (variant.equals(ABVariant.OVERALL)) {
                        // No recipient list for the overall view of an A/B email.
                        return;
                    }
                }
                ArrayList<String> campaignIds = new ArrayList<String>();
                if(variant.equals(ABVariant.OVERALL)) {
                    campaignIds.addAll(email.getCampaignIds());
                } else {
                    campaignIds.add(String.valueOf(metrics.getMessage().get(variant).getCampaignId()));
                }
                startEmailRecipientsActivity(campaignIds, selType);
            }
        };
    }

    /**
     * Sizes the bitmap from the ImageView, so it must run after layout; Bitmap.createBitmap throws
     * IllegalArgumentException on a zero width or height, which is why callers check
     * graphReadyForDrawing.
     */
    private void drawEngagementGraph() {
        Bitmap bitmap = Bitmap.createBitmap(engagementGraph.getWidth(), engagementGraph.getHeight(), Bitmap.Config.ARGB_8888);
        BarGraph bg = new BarGraph(bitmap, constructEngagementGraphBars());
        bg.setSizeBarText(DisplayUtils.toPx(9));
        engagementGraph.setImageBitmap(bg.generateBitmap());
    }

    /**
     * Requires non-null metrics and may change variant through the fallback. Running it again
     * replaces the click listeners rather than stacking them, since a View holds one
     * OnClickListener.
     */
    private void updateViewWithMetrics() {
        EmailMetricsContainer emc = checkForEmptyVariantAndSetContainer(variant);

        // The included count replaces the selected number that setupWithEmail may have shown from
        // the email itself.
        emailDetailSelected.setText(DisplayUtils.formattedNumber(emc.getCounters().getIncluded()));
        metricsSentCount.setText(DisplayUtils.formattedNumber(emc.getCounters().getSent()));
        metricsDeliveredCount.setText(DisplayUtils.formattedNumber(emc.getCounters().getDelivered()));
        metricsOpenedCount.setText(DisplayUtils.formattedNumber(emc.getCounters().getOpened()));
        metricsClickedCount.setText(DisplayUtils.formattedNumber(emc.getCounters().getClicked()));
        metricsChurnPercentage.setText(DisplayUtils.formattedDecimal(emc.getPercentages().getPercentageChurn(), 1) + "%");
        metricsBouncedCount.setText(DisplayUtils.formattedNumber(emc.getCounters().getBounced()));

        // Attach click listeners that open the matching recipient lists
        int[] layoutsToListen = new int[]{R.id.email_detail_selected_layout,
                R.id.email_detail_sent_layout,
                R.id.email_detail_delivered_layout,
                R.id.email_detail_opened_layout,
                R.id.email_detail_clicked_layout,
                R.id.email_detail_churned,
                R.id.email_detail_churned_text,
                R.id.email_detail_bounced,
                R.id.email_detail_bounced_text};

        // Parallel to layoutsToListen by index; both arrays must keep the same length and order.
        // The churn value and its label both map to UNSUBSCRIBED, and the bounce value and its
        // label both map to HARD_BOUNCE, the list the bounced count counts.
        EmailRecipientsSelectionType[] selTypes = new EmailRecipientsSelectionType[]{
                EmailRecipientsSelectionType.ALL,
                EmailRecipientsSelectionType.SENT,
                EmailRecipientsSelectionType.DELIVERED,
                EmailRecipientsSelectionType.OPENED,
                EmailRecipientsSelectionType.CLICKED,
                EmailRecipientsSelectionType.UNSUBSCRIBED,
                EmailRecipientsSelectionType.UNSUBSCRIBED,
                EmailRecipientsSelectionType.HARD_BOUNCE,
                EmailRecipientsSelectionType.HARD_BOUNCE,
        };

        // Index i pairs layoutsToListen[i] with selTypes[i]; an id missing from the header makes
        // findViewById return null, and setOnClickListener then throws.
        for(int i = 0; i < layoutsToListen.length; i++) {
            headerView.findViewById(layoutsToListen[i]).setOnClickListener(onClickListenerForSelectionType(selTypes[i]));
        }

        // If the header is not laid out yet, the layout listener draws the graph later instead.
        if(graphReadyForDrawing) {
            drawEngagementGraph();
        }
    }

    /**
     * Returns the container for the requested variant. When that entry is missing, it shows a
     * toast, switches the field to OVERALL and returns the overall container.
     */
    private EmailMetricsContainer checkForEmptyVariantAndSetContainer(ABVariant variant) {
        EmailMetricsContainer emc = metrics.getMessage().get(variant);
        if(emc == null) {
            // Switch back to the overall
            String variantName = "";
            // Only VARIANT_A and VARIANT_B get a name; any other variant leaves the toast with an
            // empty name.
            switch(variant) {
                case VARIANT_A:
                    variantName = getString(R.string.email_ab_variant_name_a);
                    break;
                case VARIANT_B:
                    variantName = getString(R.string.email_ab_variant_name_b);
                    break;
            }
            toast(String.format(getString(R.string.email_detail_variant_switch_toast), variantName, getString(R.string.email_ab_variant_name_all)));
            // Keeping the fallback in the field makes later graph draws and recipient clicks use
            // the overall slice as well.
            this.variant = ABVariant.OVERALL;
            emc = metrics.getMessage().get(ABVariant.OVERALL);
        }
        return emc;
    }

    private void startEmailPreviewActivity() {
        Bundle extras = new Bundle();
        extras.putParcelable("email", Parcels.wrap(email));
        Intent startPreviewActivity = new Intent(getActivity(), EmailPreviewActivity.class);
        startPreviewActivity.putExtras(extras);
        startActivity(startPreviewActivity);
    }

    /**
     * Does nothing until both the email and its metrics are loaded, since the next screen receives
     * both parcels.
     */
    private void startEmailBounceChurnActivity() {
        if(email != null && metrics != null) {
            Bundle extras = new Bundle();
            extras.putParcelable("email", Parcels.wrap(email));
            extras.putParcelable("metrics", Parcels.wrap(metrics));
            Intent startBounceChurnActivity = new Intent(getActivity(), EmailBounceChurnActivity.class);
            startBounceChurnActivity.putExtras(extras);
            startActivity(startBounceChurnActivity);
        }
    }

    /**
     * The recipients screen receives the campaign ids as a string list and the selection type as a
     * Serializable under "type".
     */
    private void startEmailRecipientsActivity(ArrayList<String> emailCampaignIds, EmailRecipientsSelectionType type) {
        Bundle extras = new Bundle();
        extras.putStringArrayList("emailCampaignIds", emailCampaignIds);
        extras.putSerializable("type", type);

        Intent startRecipientsActivity = new Intent(getActivity(), EmailRecipientsActivity.class);
        startRecipientsActivity.putExtras(extras);
        startActivity(startRecipientsActivity);
    }

    /**
     * Builds four bars in a fixed order: sent, delivered, opened, clicked. It reads the container
     * for the current variant, which updateViewWithMetrics has already moved to OVERALL if that
     * variant's slice was missing.
     */
    private ArrayList<Bar> constructEngagementGraphBars() {
        ArrayList<Bar> bars = new ArrayList<Bar>();
        EmailMetricsContainer emc = metrics.getMessage().get(ABVariant.OVERALL);
        switch(variant) {
            case OVERALL:
                emc = metrics.getMessage().get(ABVariant.OVERALL);
                break;
            case VARIANT_A:
                emc = metrics.getMessage().get(ABVariant.VARIANT_A);
                break;
            case VARIANT_B:
                emc = metrics.getMessage().get(ABVariant.VARIANT_B);
                break;
        }
        Bar sentBar = new Bar(emc.getCounters().getSent(), getResources().getColor(R.color.email_graph_sent), getResources().getString(R.string.email_detail_sent), DisplayUtils.humanReadableNumber(emc.getCounters().getSent()));
        bars.add(sentBar);
        // The delivered, opened and clicked labels add a one-decimal percentage; for example, 95.0
        // adds "(95.0%)". The clicked percentage comes from getPercentageClickedDelivered.
        Bar deliveredBar = new Bar(emc.getCounters().getDelivered(), getResources().getColor(R.color.email_graph_delivered), getResources().getString(R.string.email_detail_delivered), String.format("%s (%s%%)", DisplayUtils.humanReadableNumber(emc.getCounters().getDelivered()), DisplayUtils.formattedDecimal(emc.getPercentages().getPercentageDelivered(), 1)));
        bars.add(deliveredBar);
        Bar openedBar = new Bar(emc.getCounters().getOpened(), getResources().getColor(R.color.email_graph_opened), getResources().getString(R.string.email_detail_opened), String.format("%s (%s%%)", DisplayUtils.humanReadableNumber(emc.getCounters().getOpened()), DisplayUtils.formattedDecimal(emc.getPercentages().getPercentageOpened(), 1)));
        bars.add(openedBar);
        Bar clickedBar = new Bar(emc.getCounters().getClicked(), getResources().getColor(R.color.email_graph_clicked), getResources().getString(R.string.email_detail_clicked), String.format("%s (%s%%)", DisplayUtils.humanReadableNumber(emc.getCounters().getClicked()), DisplayUtils.formattedDecimal(emc.getPercentages().getPercentageClickedDelivered(), 1)));
        bars.add(clickedBar);
        return bars;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.email_overflowitems, menu);
    }

    /**
     * Sorts both id lists in place so the same campaigns in any order compare equal; this reorders
     * the email's own list. Events for other emails are ignored.
     */
    public void onEvent(EmailMetricsReceivedEvent emre) {
        Collections.sort(emre.campaignIds);
        Collections.sort(email.getCampaignIds());
        if(emre.campaignIds.equals(email.getCampaignIds()) && emre.emailId.equals(email.getEmailId())) {
            metrics = emre.metrics;
            updateViewWithMetrics();
        }
    }
}

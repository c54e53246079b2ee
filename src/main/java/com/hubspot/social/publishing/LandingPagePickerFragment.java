/*
 * Shows a searchable list of landing pages with a fixed prompt header and returns the tapped page
 * to the calling activity. onCreateView builds the header, and onActivityCreated adds it to the
 * list. getItems and getItemsForQuery each fetch the full page list through PublishingClient. The
 * query path filters it by title on the device before handing it to the base list. getViewForItem
 * reuses row views through a view holder, colors each row by whether the page is a draft,
 * scheduled or published, and sets a click listener that returns the page's title, URL and
 * timestamp as the activity result.
 */
package com.hubspot.social.publishing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.hubspot.BaseListFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.DontTrack;
import com.hubspot.email.EmailState;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.mrhand.social.PublishingClient;
import com.hubspot.mrhand.social.publishing.LandingPage;
import com.hubspot.utils.CalendarUtils;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.view.DotIndicatorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@DontTrack("We track blog posts when they are attached, not when they are shown in fragment.")
public class LandingPagePickerFragment extends BaseListFragment<LandingPagePickerActivity, LandingPage> {

    /**
     * A single client instance serves every fetch this fragment makes.
     */
    PublishingClient landingPageClient = new PublishingClient();
    /**
     * Holds only the result of the latest fetch and is replaced on every response.
     */
    PagedListWrapper<LandingPage> landingPageList;
    /**
     * The header is created in onCreateView but can only be attached once the list exists in
     * onActivityCreated, so it is kept in this field between the two calls.
     */
    View header;

    public LandingPagePickerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated without a parent because addHeaderView attaches it to the list
        // later.
        header = inflater.inflate(R.layout.compose_attachment_summary_header, null, false);
        TextView icon = (TextView)header.findViewById(R.id.compose_attachment_item_icon);
        TextView title = (TextView)header.findViewById(R.id.compose_attachment_header_title);
        TextView subtitle = (TextView)header.findViewById(R.id.compose_attachment_header_lastupdated);
        title.setText(getResources().getString(R.string.publishing_compose_landing_page_prompt));
        subtitle.setText(getResources().getString(R.string.publishing_compose_landing_page_subtitle));
        // Allows the longer subtitle prompt to wrap instead of being cut to one line.
        subtitle.setSingleLine(false);
        icon.setText("F");
        DisplayUtils.pictosifyTextView(icon);

        // The header is prepared first, and the base class then builds the list view itself.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These lookups and addHeaderView run after super.onActivityCreated, on the views the base
        // fragment has set up.
        getLinearLayout(R.id.base_searchcontainer).setBackgroundColor(getResources().getColor(R.color.light_gray));
        getRelativeLayout(R.id.publishing_container).setBackgroundColor(getResources().getColor(R.color.light_gray));
        itemsList.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
        itemsList.addHeaderView(header);
    }

    @Override
    public void getItems(Serializable limit, Serializable offset) {
        HubSpotApi.request(
                landingPageClient.getLandingPages(
                        new Response.Listener<List<LandingPage>>() {
                            @Override
                            public void onResponse(List<LandingPage> response) {
                                // The whole response is wrapped as one page of results before it
                                // is added to the list.
                                landingPageList = new PagedListWrapper<LandingPage>(response, null, false);
                                addListItems(landingPageList);
                            }
                        },
                        getBaseActivity().defaultErrorListener()
                )
        );
    }

    @Override
    public void getItemsForQuery(final String query, Serializable limit, Serializable offset) {

        HubSpotApi.request(
                landingPageClient.getLandingPages(
                        new Response.Listener<List<LandingPage>>() {
                            @Override
                            public void onResponse(List<LandingPage> response) {
                                // The query is final so that this listener can use it after the
                                // request returns.
                                response = filterList(response, query);
                                landingPageList = new PagedListWrapper<LandingPage>(response, null, false);
                                addListItemsForQuery(landingPageList, query);
                            }
                        },
                        getBaseActivity().defaultErrorListener()
                )
        );
    }

    /*
    Keep only the landing pages whose title contains the query, ignoring case
     */
    private List<LandingPage> filterList(List<LandingPage> lists, String query) {
        // Matching ignores case on both sides. For example, query "sale" keeps "Spring Sale" and
        // drops "Pricing". An empty query keeps every page, because every string contains "".
        List<LandingPage> filteredList = new ArrayList<LandingPage>();
        for (LandingPage preview: lists) {
            if (preview.getTitle().toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(preview);
            }
        }
        return filteredList;
    }

    @Override
    public View getViewForItem(final LandingPage landingPage, View convertView, ViewGroup parent) {

        final LandingPageViewHolder lpvh;

        // Only a new row is inflated and given a holder. A recycled row gets its holder back from
        // its tag, so the tag must always hold a LandingPageViewHolder.
        if(convertView == null){
            convertView = View.inflate(parent.getContext(), R.layout.compose_attachment_summary_row, null);
            lpvh = new LandingPageViewHolder(convertView);
            convertView.setTag(lpvh);
        }else{
            lpvh = (LandingPageViewHolder) convertView.getTag();
        }
        // A null item returns the row without touching its text, indicator or listener.
        if(landingPage != null) {
            lpvh.title.setText(landingPage.getTitle());
            // A page counts as scheduled only if its publish time is strictly later than now. For
            // example, a timestamp one hour from now shows the scheduled label, and one from
            // yesterday shows the published label.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            String publishedDate = CalendarUtils.format(landingPage.getPublishTimestamp(), CalendarUtils.DateStyle.MON_DAY_YEAR_TIME, Locale.getDefault());
            boolean scheduled = landingPage.getPublishTimestamp() > currentTime;
            // A timestamp of zero or less means the page has no publish time. It gets the draft
            // color and empty date text, and publishedDate goes unused.
            if (landingPage.getPublishTimestamp() > 0) {
                if (scheduled) {
                    EmailState pageState = EmailState.stateFromString("SCHEDULED");
                    lpvh.indicator.setColor(pageState.getColor());
                    lpvh.updatedTime.setText(getString(R.string.publishing_compose_attachment_scheduled) + " " + publishedDate);
                } else {
                    EmailState pageState = EmailState.stateFromString("PUBLISHED");
                    lpvh.indicator.setColor(pageState.getColor());
                    lpvh.updatedTime.setText(getString(R.string.publishing_compose_attachment_published) + " " + publishedDate);
                }
            } else {
                EmailState pageState = EmailState.stateFromString("DRAFT");
                lpvh.indicator.setColor(pageState.getColor());
                lpvh.updatedTime.setText("");
            }
            //add clicklistener
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent landingDetail = new Intent();
                    landingDetail.putExtra(LandingPagePickerActivity.ARGS_PAGE_TITLE_KEY, landingPage.getTitle());
                    landingDetail.putExtra(LandingPagePickerActivity.ARGS_PAGE_URL_KEY, landingPage.getUrl());
                    landingDetail.putExtra(LandingPagePickerActivity.ARGS_PAGE_TIMESTAMP_KEY, landingPage.getPublishTimestamp());
                    // The result must be set before finish so the calling activity receives
                    // RESULT_OK with the three extras under the activity's keys.
                    getActivity().setResult(Activity.RESULT_OK, landingDetail);

                    getActivity().finish();
                }
            });
        }

        return convertView;
    }

    /**
     * Its three fields are filled by the view injector for the row layout.
     */
    static class LandingPageViewHolder {
        @InjectView(R.id.compose_attachment_row_title) TextView title;
        @InjectView(R.id.compose_attachment_item_indicator) DotIndicatorView indicator;
        @InjectView(R.id.compose_attachment_row_lastupdated) TextView updatedTime;

        LandingPageViewHolder(View view){
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public boolean hasSearchBar() {
        return true;
    }

    @Override
    public String getItemsIdentifier() {
        return "landing_page";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for every menu item, so this fragment handles none of them itself.
        return false;
    }
}

/*
 * Blogging page of the dashboard. It fills the shared numbers-and-list layout with post, view and
 * subscriber totals and a list of posts. update asks the data manager for blogging data over the
 * span of the current timeframe. The result comes back through the onEvent handlers, which fill
 * the four numbers and the list, or show the empty message. Tapping a post opens its URL in
 * another app.
 */
package com.hubspot.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hubspot.R;
import com.hubspot.annotations.DontTrack;
import com.hubspot.mrhand.katamari.KatamariBlogging;
import com.hubspot.mrhand.katamari.KatamariBloggingResponseFailedEvent;
import com.hubspot.mrhand.katamari.KatamariBloggingResponseReceivedEvent;
import com.hubspot.mrhand.katamari.KatamariEmailResponseFailedEvent;
import com.hubspot.mrhand.katamari.Span;
import com.hubspot.utils.DisplayUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DontTrack
public class DashboardBloggingFragment extends DashboardNumbersWithListFragment<DashboardBloggingAdapter> {

    @Override
    DashboardBloggingAdapter initListAdapter() {
        return new DashboardBloggingAdapter();
    }

    Logger logger = LoggerFactory.getLogger(DashboardBloggingFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // pagePos and the colors are set before the superclass builds the view. Labels, title and
        // bottom bar are set afterwards, on the view it returns.
        pagePos = 2;

        setColors(R.color.dash_blogging, R.color.dash_blogging, R.color.dash_blogging, R.color.dash_blogging);

        View view = super.onCreateView(inflater, container, savedInstanceState);

        setLabels(getString(R.string.dashboard_blogging_published), getString(R.string.dashboard_blogging_homeviews), getString(R.string.dashboard_blogging_emailsubs),
                getString(R.string.dashboard_blogging_rsssubs));

        setListTitle(getString(R.string.dashboard_blogging_header_title));

        setBottomBarColor(R.color.dash_blogging);

        return view;
    }

    @Override
    public void update() {
        super.update();
        // Only requests the data; nothing is drawn until a response or failure event arrives.
        dataManager.getBloggingDashboard(Span.getSpanForTimeframe(timeframeManager.getTimeframe()));
    }

    public void onEvent(KatamariBloggingResponseReceivedEvent kerre) {
        KatamariBlogging response = kerre.getKatamariBloggingResponse().getItem();

        // A null or empty blog list shows the empty message and leaves the numbers and the list as
        // they were.
        if (response.getBlogs() == null || response.getBlogs().size() <= 0) {
            emptyMessage.setVisibility(View.VISIBLE);
        } else {

            // Totals are shortened by humanReadableNumber, while the list rows show full formatted
            // counts.
            text1.setText(DisplayUtils.humanReadableNumber(response.getPostCount()));
            text2.setText(DisplayUtils.humanReadableNumber(response.getViews()));
            text3.setText(DisplayUtils.humanReadableNumber(response.getEmailSubscribers()));
            text4.setText(DisplayUtils.humanReadableNumber(response.getRssSubscribers()));

            adapter.setBlogPosts(response.getBlogs());
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(KatamariBloggingResponseFailedEvent kbrfe) {
        defaultErrorListener().onErrorResponse(kbrfe.getError());
    }

    /**
     * Email failures are also sent to the default error listener here.
     */
    public void onEvent(KatamariEmailResponseFailedEvent kerfe) {
        defaultErrorListener().onErrorResponse(kerfe.getError());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views first, so subtracting them gives the adapter index;
        // e.g. with one header, tapped position 1 is post 0.
        KatamariBlogging.BlogPost blogPost = adapter.getItem(position - listView.getHeaderViewsCount());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(blogPost.getUrl()));
        // Throws ActivityNotFoundException when no installed app can view the URL.
        startActivity(intent);
    }
}

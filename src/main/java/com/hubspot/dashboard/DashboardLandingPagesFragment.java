/*
 * Builds the landing pages page of the dashboard on top of DashboardNumbersWithListFragment. It
 * sets one colour for all four slots, a list title and four summary labels. update asks
 * DashboardDataManager for the landing page report of the current timeframe. A received event
 * fills the totals and the list, or shows the empty message. A failed event goes to the default
 * error listener. Tapping a row opens that page's URL with ACTION_VIEW.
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
import com.hubspot.mrhand.katamari.KatamariLandingPage;
import com.hubspot.mrhand.katamari.KatamariLandingPageResponseFailedEvent;
import com.hubspot.mrhand.katamari.KatamariLandingPageResponseReceivedEvent;
import com.hubspot.mrhand.katamari.KatamariQueryLandingPageResponse;
import com.hubspot.mrhand.katamari.Span;
import com.hubspot.utils.DisplayUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DontTrack
public class DashboardLandingPagesFragment extends DashboardNumbersWithListFragment<DashboardLandingPageAdapter> {

  Logger logger = LoggerFactory.getLogger(DashboardLandingPagesFragment.class);

  @Override
  DashboardLandingPageAdapter initListAdapter() {
    return new DashboardLandingPageAdapter();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // A pagePos of 1 matches the landing page position in DashboardFragmentPagerAdapter.
    pagePos = 1;

    // don't do any graphs here, so all the colors are the same
    setColors(R.color.dash_landingpage, R.color.dash_landingpage, R.color.dash_landingpage, R.color.dash_landingpage);

    View view = super.onCreateView(inflater, container, savedInstanceState);

    setListTitle(getString(R.string.dashboard_landingpage_header_title));
    // The four labels are in the same order as text1 to text4 in the received-event handler:
    // views, submissions, conversion rate, new contacts.
    setLabels(
        getString(R.string.dashboard_landingpage_views),
        getString(R.string.dashboard_landingpage_submissions),
        getString(R.string.dashboard_landingpage_conversionrate),
        getString(R.string.dashboard_landingpage_newcontacts));

    setBottomBarColor(R.color.dash_landingpage);

    return view;
  }

  @Override
  public void update() {
    super.update();
    // Results come back through the onEvent methods below. A cache hit delivers them before this
    // call returns.
    dataManager.getLandingPageDashboard(Span.getSpanForTimeframe(timeframeManager.getTimeframe()));
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Subtracting the header count turns the list position into an adapter index. The page URL is
    // parsed and handed to any activity that handles ACTION_VIEW.
    KatamariLandingPage landingPage = adapter.getItem(position - listView.getHeaderViewsCount());
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingPage.getUrl()));
    startActivity(intent);
  }

  public void onEvent(KatamariLandingPageResponseFailedEvent klprfe) {
    // This failed event carries no span, so the same handling applies whichever timeframe was
    // requested.
    defaultErrorListener().onErrorResponse(klprfe.getError());
  }

  public void onEvent(KatamariLandingPageResponseReceivedEvent kerre) {
    KatamariQueryLandingPageResponse response = kerre.getKatamariLandingPageResponse().getItem();

    // getLandingPages is dereferenced directly, so the response must hold a non-null list. When it
    // is empty, only the empty message is shown, and the adapter keeps its earlier rows.
    if (response.getLandingPages().size() > 0) {
      listView.setVisibility(View.VISIBLE);
      text1.setText(DisplayUtils.humanReadableNumber(response.getOverall().getViews()));
      text2.setText(DisplayUtils.humanReadableNumber(response.getOverall().getSubmissions()));

      // As with the email click rate, the fraction is scaled to a percentage, so 0.25 becomes 25.0
      // before it is formatted to two decimals with a percent sign.
      text3.setText(String.format("%s%%", DisplayUtils.formattedDecimal(response.getOverall().getConversionRate() * 100.0F, 2)));

      text4.setText(DisplayUtils.humanReadableNumber(response.getOverall().getContacts()));

      adapter.setLandingPages(response.getLandingPages());
    } else {
      emptyMessage.setVisibility(View.VISIBLE);
    }
  }
}

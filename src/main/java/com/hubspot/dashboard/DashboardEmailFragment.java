/*
 * Builds the email page of the dashboard on top of DashboardNumbersWithListFragment. update asks
 * DashboardDataManager for the email report of the current timeframe. The bus then delivers the
 * outcome to one of the two onEvent methods: a received event fills four summary texts and the
 * list adapter, and a failed event goes to the default error listener. Tapping a row opens
 * EmailDetailActivity for that email's campaign.
 */
package com.hubspot.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hubspot.R;
import com.hubspot.annotations.DontTrack;
import com.hubspot.email.EmailDetailActivity;
import com.hubspot.mrhand.katamari.KatamariEmail;
import com.hubspot.mrhand.katamari.KatamariEmailResponseFailedEvent;
import com.hubspot.mrhand.katamari.KatamariEmailResponseReceivedEvent;
import com.hubspot.mrhand.katamari.KatamariQueryEmailResponse;
import com.hubspot.mrhand.katamari.Span;
import com.hubspot.utils.DisplayUtils;

@DontTrack
public class DashboardEmailFragment extends DashboardNumbersWithListFragment<DashboardEmailAdapter> {

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // A pagePos of 3 matches the position DashboardFragmentPagerAdapter gives the email page.
    pagePos = 3;

    // The colours are set before super builds the view. The list title and bottom bar colour are
    // set after it.
    setColors(R.color.email_graph_sent, R.color.email_graph_opened, R.color.email_graph_clicked, R.color.medium_gray);


    View view = super.onCreateView(inflater, container, savedInstanceState);

    setListTitle(getString(R.string.dashboard_email_header_title));
    setBottomBarColor(R.color.dash_email);

    return view;
  }

  @Override
  DashboardEmailAdapter initListAdapter() {
    return new DashboardEmailAdapter();
  }

  @Override
  public void update() {
    super.update();
    // The result arrives through onEvent, not a return value. On a cache hit that delivery happens
    // inside this call.
    dataManager.getEmailDashboard(Span.getSpanForTimeframe(timeframeManager.getTimeframe()));
  }

  public void onEvent(KatamariEmailResponseReceivedEvent kerre) {
    KatamariQueryEmailResponse response = kerre.getKatamariEmailResponse().getItem();

    // Only a non-null, empty list shows the empty message. A null list falls to the else branch:
    // the totals are shown, and the adapter keeps whatever it held before.
    if (response.getEmails() != null && response.getEmails().size() == 0) {
      emptyMessage.setVisibility(View.VISIBLE);
    } else {

      // show our lists and whatnot
      listView.setVisibility(View.VISIBLE);
      emptyMessage.setVisibility(View.GONE);

      text1.setText(DisplayUtils.humanReadableNumber(response.getOverall().getSent()));
      text2.setText(DisplayUtils.humanReadableNumber(response.getOverall().getOpens()));
      text3.setText(DisplayUtils.humanReadableNumber(response.getOverall().getClicks()));

      // The click-rate fraction is scaled to a percentage before formatting to two decimals. For
      // example, 0.0345 becomes 3.45, then "%%" appends a literal percent sign.
      text4.setText(String.format("%s%%", DisplayUtils.formattedDecimal(response.getOverall().getClickRate() * 100.0, 2)));

      // update the email list
      if (response.getEmails() != null) {
        adapter.setEmails(response.getEmails());
      }
    }
  }

  public void onEvent(KatamariEmailResponseFailedEvent kerfe) {
    defaultErrorListener().onErrorResponse(kerfe.getError());
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // List positions count header views too. With one header, tapping position 1 maps to adapter
    // item 0.
    KatamariEmail email = adapter.getItem(position - listView.getHeaderViewsCount());
    Intent intent = new Intent(getBaseActivity(), EmailDetailActivity.class);
    intent.putExtra("campaign", email.getCampaignId());
    startActivity(intent);
  }
}

/*
 * Supplies rows for a list of landing pages, each row showing the page name, its view count, its
 * submission count and its conversion rate as a percentage. setLandingPages replaces the backing
 * list and clear empties it, and both notify the list to redraw. Row views are recycled through a
 * holder stored in the view tag.
 */
package com.hubspot.dashboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.mrhand.katamari.KatamariLandingPage;
import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashboardLandingPageAdapter extends BaseAdapter {

  /**
   * Starting empty makes getCount return 0 before data is set.
   */
  private List<KatamariLandingPage> landingPages = new ArrayList<KatamariLandingPage>();

  public void setLandingPages(List<KatamariLandingPage> landingPages) {
    // The list is kept by reference rather than copied into the adapter.
    this.landingPages = landingPages;
    notifyDataSetChanged();
  }

  public void clear() {
    this.landingPages = Collections.emptyList();
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return landingPages.size();
  }

  @Override
  public KatamariLandingPage getItem(int position) {
    return landingPages.get(position);
  }

  @Override public long getItemId(int position) {
    // The position doubles as the id, so ids change whenever the list is replaced.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The holder is created only when a row is inflated. Recycled rows reuse it from the tag.
    DashboardLandingPageViewHolder devh;
    if(convertView == null) {
      convertView = View.inflate(parent.getContext(), R.layout.dashboard_landingpage_item, null);

      devh = new DashboardLandingPageViewHolder(convertView);
      convertView.setTag(devh);
    } else {
      devh = (DashboardLandingPageViewHolder) convertView.getTag();
    }

    KatamariLandingPage landingPage = getItem(position);

    devh.title.setText(landingPage.getName());
    // The holder fields are named after email columns but carry landing page values: sent shows
    // views, opened shows submissions, and clicked shows the conversion rate.
    devh.sent.setText(DisplayUtils.formattedNumber(landingPage.getViews()));
    devh.opened.setText(DisplayUtils.formattedNumber(landingPage.getSubmissions()));
    // The float rate is scaled to a percentage and formatted with grouping and two decimals in the
    // default locale. For example, 0.1234 gives "12.34%", and 12.5 gives "1,250.00%".
    devh.clicked.setText(String.format("%,.2f%%", landingPage.getConversionRate() * 100.0F));

    return convertView;
  }

  private static class DashboardLandingPageViewHolder {
    TextView title;
    TextView sent;
    TextView opened;
    TextView clicked;

    private DashboardLandingPageViewHolder(View view) {
      // The row layout is looked up with the same view ids the email row uses.
      title = (TextView) view.findViewById(R.id.dashboard_email_list_item_title);
      sent = (TextView) view.findViewById(R.id.dashboard_email_list_item_delivered);
      opened = (TextView) view.findViewById(R.id.dashboard_email_list_item_opened);
      clicked = (TextView) view.findViewById(R.id.dashboard_email_list_item_clicked);

      // The three icon views are pictosified once, when the holder is built, not on every bind.
      DisplayUtils.pictosifyTextView((TextView) view.findViewById(R.id.dashboard_blogpost_icon1));
      DisplayUtils.pictosifyTextView((TextView) view.findViewById(R.id.dashboard_blogpost_icon2));
      DisplayUtils.pictosifyTextView((TextView) view.findViewById(R.id.dashboard_blogpost_icon3));
    }
  }
}

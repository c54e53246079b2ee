/*
 * Supplies rows for a list of emails, each row showing the email name and formatted sent, open and
 * click counts. The backing list is replaced whole by setEmails or emptied by clear, and both call
 * notifyDataSetChanged so the list redraws. Row views are recycled through a holder kept in each
 * view's tag.
 */
package com.hubspot.dashboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.mrhand.katamari.KatamariEmail;
import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashboardEmailAdapter extends BaseAdapter {

  /**
   * Starting with an empty list makes getCount return 0 before any data arrives.
   */
  private List<KatamariEmail> emails = new ArrayList<KatamariEmail>();

  public void setEmails(List<KatamariEmail> emails) {
    // The caller's list is kept by reference. Later changes to that list show up on the next
    // redraw without another notify.
    this.emails = emails;
    notifyDataSetChanged();
  }

  public void clear() {
    this.emails = Collections.emptyList();
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return emails.size();
  }

  @Override public KatamariEmail getItem(int position) {
    return emails.get(position);
  }

  @Override public long getItemId(int position) {
    // The id is just the position, so ids are not stable across setEmails calls.
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    DashboardEmailViewHolder devh;
    // A row is inflated and its four TextViews are looked up only once. Recycled rows get the same
    // holder back from their tag and skip the lookups.
    if(convertView == null) {
      convertView = View.inflate(parent.getContext(), R.layout.dashboard_email_list_item, null);

      devh = new DashboardEmailViewHolder(convertView);
      convertView.setTag(devh);
    } else {
      devh = (DashboardEmailViewHolder) convertView.getTag();
    }

    KatamariEmail email = getItem(position);

    devh.title.setText(email.getName());
    devh.sent.setText(DisplayUtils.formattedNumber(email.getSent()));
    devh.opened.setText(DisplayUtils.formattedNumber(email.getOpens()));
    devh.clicked.setText(DisplayUtils.formattedNumber(email.getClicks()));

    return convertView;
  }

  private static class DashboardEmailViewHolder {
    TextView title;
    TextView sent;
    TextView opened;
    TextView clicked;

    private DashboardEmailViewHolder(View view) {
      title = (TextView) view.findViewById(R.id.dashboard_email_list_item_title);
      sent = (TextView) view.findViewById(R.id.dashboard_email_list_item_delivered);
      opened = (TextView) view.findViewById(R.id.dashboard_email_list_item_opened);
      clicked = (TextView) view.findViewById(R.id.dashboard_email_list_item_clicked);
    }
  }
}

/*
 * Array-backed list adapter that renders each EmailDetailInfo as a two-part row: a header set from
 * a string reference, and its value. Each row is inflated once and then recycled. A view holder
 * stored in the row's tag means the id lookups happen only when the row is created.
 */
package com.hubspot.email;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hubspot.R;

public class EmailDetailListAdapter extends ArrayAdapter<EmailDetailInfo> {

  static class EmailDetailViewHolder {
    @InjectView(R.id.email_detail_information_header) TextView header;
    @InjectView(R.id.email_detail_information_value) TextView value;

    public EmailDetailViewHolder(View v) {
      ButterKnife.inject(this, v);
    }
  }

  private Context mContext;

  public EmailDetailListAdapter(Context context, EmailDetailInfo[] objects) {
    super(context, R.layout.email_detail_info_row, objects);
    mContext = context;
  }

  @Override public View getView(int position, View view, ViewGroup parent) {
    EmailDetailInfo detailInfo = getItem(position);
    EmailDetailViewHolder viewHolder;

    // A recycled row already carries its holder in its tag, which was set when the row was first
    // inflated in the branch below.
    if (view != null) {
      viewHolder = (EmailDetailViewHolder) view.getTag();
    } else {
      view = View.inflate(mContext, R.layout.email_detail_info_row, null);
      viewHolder = new EmailDetailViewHolder(view);
      view.setTag(viewHolder);
    }

    viewHolder.header.setText(detailInfo.detailTitleStringReference);
    viewHolder.value.setText(detailInfo.detailValue);

    return view;
  }

}

/*
 * Renders each recipient row with its email address and a localized delivery-status label, reusing
 * row views through a view holder kept on the tag. Tapping a row opens ContactDetailActivity with
 * the row's displayed email in the "email" extra. Positions whose item is null show blank text and
 * have no click action.
 */
package com.hubspot.email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.contacts.ContactDetailActivity;
import com.hubspot.events.email.EmailRecipientsEventType;
import com.hubspot.infinitelistview.BaseInfiniteScrollAdapter;
import com.hubspot.mrhand.email.EmailCampaignItem;

public class EmailRecipientsListAdapter extends BaseInfiniteScrollAdapter<EmailCampaignItem> {

    /**
     * Holds the two text views of a row on its tag so recycled rows skip findViewById.
     */
    public static class EmailRecipientsListItemViewHolder {
        TextView email;
        TextView status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmailRecipientsListItemViewHolder erlivh = null;

        if(null == convertView) {
            convertView = View.inflate(parent.getContext(),
                    R.layout.email_recipients_list_item, null);

            erlivh = new EmailRecipientsListItemViewHolder();
            erlivh.email = (TextView) convertView.findViewById(R.id.email_recipients_list_item_email);
            erlivh.status = (TextView) convertView.findViewById(R.id.email_recipients_list_item_status);

            convertView.setTag(erlivh);
        } else {
            // A recycled row already carries its holder from the inflate branch.
            erlivh = (EmailRecipientsListItemViewHolder) convertView.getTag();
        }

        EmailCampaignItem emailCampaignItem = getItem(position);

        if(null != emailCampaignItem) {
            erlivh.email.setText(emailCampaignItem.getEmail());
            erlivh.status.setText(getTextResourceForRecipientType(convertView.getContext(),
                    emailCampaignItem.getStatusFromCampaignItem()));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the email from the clicked row's holder at click time, so the extra
                    // matches the text shown when tapped.
                    EmailRecipientsListItemViewHolder holder = (EmailRecipientsListItemViewHolder) v.getTag();
                    Bundle extras = new Bundle();
                    extras.putString("email", String.valueOf(holder.email.getText()));
                    Intent intent = new Intent(v.getContext(), ContactDetailActivity.class);
                    intent.putExtras(extras);
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            // Recycled rows are blanked and made unclickable so they don't keep the previous
            // item's text or listener.
            erlivh.email.setText("");
            erlivh.status.setText("");
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Returns the localized label for SENT, DELIVERED, OPENED or CLICKED. A null type or any other
     * value yields null, which TextView.setText shows as empty text.
     */
    private static String getTextResourceForRecipientType(Context context, EmailRecipientsEventType type) {
        String text = null;
        if(null != type) {
            switch(type) {
                case SENT:
                    text = context.getResources().getString(R.string.email_recipients_type_sent);
                    break;
                case DELIVERED:
                    text = context.getResources().getString(R.string.email_recipients_type_delivered);
                    break;
                case OPENED:
                    text = context.getResources().getString(R.string.email_recipients_type_opened);
                    break;
                case CLICKED:
                    text = context.getResources().getString(R.string.email_recipients_type_clicked);
                    break;
            }
        }
        return text;
    }
}

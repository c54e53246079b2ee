/*
 * Renders each row of the infinite-scroll breakdown list: its text, its formatted visit, contact
 * and customer counts, and the contacts and customers as percentages of visits. It uses the same
 * formatting as the drill-down fragment's header, except that the row image is always hidden.
 */
package com.hubspot.sources;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.infinitelistview.BaseInfiniteScrollAdapter;
import com.hubspot.utils.DisplayUtils;

public class SourcesBreakdownsInfiniteAdapter extends BaseInfiniteScrollAdapter<SourcesBreakdownItem> {

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view v, so every row shown is
        // freshly inflated.
        View view = View.inflate(viewGroup.getContext(), R.layout.sources_breakdowns_item, null);
        SourcesBreakdownItem item = getItem(i);

        // A null item leaves the freshly inflated row unbound.
        if (item != null) {
            ImageView itemImage = (ImageView) view.findViewById(R.id.sources_breakdowns_item_image);
            TextView itemText = (TextView) view.findViewById(R.id.sources_breakdowns_item_text);
            TextView visitsView = (TextView) view.findViewById(R.id.sources_breakdowns_item_visits);
            TextView contactsView = (TextView) view.findViewById(R.id.sources_breakdowns_item_contacts);
            TextView customersView = (TextView) view.findViewById(R.id.sources_breakdowns_item_customers);
            TextView contctsPercentageView = (TextView) view.findViewById(R.id.sources_breakdowns_item_contacts_percentage);
            TextView customersPercentageView = (TextView) view.findViewById(R.id.sources_breakdowns_item_customers_percentage);


            itemText.setText(item.getBreakdownText());

            int visits = item.getVisits();
            int contacts = item.getContacts();
            int customers = item.getCustomers();

            visitsView.setText(DisplayUtils.formattedNumber(visits));
            contactsView.setText(DisplayUtils.formattedNumber(contacts));
            customersView.setText(DisplayUtils.formattedNumber(customers));

            if (visits > 0) {
                // For example, 45 contacts over 1200 visits gives 375.0, which rounds to 375 and
                // becomes 3.75.
                float contactsPercentage = (float) (10000.0 * contacts / visits);
                contactsPercentage = Math.round(contactsPercentage);
                contactsPercentage = contactsPercentage / 100;

                float customersPercentage = (float) (10000.0 * customers / visits);
                customersPercentage = Math.round(customersPercentage);
                customersPercentage = customersPercentage / 100;

                contctsPercentageView.setText(DisplayUtils.formattedDecimal(contactsPercentage, 2) + "%");
                customersPercentageView.setText(DisplayUtils.formattedDecimal(customersPercentage, 1) + "%");
            }
            else {
                // With zero visits, dashes are shown instead of dividing by zero.
                contctsPercentageView.setText("---");
                customersPercentageView.setText("---");
            }

            // The image is hidden on every row, unlike the fragment's header, which shows it when
            // the item has one.
            itemImage.setVisibility(View.GONE);
        }

        return view;
    }

}

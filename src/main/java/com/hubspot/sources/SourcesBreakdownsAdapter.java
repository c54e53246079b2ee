/*
 * Backs a list of breakdown rows in which position 0 is always a separator, and each later
 * position n shows item n-1 of the backing list. getView inflates a fresh row, fills in the
 * counts, and works out contacts-per-visit and customers-per-contact percentages rounded to
 * hundredths. When the item has an icon, the row is tinted with the item's color; otherwise it is
 * tinted black. setItems swaps the backing list and tells the list to redraw.
 */
package com.hubspot.sources;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.utils.DisplayUtils;

import java.util.List;

public class SourcesBreakdownsAdapter extends BaseAdapter {

    public static final int BREAKDOWN_VIEW = 0;
    public static final int SEPARATOR_VIEW = 1;

    /**
     * Must be non-null before the list first asks for its count, because getCount calls size on
     * it.
     */
    private List<SourcesBreakdownItem> breakdownItems;

    public SourcesBreakdownsAdapter(List<SourcesBreakdownItem> breakdownItems) {
        super();

        this.breakdownItems = breakdownItems;
    }

    public void setItems(List<SourcesBreakdownItem> breakdownItems) {
        this.breakdownItems = breakdownItems;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row is added for the separator, so an empty list still yields one row.
        return breakdownItems.size() + 1;
    }

    @Override
    public SourcesBreakdownItem getItem(int position) {
        // The separator position returns null, and getView relies on that null to skip binding.
        return position == 0 ? null : breakdownItems.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types give the separator and the breakdown rows separate recycling, matching
        // SEPARATOR_VIEW and BREAKDOWN_VIEW.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? SEPARATOR_VIEW : BREAKDOWN_VIEW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = null;
        if(position == 0) {
            view = View.inflate(parent.getContext(), R.layout.sources_breakdowns_separator, null);
        } else {
            view = View.inflate(parent.getContext(), R.layout.sources_breakdowns_item, null);
        }

        SourcesBreakdownItem item = getItem(position);
        if(item != null) {
            ImageView itemImage = (ImageView) view.findViewById(R.id.sources_breakdowns_item_image);

            TextView itemText = (TextView) view.findViewById(R.id.sources_breakdowns_item_text);
            TextView visitsText = (TextView) view.findViewById(R.id.sources_breakdowns_item_visits_text);
            TextView visitsView = (TextView) view.findViewById(R.id.sources_breakdowns_item_visits);
            TextView contactsView = (TextView) view.findViewById(R.id.sources_breakdowns_item_contacts);
            TextView customersView = (TextView) view.findViewById(R.id.sources_breakdowns_item_customers);

            TextView contactsPercentageView = (TextView) view.findViewById(R.id.sources_breakdowns_item_contacts_percentage);
            TextView customersPercentageView = (TextView) view.findViewById(R.id.sources_breakdowns_item_customers_percentage);

            itemText.setText(item.getBreakdownText());
            int visits = item.getVisits();
            int contacts = item.getContacts();
            int customers = item.getCustomers();

            visitsView.setText(DisplayUtils.formattedNumber(visits));
            contactsView.setText(DisplayUtils.formattedNumber(contacts));
            customersView.setText(DisplayUtils.formattedNumber(customers));

            if(visits > 0) {
                // Multiplying by 10000.0 makes the division floating-point and shifts two decimals
                // before rounding. For example, contacts 3 and visits 7 give 4285.71, which rounds
                // to 4286 and becomes 42.86 after dividing by 100.
                float contactsPercentage = (float) (10000.0 * contacts / visits);
                contactsPercentage = Math.round(contactsPercentage) / 100f;

                contactsPercentageView.setText(DisplayUtils.formattedDecimal(contactsPercentage, 2) + "%");
            } else {
                // Zero visits would divide by zero, so a dash placeholder is shown instead.
                contactsPercentageView.setText("---");
            }

            if(contacts > 0) {
                float customersPercentage = (float) (10000.0 * customers / contacts);
                // Rounded to hundredths the same way, then passed to formattedDecimal with 1
                // rather than 2. For example, customers 1 and contacts 3 give 3333.33, which
                // rounds to 3333 and becomes 33.33.
                customersPercentage = Math.round(customersPercentage) / 100f;

                customersPercentageView.setText(DisplayUtils.formattedDecimal(customersPercentage, 1) + "%");
            } else {
                customersPercentageView.setText("---");
            }

            int color;

            if(item.hasImageResource()) {
                itemImage.setImageResource(item.getImageResourceId());
                itemImage.setVisibility(View.VISIBLE);

                // The item's color is a resource id resolved here to a color value; it is used
                // only for rows with an icon, and other rows use black.
                color = parent.getResources().getColor(item.getColor());
            } else {
                itemImage.setVisibility(View.GONE);

                color = parent.getResources().getColor(R.color.black);
            }

            visitsText.setTextColor(color);
            contactsPercentageView.setTextColor(color);
            customersPercentageView.setTextColor(color);
        }

        return view;
    }

}

/*
 * Supplies the comparison choices for a spinner-style dropdown and turns each Comparison into a
 * label taken from a caller-supplied name map. setComparisonsForTimeframe fills the list that
 * getCount, getItem and both view methods read. Optional layout ids replace the default header and
 * dropdown layouts.
 */
package com.hubspot.dashboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.Timeframe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComparisonAdapter extends BaseAdapter {
    /**
     * This is the caller's own map, so setPrevious writes into it and the caller sees the change;
     * a comparison with no entry passes null to setText.
     */
    private Map<Comparison, String> nameMap;
    private List<Comparison> comparisons = new ArrayList<Comparison>();
    /**
     * -1 means unset; any id not above zero falls back to the default layout, in both view
     * methods.
     */
    private int dropdownResourceId = -1;
    private int headerResourceId = -1;

    public ComparisonAdapter(Map<Comparison, String> nameMap) {
        this.nameMap = nameMap;
    }

    public void setPrevious(String val) {
        nameMap.put(Comparison.PREVIOUS, val);
    }

    /**
     * Replaces the whole list. CURRENT_MONTH and PREVIOUS_MONTH get PREVIOUS, THREE_MONTH_AVERAGE,
     * YEAR_ON_YEAR and GOALS; every other timeframe gets only PREVIOUS and YEAR_ON_YEAR. It does
     * not call notifyDataSetChanged.
     */
    public void setComparisonsForTimeframe(Timeframe timeframe) {
        comparisons.clear();
        switch (timeframe) {
            case CURRENT_MONTH:
            case PREVIOUS_MONTH:
                comparisons.add(Comparison.PREVIOUS);
                comparisons.add(Comparison.THREE_MONTH_AVERAGE);
                comparisons.add(Comparison.YEAR_ON_YEAR);
                comparisons.add(Comparison.GOALS);
                break;
            default:
                comparisons.add(Comparison.PREVIOUS);
                comparisons.add(Comparison.YEAR_ON_YEAR);
        }
    }

    public void setDropDownViewResource(int resourceId) {
        dropdownResourceId = resourceId;
    }

    public void setHeaderViewResource(int resourceId) {
        headerResourceId = resourceId;
    }

    @Override
    public int getCount() {
        return comparisons.size();
    }

    @Override
    public Comparison getItem(int i) {
        // Throws IndexOutOfBoundsException when the position is outside the current list.
        return comparisons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are reused as they are, so the root of either layout must be a
            // TextView for the cast below to succeed.
            int resource = dropdownResourceId > 0 ? dropdownResourceId : R.layout.dashboard_time_dropdown;
            convertView = View.inflate(parent.getContext(), resource, null);
        }

        ((TextView) convertView).setText(nameMap.get(comparisons.get(position)));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int resource = headerResourceId > 0 ? headerResourceId : R.layout.dashboard_time_header;
            convertView = View.inflate(parent.getContext(), resource, null);
        }

        ((TextView) convertView).setText(nameMap.get(comparisons.get(position)));

        return convertView;
    }
}

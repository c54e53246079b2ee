/*
 * Backs a dropdown with every Timeframe constant in declaration order, labelling each row with its
 * string from the supplied map. The collapsed header and the open rows inflate separate layouts,
 * and each can be overridden through its setter. Recycled views are reused, and only their text is
 * replaced.
 */
package com.hubspot.dashboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.mrhand.katamari.Timeframe;

import java.util.Map;

/**
 * The adapter used to display a list of
 * Timeframe values in a dropdown
 */
public class TimeframeAdapter extends BaseAdapter {

    private Timeframe[] timeframes;
    /**
     * -1 means unset. The view methods use a layout id only when it is above zero; otherwise they
     * fall back to the built-in dashboard layouts.
     */
    private int dropdownResourceId = -1;
    private int headerResourceId = -1;
    private Map<Timeframe, String> nameMap;

    public TimeframeAdapter(Map<Timeframe, String> nameMap) {
        this.timeframes = Timeframe.values();
        this.nameMap = nameMap;
    }

    public void setDropDownViewResource(int id) {
        this.dropdownResourceId = id;
    }

    public void setHeaderViewResource(int id) {
        this.headerResourceId = id;
    }

    @Override
    public int getCount() {
        return timeframes.length;
    }

    public Timeframe getTimeframe(int i) {
        return timeframes[i];
    }

    @Override
    public String getItem(int i) {
        // This is null when nameMap has no entry for this position's timeframe.
        return nameMap.get(timeframes[i]);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled view keeps the layout it was first inflated with, so a later
            // setHeaderViewResource call affects only newly created views.
            int id = headerResourceId > 0 ? headerResourceId : R.layout.dashboard_time_header;
            view = View.inflate(viewGroup.getContext(), id, null);
        }
        ((TextView) view).setText(nameMap.get(timeframes[i]));
        return view;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            int id = dropdownResourceId > 0 ? dropdownResourceId : R.layout.dashboard_time_dropdown;
            view = View.inflate(viewGroup.getContext(), id, null);
        }
        ((TextView) view).setText(nameMap.get(timeframes[i]));
        return view;
    }

    public int getIndexOf(Timeframe timeframe) {
        for (int i = 0; i < timeframes.length; i++) {
            if (timeframes[i].equals(timeframe))
                return i;
        }
        // An unknown or null timeframe falls back to position 0, the first constant, instead of
        // signalling that it was not found.
        return 0;
    }
}

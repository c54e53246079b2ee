/*
 * Backs a sticky-header list that shows a contact's properties followed by its property groups.
 * The constructor sorts the groups by display order, then shifts each property's display order by
 * its group's order and sorts the properties, so properties come out grouped in the same order as
 * the groups. Positions below the property count map to properties and the rest map to groups.
 * getItemViewType is the single switch that getView, getHeaderView and getHeaderId all build on,
 * which gives two sections with one header each.
 */
package com.hubspot.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.logging.Log;
import com.hubspot.mrhand.contacts.Group;
import com.hubspot.mrhand.contacts.Properties;
import com.hubspot.mrhand.contacts.Property;
import com.hubspot.utils.DateUtils;
import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StarredPropertyAndGroupAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    public static final int VIEW_TYPE_PROPERTY = 0;
    public static final int VIEW_TYPE_GROUP = 1;

    /**
     * Values keyed by property name; a missing key leaves the value text empty.
     */
    HashMap<String, String> propertyValues;
    /**
     * Only whether this is null matters: when it is not null, every property row gets "p" as its
     * icon text.
     */
    ArrayList<String> nonEditedValues;
    List<Group> groups;

    /**
     * Icon text for known group names; any other group falls back to ")" in getGroupView.
     */
    public static final HashMap<String, String> groupNameToPictos = new HashMap<String, String>();
    static {
        groupNameToPictos.put("contactinformation", "w");
        groupNameToPictos.put("emailinformation", "M");
        groupNameToPictos.put("companyinformation", ":");
        groupNameToPictos.put("socialmediainformation", "B");
        groupNameToPictos.put("marketinggrader", ",");
        groupNameToPictos.put("analyticsinformation", "Y");
    }

    Context context = HubSpotApplication.getContext();
    Properties properties;
    LayoutInflater inflater = LayoutInflater.from(context);

    public StarredPropertyAndGroupAdapter(Properties properties, HashMap<String, String> propertyValues) {
        // These overloads supply no nonEditedValues and an empty group list, which leaves only the
        // property section.
        this(properties, propertyValues, null, new ArrayList<Group>());
    }

    public StarredPropertyAndGroupAdapter(Properties properties, HashMap<String, String> propertyValues, ArrayList<String> nonEditedValues) {
        this(properties, propertyValues, nonEditedValues, new ArrayList<Group>());
    }

    public StarredPropertyAndGroupAdapter(Properties properties, HashMap<String, String> propertyValues, List<Group> groups) {
        this(properties, propertyValues, null, groups);
    }

    public StarredPropertyAndGroupAdapter(Properties properties, HashMap<String, String> propertyValues, ArrayList<String> nonEditedValues, List<Group> groups) {
        this.propertyValues = propertyValues;
        this.nonEditedValues = nonEditedValues;
        this.groups = groups;
        // Sorts the caller's list in place, ascending by display order.
        Collections.sort(this.groups, new Comparator<Group>() {
            @Override
            public int compare(Group lhs, Group rhs) {
                return lhs.getDisplayOrder() - rhs.getDisplayOrder();
            }
        });

        HashMap<String, Integer> groupPriorityMap = new HashMap<String, Integer>();
        for(Group group : this.groups) {
            groupPriorityMap.put(group.getName(), group.getDisplayOrder());
        }

        // offset each property's order by its group's order so properties sort by group first
        for(Property property : properties.getAllProperties()) {
            try {
                int displayOrder = property.displayOrder;
                // Example: a property with order 3 in a group with order 2 becomes 3 + 2 × 541 =
                // 1085, after every property of groups 0 and 1, as long as each property's own
                // order stays below 541. Unboxing throws NullPointerException when the property's
                // group is not among the groups, and the catch leaves that order unchanged. The
                // shift is written into the Property objects, so passing the same Properties to a
                // second adapter shifts them again.
                int groupMultiplier = groupPriorityMap.get(property.getGroupName());
                property.displayOrder = displayOrder + (groupMultiplier * 541);
            } catch (NullPointerException e) {
                Log.log("Null pointer with the displayOrder madness.");
            }
        }

        this.properties = properties;
        // Sorting after the shift orders the list by group first, then by each property's own
        // order.
        this.properties.sortByDisplayOrder();
    }

    @Override
    public int getCount() {
        // Properties fill positions 0 to size−1 and groups follow; with 3 properties and 2 groups,
        // position 4 is groups.get(1).
        return properties.size() + groups.size();
    }

    @Override
    public Object getItem(int position) {
        if(position < this.properties.size()) {
            return this.properties.getAllProperties().get(position);
        } else {
            return this.groups.get(position - this.properties.size());
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if(position < this.properties.size()) {
            return VIEW_TYPE_PROPERTY;
        } else {
            return VIEW_TYPE_GROUP;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The two layouts differ, and a view type count of 2 keeps the list from handing a group
        // row back as a property row.
        return (this.getItemViewType(position) == VIEW_TYPE_PROPERTY ? this.getPropertyView(position, convertView) : this.getGroupView(position, convertView));
    }

    public View getPropertyView(int position, View convertView) {
        View row = convertView;
        if(row == null) {
            row = inflater.inflate(R.layout.contact_simpleproperty, null);
        }
        Property property = (Property) getItem(position);
        TextView icon = (TextView) row.findViewById(R.id.contacts_formsub_propicon);
        DisplayUtils.pictosifyTextView(icon);
        ((TextView) row.findViewById(R.id.contacts_formsub_propname)).setText(property.getLabel());
        String propReadableVal = propertyValues.get(property.getName());
        // The value is parsed as epoch milliseconds and shown relative to now. A missing or
        // unparseable value becomes empty text, because Long.valueOf throws NumberFormatException
        // in both cases.
        if(property.getType().equals("datetime")) {
            // value is a long timestamp
            try {
                propReadableVal = DateUtils.renderDateSinceNow(context, new Date(Long.valueOf(propReadableVal)));
            } catch (NumberFormatException nfe) {
                propReadableVal = "";
            }
        }

        ((TextView) row.findViewById(R.id.contacts_formsub_propval)).setText(propReadableVal);
        if(this.nonEditedValues != null) {
            icon.setText("p");
        }

        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Inflated fresh on each call, ignoring convertView. The group section is titled with the
        // all-properties string; the property section gets the starred string plus an icon showing
        // the property count.
        View header = inflater.inflate(R.layout.timeline_header, null);
        ((TextView) header.findViewById(R.id.timeline_header_text)).setText((this.getItemViewType(position) == VIEW_TYPE_GROUP ? context.getString(R.string.contacts_allprops) : context.getString(R.string.contacts_starred)));
        if(this.getItemViewType(position) == VIEW_TYPE_PROPERTY) {
            LinearLayout icons = (LinearLayout) header.findViewById(R.id.timeline_header_icons);
            icons.addView(ContactsViewUtils.getIconWithText(context.getResources().getColor(R.color.timeline_lifecycle), "" + properties.size(), "r"));
        }
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // The view type doubles as the header id, so the list shows two headers, one where each
        // section starts.
        return this.getItemViewType(position);
    }

    public View getGroupView(int position, View convertView) {
        GroupViewHolder holder;
        // The holder is bound once per inflated row and stored as its tag, so recycled rows skip
        // the view lookups.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_detail_grouprow, null);
            holder = new GroupViewHolder();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        Group group = (Group) this.getItem(position);
        holder.icon.setVisibility(View.VISIBLE);
        DisplayUtils.pictosifyTextView(holder.icon);
        if(groupNameToPictos.containsKey(group.getName())) {
            holder.icon.setText(groupNameToPictos.get(group.getName()));
        } else {
            holder.icon.setText(")");
        }
        holder.groupName.setText(group.getReadableName());

        return convertView;
    }

    class GroupViewHolder {
        @InjectView(R.id.contacts_detail_groupicon)
        TextView icon;

        @InjectView(R.id.contacts_detail_groupname)
        TextView groupName;

        @InjectView(R.id.contacts_detail_count)
        TextView count;
    }
}

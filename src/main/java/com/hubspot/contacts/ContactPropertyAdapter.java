/*
 * Splits one group's properties into a populated section, whose values are non-empty, and an empty
 * section, then serves them to a sticky-header list with the populated ones first. Every position
 * below the populated count maps into the populated list, and the rest map into the empty list
 * after subtracting that count. The same comparison picks the header id, the header text and the
 * row icon, so both lists must be rebuilt whenever the value map changes. The updateWithProperties
 * method swaps in new values, rebuilds both lists and then asks the list to redraw.
 */
package com.hubspot.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.mrhand.contacts.Properties;
import com.hubspot.mrhand.contacts.Property;
import com.hubspot.utils.DateUtils;
import com.hubspot.utils.DisplayUtils;

import java.util.Date;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactPropertyAdapter extends BaseAdapter implements StickyListHeadersAdapter {
  /**
   * Holds the group's whole property set, and its size is the item count; each property from
   * getAllProperties lands in exactly one of the two lists below.
   */
  Properties properties;
  /**
   * The constructor's first rebuild replaces these initial instances, and every later rebuild
   * replaces them again.
   */
  Properties emptyProperties = new Properties();
  Properties populatedProperties = new Properties();
  /**
   * Comes from the application rather than an activity and is used for inflation, strings, colours
   * and date rendering.
   */
  Context context = HubSpotApplication.getContext();

  /**
   * Maps a property name to its raw string value; it must be non-null before a rebuild, because
   * containsKey is called on it.
   */
  HashMap<String,String> propertyValues;

  LayoutInflater inflater;

  public static final int HEADER_POPULATED = 0;
  public static final int HEADER_EMPTY = 1;

  public final static HashMap<String, String> groupNameToPictos = new HashMap<>();

  static {
    // Pictos we need for group names
    groupNameToPictos.put("contactinformation", "w");
    groupNameToPictos.put("emailinformation", "M");
    groupNameToPictos.put("companyinformation", ":");
    groupNameToPictos.put("socialmediainformation", "B");
    groupNameToPictos.put("marketinggrader", ",");
    groupNameToPictos.put("analyticsinformation", "Y");
  }

  /**
   * Builds the two lists at once, so getItem and getHeaderId work before any update arrives.
   */
  public ContactPropertyAdapter(Properties properties, HashMap<String, String> propertyValues) {
    inflater = LayoutInflater.from(context);
    this.properties = properties;
    this.propertyValues = propertyValues;
    populateEmptyPopulatedLists();
  }

  public void updateWithProperties(HashMap<String, String> propertyValues) {
    this.propertyValues = propertyValues;
    populateEmptyPopulatedLists();
    // Runs after the rebuild so the list re-reads the new populated and empty sizes rather than
    // the stale ones.
    this.notifyDataSetChanged();
  }

  private void populateEmptyPopulatedLists() {
    // Rebuild both lists so repeated updates don't accumulate duplicates
    emptyProperties = new Properties();
    populatedProperties = new Properties();
    for (Property p : properties.getAllProperties()) {
      if (!propertyValues.containsKey(p.getName())
        || propertyValues.get(p.getName()).length() <= 0) {
        emptyProperties.add(p);
      } else {
        populatedProperties.add(p);
      }
    }
  }

  @Override
  public int getCount() {
    return properties.size();
  }

  @Override
  public Object getItem(int position) {
    // With 3 populated and 2 empty properties, position 2 returns populated item 2 and position 4
    // returns empty item 4 - 3 = 1.
    return position < populatedProperties.size() ?
      populatedProperties.getAllProperties().get(position) :
      emptyProperties.getAllProperties().get(position - populatedProperties.size());
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return getPropertyView(position, convertView);
  }

  /**
   * Reuses the recycled row when there is one and inflates a new one only when v is null.
   */
  public View getPropertyView(int position, View v) {
    View row = v;
    if (row == null) {
      row = inflater.inflate(R.layout.contact_simpleproperty, null);
    }
    Property property = (Property)getItem(position);

    String value = propertyValues.get(property.getName());

    TextView icon = (TextView)row.findViewById(R.id.contacts_formsub_propicon);
    DisplayUtils.pictosifyTextView(icon);
    TextView title = (TextView)row.findViewById(R.id.contacts_formsub_propname);
    title.setText(property.getLabel());

    // Datetime values are read as epoch milliseconds and shown relative to now; null or empty
    // values skip the conversion.
    if (property.getType().equals("datetime") &&
      value != null && value.length() > 0) {
      value = DateUtils.renderDateSinceNow(context,
        new Date(Long.valueOf(value)));
    }

    ((TextView)row.findViewById(R.id.contacts_formsub_propval)).setText(value);

    // Read-only properties take one icon whatever their section, and the others take an icon that
    // depends on their section.
    if (property.isReadOnlyValue()) {
      icon.setText("7");
    } else {
      if (getHeaderId(position) == HEADER_POPULATED) {
        icon.setText("p");
      } else {
        icon.setText("&");
      }
    }

    return row;
  }

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    // Inflates a fresh header on every call; a reused header would keep the icons added earlier,
    // because addView appends.
    View header = inflater.inflate(R.layout.timeline_header, null);
    ((TextView)header.findViewById(R.id.timeline_header_text)).setText(
      (position < populatedProperties.size()) ?
      context.getString(R.string.contacts_populated) :
      context.getString(R.string.contacts_empty)
    );

    LinearLayout iconsView = (LinearLayout)header.findViewById(R.id.timeline_header_icons);

    // The count shown is the size of the section that this position falls in.
    if (position < populatedProperties.size()) {
      iconsView.addView(ContactsViewUtils.getIconWithText(
        context.getResources().getColor(R.color.medium_gray),
        populatedProperties.size() + "", ")"));
    } else {
      iconsView.addView(ContactsViewUtils.getIconWithText(
        context.getResources().getColor(R.color.medium_gray),
        emptyProperties.size() + "", "("));
    }

    return header;
  }

  @Override
  public long getHeaderId(int position) {
    // The library groups consecutive rows that share an id under one header, and since populated
    // rows come first there are at most two sections.
    return (position < populatedProperties.size()) ? HEADER_POPULATED : HEADER_EMPTY;
  }
}

/*
 * Edits one property of one contact, which arrive as wrapped Parcelables in the fragment
 * arguments. The current value and its version history are looked up in the data map by the
 * contact's vid. The screen shows a spinner of option labels or a text field, and read-only
 * properties get disabled inputs plus a note in the description. On done, getNewValue turns the
 * widget back into a stored value; unless nothing was chosen, the data map is updated before the
 * activity closes. VersionAdapter lists earlier values with relative timestamps.
 */
package com.hubspot.contacts;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.adapter.BaseAdapter;
import com.hubspot.annotations.DontTrack;
import com.hubspot.mrhand.contacts.Contact;
import com.hubspot.mrhand.contacts.ContactsClient;
import com.hubspot.mrhand.contacts.Property;
import com.hubspot.utils.CalendarUtils;
import com.hubspot.utils.DateUtils;
import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

@DontTrack
public class PropertyEditFragment extends BaseFragment<PropertyEditActivity> {
    /**
     * Set in onCreate from the arguments, and every later step reads it.
     */
    Property property;
    ContactsClient contactsClient = new ContactsClient();
    /**
     * The contact's stored entry for this property, or null when the details map has none. It
     * holds the current value and its versions.
     */
    Contact.ContactProperty fullProperty;
    Contact contact;
    /** The rendered date a datetime field opened with. */
    String shownDate;

    @Inject
    ContactsDataMap dataMap;

    @InjectView(R.id.contacts_property_icon) TextView propertyIcon;
    @InjectView(R.id.contact_propertyedit_row_name) TextView propertyName;
    @InjectView(R.id.contact_propertyedit_row_edit) EditText propertyEdit;
    @InjectView(R.id.contact_propertyedit_row_spinner) Spinner propertySpinner;
    @InjectView(R.id.contact_propertyedit_description) TextView description;
    @InjectView(R.id.contacts_editprop_icon) TextView editIcon;
    @InjectView(R.id.contacts_propertyedit_history) ListView history;


    /**
     * Both arguments are expected to be Parcels.wrap results, since onCreate unwraps them with
     * Parcels.unwrap and casts them to Property and Contact.
     */
    public static PropertyEditFragment getInstance(Parcelable property, Parcelable contact) {
        Bundle args = new Bundle();
        args.putParcelable(PropertyEditActivity.PROPERTY_KEY, property);
        args.putParcelable(PropertyEditActivity.CONTACT_KEY, contact);
        PropertyEditFragment fragment = new PropertyEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        property = (Property) Parcels.unwrap(getArguments().getParcelable(PropertyEditActivity.PROPERTY_KEY));
        contact = (Contact) Parcels.unwrap(getArguments().getParcelable(PropertyEditActivity.CONTACT_KEY));
        getBaseActivity().setTitle(property.getReadableName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views were bound by ButterKnife in onCreateView, which runs before this, so the widgets
        // used below are set.
        fullProperty = dataMap.getDetailsForVid(contact.vid).fullProperties.get(property.getName());

        if(property.isReadOnlyValue()) {
            propertyEdit.setEnabled(false);
            propertySpinner.setEnabled(false);
            // Keeps the keyboard closed for a field that cannot be changed.
            getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        if(property.isEnum()) {
            propertyEdit.setVisibility(View.GONE);
            propertySpinner.setVisibility(View.VISIBLE);

            ArrayList<String> options = new ArrayList<String>();
            // The placeholder at position 0 shifts every option by one; for example, options Lead
            // and Customer sit at positions 1 and 2. The done check relies on position 0 meaning
            // nothing was chosen.
            options.add(getString(R.string.contacts_new_selectoption));
            for(Property.Option o : property.getOptions()) {
                options.add(o.getLabel());
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter(getBaseActivity(), R.layout.util_spinner_text, options);
            propertySpinner.setAdapter(spinnerArrayAdapter);
            // With no current value, the spinner stays on the placeholder.
            if(fullProperty != null && fullProperty.value != null) propertySpinner.setSelection(property.getOptionIndexFromValue(fullProperty.value));
        } else {
            propertyEdit.setVisibility(View.VISIBLE);
            propertySpinner.setVisibility(View.GONE);
            if(fullProperty != null) {
                // A datetime value is epoch milliseconds as text. It is shown as a relative date
                // and kept in shownDate so getNewValue can spot an untouched field. An empty value
                // takes the plain branch and shows as empty text.
                if(property.getType().equals("datetime") && fullProperty.value != null && fullProperty.value.length() > 0) {
                    shownDate = DateUtils.renderDateSinceNow(getBaseActivity(), new Date(Long.valueOf(fullProperty.value)));
                    propertyEdit.setText(shownDate);
                } else {
                    propertyEdit.setText(fullProperty.value);
                }

            }
        }

        propertyName.setText(property.getLabel());
        description.setText(property.getDescription());

        // A property in the starred list gets one glyph and color, any other property another;
        // pictosifyTextView then styles the icon.
        if(dataMap.getAllStarredProperties().getPropertyByName(property.getName()) != null) {
            propertyIcon.setText("r");
            propertyIcon.setTextColor(getResources().getColor(R.color.timeline_lifecycle));
        } else {
            propertyIcon.setText(")");
            propertyIcon.setTextColor(getResources().getColor(R.color.medium_gray));
        }

        DisplayUtils.pictosifyTextView(propertyIcon);
        DisplayUtils.pictosifyTextView(editIcon);

        if(property.isReadOnlyValue()) {
            editIcon.setText("7");
            // For example, description "Owner" becomes "Owner." followed by the read-only note,
            // while "Owner." gets no second period. The string is parsed as HTML so the note
            // renders in italics.
            description.setText(Html.fromHtml(description.getText().toString() + (description.getText().toString().endsWith(".") ? "" : ".") + " <i>" + getString(R.string.contacts_readonly) + "</i>"));
        } else if(fullProperty == null || fullProperty.versions == null || fullProperty.versions.size() == 0){
            editIcon.setText("&");
        }

        // A null versions list leaves the history list without an adapter.
        if(fullProperty != null && fullProperty.versions != null) {
            history.setAdapter(new VersionAdapter(fullProperty.versions));
        }


    }

    public String getNewValue() {
        // An enumeration is read by spinner position, while other types read the field text, which
        // a non-datetime property returns as typed, even when empty.
        if (property.isEnum()) return property.getOptionValueFromIndex(propertySpinner.getSelectedItemPosition());
        String text = propertyEdit.getText().toString();
        // A datetime field shows a rendered date, never a value: null (nothing to save) unless a
        // new date is typed as the field shows it, which is sent as epoch milliseconds.
        if (!property.getType().equals("datetime")) return text;
        // For example, shownDate null with an empty field gives null, and a field still showing
        // shownDate gives null; any other text is parsed by CalendarUtils.
        return text.equals(shownDate == null ? "" : shownDate) ? null : CalendarUtils.parseAsDate(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_propertyedit, null);
        // Binds the @InjectView fields to this view; onActivityCreated depends on them being set.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if(!super.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {

                case R.id.action_done:
                    // An enum left on the placeholder, or a datetime without a new date, saves
                    // nothing, but the screen still closes. Any other value is saved, even when empty.
                    String newValue = getNewValue();
                    // The position > 0 test rejects the placeholder, even though getNewValue has
                    // already read it.
                    if((!property.isEnum() || propertySpinner.getSelectedItemPosition() > 0) && newValue != null) {
                        toast(getString(R.string.contact_updated));
                        dataMap.updatePropertyForVid(contact.vid, property.getName(), newValue);
                    }
                    getBaseActivity().finish();
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    @Override
    public int getOptionsMenuResourceId() {
        int menuId = R.menu.done;
        return menuId;
    }

    /**
     * Renders each recorded version as a row with a fixed glyph, a relative timestamp and the
     * value.
     */
    private class VersionAdapter extends BaseAdapter<List<Contact.ContactProperty.Version>, Contact.ContactProperty.Version> {
        VersionAdapter(List<Contact.ContactProperty.Version> objects) {
            super(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // Reuses a recycled row when one is passed, and inflates only when none is.
            if (row == null) {
                row = getBaseActivity().getLayoutInflater().inflate(R.layout.contact_propertyversion, null);
            }

            Contact.ContactProperty.Version version = getItem(position);

            TextView icon = (TextView) row.findViewById(R.id.contacts_formsub_propicon);
            icon.setText("O");
            icon.setTextColor(getResources().getColor(R.color.medium_gray));
            DisplayUtils.pictosifyTextView(icon);

            TextView timestamp = (TextView) row.findViewById(R.id.contacts_formsub_propname);
            timestamp.setText(DateUtils.renderDateSinceNow(PropertyEditFragment.this.getBaseActivity(), new Date(version.timestamp)));

            String value = version.value;

            // Datetime versions are stored as epoch milliseconds and rendered as relative dates,
            // the same way as the current value.
            if(property.getType().equals("datetime") && value != null && value.length() > 0) {
                value = DateUtils.renderDateSinceNow(PropertyEditFragment.this.getBaseActivity(), new Date(Long.valueOf(value)));
            }

            TextView view = ((TextView) row.findViewById(R.id.contacts_formsub_propval));

            // The emptiness test reads the raw version value, so an empty version shows the italic
            // placeholder instead of its text.
            if(version.value == null || version.value.length() <= 0) {
                value = "<i>"+getString(R.string.contact_propertyval_empty)+"</i>";
            }

            view.setText(Html.fromHtml(value));


            return row;
        }
    }
}

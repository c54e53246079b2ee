/*
 * Builds a form for creating a contact, with one row per property in the data map's new-contact
 * list. Each row is a spinner for "enumeration" properties and a text field for every other type.
 * Rows appear at once if groups are loaded; otherwise they wait for the
 * ContactGroupsAvailableEvent on the shared event bus after fetchGroups. propertyToView links each
 * property to its input widget. Saving reads those widgets into JSON and sends a create request,
 * whose success listener announces the new contact and closes the activity. Typed values survive
 * recreation through the "values" bundle entry, which keyToValue holds until the rows restore
 * them.
 */
package com.hubspot.contacts;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.contacts.ContactGroupsAvailableEvent;
import com.hubspot.events.contacts.NewContactCreatedEvent;
import com.hubspot.mrhand.contacts.ContactsClient;
import com.hubspot.mrhand.contacts.Property;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TrackWith("contacts_add_started")
public class NewContactFragment extends BaseFragment<NewContactActivity> {
    @Inject ContactsDataMap dataMap;
    @Inject ContactsClient contactsClient;

    LinearLayout propertyList;

    /**
     * Filled as rows are built, so it covers only properties whose rows exist. Saving and state
     * capture look up each property's widget here.
     */
    HashMap<Property, View> propertyToView = new HashMap<Property, View>();
    /**
     * Maps property name to saved value; an enumeration stores its option value, not its label.
     * Empty unless restored from saved state.
     */
    HashMap<String, String> keyToValue = new HashMap<String, String>();

    /**
     * Runs only when the create succeeds; failures go to defaultErrorListener from saveContact.
     */
    protected Response.Listener afterAddingContact = new Response.Listener<Object>() {
        @Override
        public void onResponse(Object response) {
            HubSpotApi.getInstance().eventBus.post(new NewContactCreatedEvent());
            Tracker.track(getBaseActivity(), "contacts_add_finished");
            getBaseActivity().dismissMessage();
            getBaseActivity().hideSoftKeyboard();
            // Finishing the host activity closes the form, after the overlay and keyboard have
            // been cleared.
            getBaseActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contacts_new, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering before fetchGroups means an availability event posted afterwards finds this
        // fragment subscribed. onDestroy undoes the registration.
        HubSpotApi.getInstance().eventBus.register(this);
        // Restores the values captured by onSaveInstanceState before any row is built, so
        // getPropertyRowView can apply them.
        if(savedInstanceState != null && savedInstanceState.containsKey("values")) keyToValue = (HashMap<String, String>) savedInstanceState.getSerializable("values");
        // propertyList must be bound before setupPropertiesList adds rows to it.
        initUiVariables();
        if(dataMap.hasGroups()) setupPropertiesList();
        else dataMap.fetchGroups();
    }

    /**
     * The event bus delivers this once the groups fetched in onActivityCreated are available; each
     * call appends a row for every property.
     */
    public void onEvent(ContactGroupsAvailableEvent event){
        setupPropertiesList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // A fresh local map, shadowing the field, is what goes into the bundle; the field itself
        // is left unchanged.
        HashMap<String, String> keyToValue = new HashMap<String, String>();
        for(Property p : dataMap.getAllStarredProperties().getAllProperties()) {
            View v = propertyToView.get(p);
            String value = "";

            // Every type but "enumeration" is typed into a text field.
            if(!p.isEnum()) {
                value = ((TextView) v).getText().toString();
            } else if(p.getType().equals("enumeration")) {
                // The spinner shows labels, so the selected label is turned back into its option
                // value; the restore path maps that value back to an index.
                value = p.getOptionValueFromName((String) ((Spinner) v).getSelectedItem());
            }

            keyToValue.put(p.getName(), value);
        }
        savedInstanceState.putSerializable("values", keyToValue);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // BaseFragment gets the item first. Only items it leaves unhandled reach the switch, where
        // anything but action_done reports false.
        if(!super.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {

                case R.id.action_done:
                    saveContact();
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    protected void saveContact() {
        // The overlay stays up until afterAddingContact dismisses it. A failure replaces it with
        // the default error message.
        getBaseActivity().showMessageWithLoadingIndicatorAndGrayOut(getString(R.string.contacts_new_creating));
        String newContactAsJson = getContactAsJson();
        // The request body is built from the current widget contents at the moment done is
        // pressed.
        apiRequest(contactsClient.createContactWithEmailAddress(newContactAsJson, afterAddingContact, defaultErrorListener()));
    }

    /**
     * Produces {"properties":[{"property":name,"value":value},...]} in new-contact list order. For
     * example, a single field "city" typed as Oslo gives
     * {"properties":[{"property":"city","value":"Oslo"}]}. A JSONException leaves json as "",
     * which is returned.
     */
    protected String getContactAsJson() {
        String json = "";
        try {
            JSONObject propObj = new JSONObject();
            JSONArray propsArray = new JSONArray();

            for(Property p : dataMap.getNewContactProperties().getAllProperties()) {
                View v = propertyToView.get(p);
                String value = "";

                // Every type but "enumeration" (number, datetime, ...) is sent as typed.
                if(!p.isEnum()) {
                    value = ((TextView) v).getText().toString();
                } else if(p.getType().equals("enumeration")) {
                    value = p.getOptionValueFromName((String) ((Spinner) v).getSelectedItem());
                }

                JSONObject prop = new JSONObject();
                prop.put("property", p.getName());
                prop.put("value", value);
                propsArray.put(prop);

            }

            propObj.put("properties", propsArray);

            json = propObj.toString();
        } catch (JSONException e) {

        }
        return json;
    }

    @Override
    protected void onAnimationFinishedAfterCreation() {
        getBaseActivity().dismissMessage();
    }

    /**
     * Rows are appended, never cleared, in the order the data map lists its new-contact
     * properties.
     */
    protected void setupPropertiesList() {
        for(Property p : dataMap.getNewContactProperties().getAllProperties()) {
            propertyList.addView(getPropertyRowView(p));
        }
    }

    private void initUiVariables() {
        propertyList = getLinearLayout(R.id.contacts_list);

        DisplayUtils.pictosifyTextView(getTextView(R.id.contacts_import_icon));
    }

    /**
     * Inflates one row and records its input widget in propertyToView. For enumerations, the
     * spinner gets the placeholder string at position 0 and then each option label, so option i
     * sits at position i + 1. Other types get a text field whose input type comes from the
     * property name, with the name as its hint.
     */
    protected View getPropertyRowView(final Property p) {
        View container = getBaseActivity().getLayoutInflater().inflate(R.layout.contact_propertyedit_row, null);

        TextView propName = getTextView(container, R.id.contact_propertyedit_row_name);
        final EditText propEdit = getEditText(container, R.id.contact_propertyedit_row_edit);
        final Spinner propOptions = (Spinner) container.findViewById(R.id.contact_propertyedit_row_spinner);

        if(p.getType().equals("enumeration")) {
            propEdit.setVisibility(View.GONE);
            propertyToView.put(p, propOptions);

            ArrayList<String> options = new ArrayList<String>();
            options.add(getString(R.string.contacts_new_selectoption));
            for(Property.Option o : p.getOptions()) {
                options.add(o.getLabel());
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter(getBaseActivity(), R.layout.util_spinner_text, options);
            propOptions.setAdapter(spinnerArrayAdapter);
            // new Handler() is tied to the calling thread's looper, so the saved selection is
            // applied later, after this row has been built and returned.
            if(keyToValue.containsKey(p.getName()))
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        propOptions.setSelection(p.getOptionIndexFromValue(keyToValue.get(p.getName())));
                    }
                });
        } else {
            propEdit.setInputType(Property.getInputTypeFromName(p.getName()));
            propEdit.setHint(p.getName());
            propOptions.setVisibility(View.GONE);
            propertyToView.put(p, propEdit);
            // The same deferred restore for text fields puts back the exact string captured at
            // save time.
            if(keyToValue.containsKey(p.getName()))
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        propEdit.setText(keyToValue.get(p.getName()));
                    }
                });
        }
        propName.setText(p.getReadableName());


        return container;
    }

    @Override
    public int getOptionsMenuResourceId() {
        // The done item in this menu reaches saveContact through onOptionsItemSelected.
        int menuId = R.menu.done;
        return menuId;
    }

}

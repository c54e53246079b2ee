/*
 * Shows one property group of one contact as a sectioned list and opens an editor for the tapped
 * property. The fragment's arguments carry the group and the contact; onActivityCreated unwraps
 * them, registers on the event bus, reads the current values from the injected data map by vid and
 * builds the adapter. A ContactUpdatedEvent for the same vid writes the new value into the
 * contact's map and refreshes the adapter. The registration made in onActivityCreated is removed
 * in onDestroy.
 */
package com.hubspot.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.contacts.ContactUpdatedEvent;
import com.hubspot.mrhand.contacts.Contact;
import com.hubspot.mrhand.contacts.Group;
import com.hubspot.mrhand.contacts.Property;

import java.util.HashMap;

import javax.inject.Inject;

import org.parceler.Parcels;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@TrackWith("contacts_property_viewed")
public class ContactPropertyGroupFragment extends BaseFragment<ContactPropertyGroupActivity>
        implements AdapterView.OnItemClickListener {
    public static final String TAG = "ContactPropertyGroupFragment";
    public static final String GROUP_KEY = "group";
    public static final String CONTACT_KEY = "contact";
    Bundle savedInstanceState;

    @Inject
    ContactsDataMap dataMap;

    @InjectView(R.id.contacts_propertylist)
    StickyListHeadersListView propertyList;

    Group group;
    Contact contact;

    HashMap<String,String> propertiesDetails;
    ContactPropertyAdapter adapter;
    /**
     * Identifies the contact shown, and update events are filtered by it.
     */
    long vid;

    public static ContactPropertyGroupFragment newInstance(Group group, Contact contact) {
        ContactPropertyGroupFragment frag = new ContactPropertyGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(GROUP_KEY, Parcels.wrap(group));
        args.putParcelable(CONTACT_KEY, Parcels.wrap(contact));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_propertylist, null);
        // Fills propertyList, which onActivityCreated needs when it attaches the adapter.
        ButterKnife.inject(this,view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    /**
     * Called through the event bus this fragment registers with, and events for other contacts are
     * ignored.
     */
    public void onEvent(ContactUpdatedEvent event) {
        if (event.vid == vid) {
            contact.properties.put(event.property, event.value);
            // From here on the adapter reads the contact's own map instead of the one first taken
            // from the data map.
            propertiesDetails = contact.properties;
            adapter.updateWithProperties(propertiesDetails);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HubSpotApi.getInstance().eventBus.register(this);
        contact = (Contact)Parcels.unwrap(getArguments().getParcelable(CONTACT_KEY));
        group = (Group)Parcels.unwrap(getArguments().getParcelable(GROUP_KEY));
        vid = contact.vid;
        // The initial values come from the data map for this vid and not from the parceled
        // contact.
        propertiesDetails = dataMap.getDetailsForVid(vid).properties;
        adapter = new ContactPropertyAdapter(group.getProperties(), propertiesDetails);
        propertyList.setAdapter(adapter);
        propertyList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the adapter's populated-then-empty order, so the property matches the row that was
        // tapped.
        Property property = (Property)adapter.getItem(position);

        Intent propEdit = new Intent(getBaseActivity(),PropertyEditActivity.class);
        // The editor receives both objects as Parcels under the keys "property" and "contact".
        propEdit.putExtra("property", Parcels.wrap(property));
        propEdit.putExtra("contact", Parcels.wrap(contact));
        startActivity(propEdit);
    }
}

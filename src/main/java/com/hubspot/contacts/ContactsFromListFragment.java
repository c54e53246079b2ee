/*
 * Shows one contact list as a paged list of contacts. getInstance puts the list id and name into
 * the fragment's arguments, and onCreate reads them and sets the title. getItems waits for dataMap
 * to have groups: if none are cached yet, it starts fetchGroups and saves the page cursors, and
 * the ContactGroupsAvailableEvent handler then reruns getItems with them. Once groups exist, each
 * page of contacts is requested with a fixed set of properties and appended. A ContactUpdatedEvent
 * triggers refresh, and tapping a row opens ContactDetailActivity for that contact.
 */
package com.hubspot.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.BaseActivity;
import com.hubspot.BaseListFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.contacts.ContactGroupsAvailableEvent;
import com.hubspot.events.contacts.ContactUpdatedEvent;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.mrhand.PopulateImageViewTask;
import com.hubspot.mrhand.contacts.Contact;
import com.hubspot.mrhand.contacts.ContactsClient;
import com.hubspot.utils.DisplayUtils;

import icepick.Icepick;

import java.io.Serializable;

import javax.inject.Inject;

import org.parceler.Parcels;

@TrackWith("contacts_singlelistopened")
public class ContactsFromListFragment extends BaseListFragment<BaseActivity, Contact> {

    @Inject ContactsDataMap dataMap;

    int listId;
    String listName;
    /**
     * Created directly rather than injected.
     */
    ContactsClient contactsClient = new ContactsClient();
    /**
     * Page cursors saved while a load is deferred until the groups arrive.
     */
    Serializable offset, offset2;

    public static ContactsFromListFragment getInstance(int listId, String listName){
        ContactsFromListFragment fragment = new ContactsFromListFragment();
        Bundle args = new Bundle();
        args.putInt(ContactsFromListActivity.LIST_ID_KEY, listId);
        args.putString(ContactsFromListActivity.LIST_NAME_KEY, listName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Icepick.restoreInstanceState(this, savedInstanceState);
        super.onCreate(savedInstanceState);

        // The arguments come from getInstance; a fragment created any other way has none, and
        // getArguments would return null here.
        listId = getArguments().getInt(ContactsFromListActivity.LIST_ID_KEY);
        listName = getArguments().getString(ContactsFromListActivity.LIST_NAME_KEY);
        getBaseActivity().setTitle(listName);

        setEmptyText(getString(R.string.contacts_lists_nocontacts));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Icepick.saveInstanceState(this, savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onEvent(ContactUpdatedEvent event){
        refresh();
    }

    public void onEvent(ContactGroupsAvailableEvent event){
        // Resumes the deferred load with the saved cursors.
        getItems(offset, offset2);
    }

    @Override
    public void getItems(Serializable offset, Serializable offset2) {
        // No contact request is sent until the groups are cached.
        if(!dataMap.hasGroups()){
            dataMap.fetchGroups();
            this.offset = offset;
            this.offset2 = offset2;
        } else {
            // The list id is sent as a string, together with both cursors and the names of the
            // contact properties to return for each contact.
            apiRequest(contactsClient.getRecentContactsWithPropertiesFromList(new Response.Listener<PagedListWrapper<Contact>>() {
                @Override
                public void onResponse(PagedListWrapper<Contact> contactPagedListWrapper) {
                    addListItems(contactPagedListWrapper);
                }
            }, getBaseActivity().defaultErrorListener(), String.valueOf(listId), offset, offset2, null, false,
                    "firstname",
                    "lastname",
                    "twitterhandle",
                    "twitterprofilephoto",
                    "email",
                    "photo",
                    "lastmodifieddate",
                    "phone",
                    "lifecyclestage",
                    "lastmodifieddate",
                    "createdate"
            ));
        }
    }

    /**
     * Left empty; hasSearchBar returns false.
     */
    @Override
    public void getItemsForQuery(String query, Serializable offset, Serializable offset2) {

    }

    @Override
    public View getViewForItem(final Contact contact, View v, ViewGroup parent) {
        View row;
        // A recycled row view is reused; otherwise a new row is inflated.
        if (v == null) {
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.contact_summary_row, null);
        } else {
            row = v;
        }

        NetworkImageView imageView = (NetworkImageView) getImageView(row, R.id.contact_row_image);

        TextView nameTextView = getTextView(row, R.id.contact_row_name);
        TextView lastUpdatedTextView = getTextView(row, R.id.contact_row_lastupdated);

        // With a null contact, a recycled row keeps its earlier contents and click listener.
        if(contact != null) {
            imageView.setImageUrl(contact.getProfilePicture(), HubSpotApi.getImageLoader());
            // Runs alongside setImageUrl, with the placeholder drawable passed in.
            PopulateImageViewTask task = new PopulateImageViewTask(imageView, contact.getProfilePicture(),
                    null, getBaseActivity().getResources().getDrawable(R.drawable.placeholder));
            task.execute();
            nameTextView.setText(contact.getDisplayName());
            DisplayUtils.pictosifyTextView(getTextView(row, R.id.contact_row_lastupdatedicon));
            lastUpdatedTextView.setText(String.format(getString(R.string.contacts_lastupdated), contact.getLastUpdated()));

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent contactDetail = new Intent(getBaseActivity(), ContactDetailActivity.class);
                    // The contact is wrapped as a Parcelable so it can travel in the Intent under
                    // the "contact" key.
                    contactDetail.putExtra("contact", Parcels.wrap(contact));
                    startActivity(contactDetail);
                }
            });
        }

        return row;
    }

    @Override
    public boolean hasSearchBar() {
        return false;
    }

    @Override
    public String getItemsIdentifier() {
        // Differs for each list, for example list 42 gives "contacts_fromlist:42".
        return "contacts_fromlist:"+listId;
    }
}

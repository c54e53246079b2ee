/*
 * Shows a paged, searchable list of recent contacts and opens a contact's detail screen or a
 * new-contact screen from it. Loading goes through getItems, which first needs the injected
 * ContactsDataMap to have contact groups. If they are missing, it starts a group fetch and keeps
 * the requested offsets in fields, and the ContactGroupsAvailableEvent handler later replays
 * getItems with them. Results arrive through Volley listeners and go to the base list's
 * addListItems or addListItemsForQuery. Rows are bound in getViewForItem, and the options menu
 * adds refresh and new-contact actions after the base class has had its turn.
 */
package com.hubspot.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.BaseListFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.logging.Log;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.contacts.ContactGroupsAvailableEvent;
import com.hubspot.events.contacts.ContactUpdatedEvent;
import com.hubspot.events.contacts.NewContactCreatedEvent;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.mrhand.PopulateImageViewTask;
import com.hubspot.mrhand.contacts.Contact;
import com.hubspot.mrhand.contacts.ContactsClient;
import com.hubspot.utils.DisplayUtils;

import java.io.Serializable;

import javax.inject.Inject;

import org.parceler.Parcels;

@TrackWith("contacts_app_opened")
public class RecentContactsFragment extends BaseListFragment<ContactsActivity, Contact> {

    /**
     * Offsets of the page requested while groups were still missing; only the
     * ContactGroupsAvailableEvent handler reads them back.
     */
    Serializable offset, offset2;

    /**
     * Set by the generated inject adapter, so it stays null until member injection has run.
     */
    @Inject ContactsDataMap dataMap;

    ContactsClient contactsClient = new ContactsClient();
    boolean startNewContact = false;

    public RecentContactsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEmptyText(getString(R.string.contacts_nocontacts));
    }

    @Override
    public int getOptionsMenuResourceId() {
        return R.menu.contacts_recent;
    }

    public void onEvent(NewContactCreatedEvent event) {
        itemsList.refresh();
    }

    public void onEvent(ContactUpdatedEvent event) {
        Log.log("Contact updated, refreshing...");
        refresh();
    }

    /**
     * Retries the load that getItems put off; if no load was put off, both offsets still hold
     * their initial null values.
     */
    public void onEvent(ContactGroupsAvailableEvent event) {
        getItems(offset, offset2);
    }

    @Override
    public void getItems(Serializable offset, Serializable offset2) {

        if(!dataMap.hasGroups()) {
            // remember the requested page until the groups have been fetched
            dataMap.fetchGroups();
            this.offset = offset;
            this.offset2 = offset2;
        } else {
            // Groups are available, so the page is requested from the "all" list with both offsets
            // and the listed contact properties. The listener appends the returned page, and
            // failures go to the activity's default error listener.
            apiRequest(contactsClient.getRecentContactsWithPropertiesFromList(new Response.Listener<PagedListWrapper<Contact>>() {
                  @Override
                  public void onResponse(PagedListWrapper<Contact> result) {
                      addListItems(result);
                  }
            }, getBaseActivity().defaultErrorListener(), "all", offset, offset2, null, false, "firstname", "lastname", "twitterhandle", "twitterprofilephoto", "email", "photo", "lastmodifieddate", "phone", "lifecyclestage", "lastmodifieddate", "createdate"));
        }
    }

    @Override
    public void getItemsForQuery(final String query, Serializable offset, Serializable offset2) {
        Log.log("Searching for: " + query);
        apiRequest(contactsClient.getContactsFromQueryWithProperties(new Response.Listener<PagedListWrapper<Contact>>() {
              @Override
              public void onResponse(PagedListWrapper<Contact> result) {
                  addListItemsForQuery(result, query);
              }
        }, getBaseActivity().defaultErrorListener(), (String) offset, query, "firstname", "lastname", "twitterhandle", "twitterprofilephoto", "email", "photo", "lastmodifieddate", "phone", "lifecyclestage", "lastmodifieddate", "createdate"));
    }

    @Override
    public boolean hasSearchBar() {
        return true;
    }

    @Override
    public String getItemsIdentifier() {
        return "contacts_recent";
    }

    @Override
    public View getViewForItem(Contact item, View convertView, ViewGroup parent) {
        View result = convertView;
        // Rows are recycled: a new row is inflated only when the list offers none to reuse, and
        // every field below is rebound so a reused row shows no stale contact.
        if(result == null) {
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            result = li.inflate(R.layout.contact_summary_row, null);
        }

        final Contact contact = item;

        NetworkImageView contactImage = (NetworkImageView) getImageView(result, R.id.contact_row_image);
        TextView name = getTextView(result, R.id.contact_row_name);
        TextView lastUpdated = getTextView(result, R.id.contact_row_lastupdated);

        // The photo is bound twice, once through the shared Volley image loader and once by a
        // PopulateImageViewTask that also carries the placeholder drawable.
        contactImage.setImageUrl(contact.getProfilePicture(), HubSpotApi.getImageLoader());
        PopulateImageViewTask pivt = new PopulateImageViewTask(contactImage, contact.getProfilePicture(), null, getBaseActivity().getResources().getDrawable(R.drawable.placeholder));
        pivt.execute();

        name.setText(contact.getDisplayName());
        DisplayUtils.pictosifyTextView(getTextView(result, R.id.contact_row_lastupdatedicon));
        lastUpdated.setText(String.format(getString(R.string.contacts_lastupdated), contact.getLastUpdated()));

        if(contact != null) {
            // The contact is wrapped with Parceler so the detail screen gets it as the "contact"
            // intent extra.
            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startDetail = new Intent(getBaseActivity(), ContactDetailActivity.class);
                    startDetail.putExtra("contact", Parcels.wrap(contact));
                    startActivity(startDetail);
                }
            });
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean own = true;
        // The base class gets the item first; refresh and new-contact are checked only if it
        // declines, and an unknown id returns false so the activity can handle it.
        if(!super.onOptionsItemSelected(item)) {
            switch(item.getItemId()) {
                case R.id.action_contacts_refresh:
                    refresh();
                    break;
                case R.id.action_contacts_new:
                    startNewContact();
                    break;
                default:
                    own = false;
            }
        }
        return own;
    }

    protected void startNewContact() {
        Intent i = new Intent(getBaseActivity(), NewContactActivity.class);
        startActivity(i);
    }
}

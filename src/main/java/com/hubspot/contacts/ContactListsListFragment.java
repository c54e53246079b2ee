/*
 * Shows the portal's contact lists as a paged, searchable list. The getItems and getItemsForQuery
 * overrides each send a ContactsClient request through apiRequest and hand the returned page to
 * addListItems or addListItemsForQuery. getViewForItem binds one list to a row and opens
 * ContactsFromListActivity when the row is tapped.
 */
package com.hubspot.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.hubspot.BaseListFragment;
import com.hubspot.R;
import com.hubspot.annotations.TrackWith;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.mrhand.contacts.ContactList;
import com.hubspot.mrhand.contacts.ContactsClient;
import com.hubspot.utils.DisplayUtils;

import java.io.Serializable;

/**
 * A fragment that shows all of the contacts lists in the given portal
 */
@TrackWith("contacts_lists_opened")
public class ContactListsListFragment extends BaseListFragment<ContactsActivity, ContactList> {

  ContactsClient contactsClient = new ContactsClient();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setEmptyText(getString(R.string.contacts_lists_nolists));
  }

  @Override
  public void getItems(Serializable offset, Serializable offset2) {
    // The first offset is the paging cursor and must be a String or null for the cast to succeed;
    // request errors go to the activity's default error listener.
    apiRequest(
        contactsClient.getListOfContactLists((String) offset, new Response.Listener<PagedListWrapper<ContactList>>() {
          @Override
          public void onResponse(PagedListWrapper<ContactList> contactListPagedListWrapper) {
            addListItems(contactListPagedListWrapper);
          }
        }, getBaseActivity().defaultErrorListener()));
  }

  @Override
  public void getItemsForQuery(final String query, Serializable offset, Serializable offset2) {
    apiRequest(contactsClient
        .getListOfContactListsForQuery(query, (String) offset, new Response.Listener<PagedListWrapper<ContactList>>() {
          @Override
          public void onResponse(PagedListWrapper<ContactList> contactListPagedListWrapper) {
            // query is final so the anonymous listener can pass it, together with the page, to
            // addListItemsForQuery.
            addListItemsForQuery(contactListPagedListWrapper, query);
          }
        }, getBaseActivity().defaultErrorListener()));
  }

  @Override
  public View getViewForItem(final ContactList cList, View recycledView, ViewGroup parentView) {
    View toReturn;

    // A recycled row is reused as is, but each text and the click listener are set again below, so
    // nothing from the row's previous list stays visible.
    if (recycledView == null) {
      toReturn = getBaseActivity().getLayoutInflater().inflate(R.layout.contact_list_summary_row, null);
    } else {
      toReturn = recycledView;
    }

    //type of list (dynamic/static) picto
    TextView listTypePicto = getTextView(toReturn, R.id.contact_list_row_picto);
    // Smart lists and static lists get different picto characters in the same view.
    if (cList.isSmartList()) {
      listTypePicto.setText("%");
    } else {
      listTypePicto.setText("n");
    }
    DisplayUtils.pictosifyTextView(listTypePicto);

    //number of contacts picto
    TextView contactsIcon = getTextView(toReturn, R.id.contact_list_contactsicon);

    //number of contacts stat
    TextView numContactsStat = getTextView(toReturn, R.id.contact_list_numcontacts);
    // %d formats the size without grouping, so 1250 shows as "1250".
    numContactsStat.setText(String.format("%d", cList.getMetaData().getSize()));
    DisplayUtils.pictosifyTextView(contactsIcon);

    //last-updated deets
    TextView updatedAt = getTextView(toReturn, R.id.contact_list_updated_at);
    // getUpdatedAt().getTime() supplies milliseconds, which become a relative span such as "2 days
    // ago" inside the lastupdated format string.
    updatedAt.setText(String.format(getString(R.string.contacts_lastupdated),
                                    DateUtils.getRelativeTimeSpanString(cList.getUpdatedAt().getTime())));

    //actual name of list
    TextView listName = getTextView(toReturn, R.id.contact_list_name);
    listName.setText(cList.getName());

    //tap-to-open behavior
    toReturn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A new listener is set on every bind and captures this row's cList, so a recycled row
        // opens the list it now shows; the id and name travel as the "listid" and "listname"
        // extras.
        Intent contactsOfListIntent = new Intent(getBaseActivity(), ContactsFromListActivity.class);
        contactsOfListIntent.putExtra("listid", cList.getListId());
        contactsOfListIntent.putExtra("listname", cList.getName());
        startActivity(contactsOfListIntent);
      }
    });
    return toReturn;
  }

  @Override
  public boolean hasSearchBar() {
    return true;
  }

  @Override
  public String getItemsIdentifier() {
    return "contacts_lists";
  }

  @Override
  public String getTitle() {
    return getString(R.string.contacts_lists_defaulttitle);
  }
}

/*
 * Contacts screen whose first fragment is the list of contact lists, pushed under the tag
 * contactsListsListFrag.
 */
package com.hubspot.contacts;

import android.os.Bundle;

public class ContactsListsActivity extends ContactsActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pushFirstFragment(new ContactListsListFragment(), "contactsListsListFrag");
    }
}

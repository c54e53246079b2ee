/*
 * Reads a list id and name from the launching intent and hosts a ContactsFromListFragment for
 * them; a missing id becomes -1.
 */
package com.hubspot.contacts;

import android.os.Bundle;

import com.hubspot.BaseActivity;

public class ContactsFromListActivity extends BaseActivity {

    public static final String LIST_ID_KEY = "listid";
    public static final String LIST_NAME_KEY = "listname";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    String listName = getIntent().getStringExtra(LIST_NAME_KEY);
    int listId = getIntent().getIntExtra(LIST_ID_KEY, -1);

    setContainerFragment(ContactsFromListFragment.getInstance(listId, listName));
    }
}

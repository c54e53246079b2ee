/*
 * Unwraps the group and the contact that the launching intent passes as Parcels, hosts a fragment
 * built from them, and titles the screen with the group's readable name.
 */
package com.hubspot.contacts;

import android.os.Bundle;

import com.hubspot.BaseActivity;
import com.hubspot.mrhand.contacts.Contact;
import com.hubspot.mrhand.contacts.Group;

import org.parceler.Parcels;

public class ContactPropertyGroupActivity extends BaseActivity {
    public static final String PROPERTY_GROUP_KEY = "group";
    public static final String PROPERTY_GROUP_CONTACT_KEY = "contact";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Group group = (Group) Parcels.unwrap(getIntent().getParcelableExtra(PROPERTY_GROUP_KEY));
        Contact contact = (Contact) Parcels.unwrap(getIntent().getParcelableExtra(PROPERTY_GROUP_CONTACT_KEY));

        setContainerFragment(ContactPropertyGroupFragment.newInstance(group, contact));
        // The group extra is required, because its name is read here.
        setTitle(group.getReadableName());
    }
}

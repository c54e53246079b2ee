/*
 * Sets up the contacts screen with a drawer, restoring saved state, creating the client and
 * setting the title only for an authenticated user whose requested portal matches the current one.
 */
package com.hubspot.contacts;

import android.os.Bundle;

import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.mrhand.contacts.ContactsClient;

import icepick.Icepick;

public class ContactsActivity extends BaseDrawerActivity {
    ContactsClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (HubSpotApi.getInstance().isAuthed()) {
            // A missing extra yields -1, which means no portal was requested, so any current
            // portal passes; with portalId 42 while the current portal is 7, nothing is set up and
            // client stays null.
            long portalId = getIntent().getLongExtra("portalId", -1);
            if ((portalId == -1 ||
                    HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId().equals(portalId))) {
                Icepick.restoreInstanceState(this, savedInstanceState);
                client = new ContactsClient();
                setTitle(resString(R.string.contacts_title));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores Icepick-annotated fields in the bundle that onCreate restores from.
        Icepick.saveInstanceState(this, savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }
}

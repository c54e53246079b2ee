/*
 * Contacts screen that starts with a RecentContactsFragment under the tag "contactsFrag". On every
 * resume it clears submission push notifications for the portal currently signed into, passing the
 * portal id as a string.
 */
package com.hubspot.contacts;

import android.os.Bundle;

import com.hubspot.android.api.HubSpotApi;
import com.hubspot.push.PushNotificationManager;

public class RecentContactsActivity extends ContactsActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushFirstFragment(new RecentContactsFragment(), "contactsFrag");
    }

    @Override
    public void onResume() {
        super.onResume();

        String portalId = String.valueOf(HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId());
        PushNotificationManager.clearSubmissionNotificationsForPortal(portalId);
    }
}

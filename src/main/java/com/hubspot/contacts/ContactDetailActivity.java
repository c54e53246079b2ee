/*
 * Hosts a ContactDetailFragment chosen from the launching intent's extras. Both creation and later
 * intents go through handleIntent, which reads whatever getIntent() currently returns. It shows
 * nothing for a portal other than the current one, and otherwise picks the fragment's source in
 * priority order: parcelled contact, then vid, then email.
 */
package com.hubspot.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.hubspot.BaseActivity;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.push.PushNotificationManager;

public class ContactDetailActivity extends BaseActivity {

  public static final String CONTACT_PARCEL_KEY = "contact";
  public static final String EMAIL_KEY = "email";
  public static final String VID_KEY = "vid";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleIntent();
  }

  @Override
  public void onNewIntent(Intent newIntent) {
    // The stored intent must be replaced first because handleIntent reads getIntent(); without
    // this the old extras would be shown again.
    setIntent(newIntent);
    handleIntent();
  }

  public void handleIntent() {
    // -1 marks a missing portalId, so intents without one pass this check; with one, it must equal
    // the current portal's id or the method returns without setting a fragment.
    long newIntentPortalId = getIntent().getLongExtra("portalId", -1);
    if (newIntentPortalId != -1 && !HubSpotApi.getInstance().getAuthInformation().getCurrentPortal()
        .getPortalId().equals(newIntentPortalId)) {
      //can't deal with non-current portal ids. Sorry!
      return;
    }
    if (getIntent().hasExtra(CONTACT_PARCEL_KEY)) {
      Parcelable contact = getIntent().getParcelableExtra(CONTACT_PARCEL_KEY);
      ContactDetailFragment detailFrag = ContactDetailFragment.newInstance(contact);
      setContainerFragment(detailFrag);
    } else if (getIntent().hasExtra(VID_KEY)) {
      long vid = getIntent().getLongExtra(VID_KEY, 0);
      ContactDetailFragment detailFrag = ContactDetailFragment.newInstance(vid);
      setContainerFragment(detailFrag);

      //clear submission notifications for the current portal
      PushNotificationManager.clearSubmissionNotificationsForPortal(String
          .valueOf(HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId()));
    } else if (getIntent().hasExtra(EMAIL_KEY)) {
      String email = getIntent().getStringExtra(EMAIL_KEY);
      ContactDetailFragment detailFrag = ContactDetailFragment.newInstance(email);
      setContainerFragment(detailFrag);
    }
  }
}

/*
 * Hosts EmailDetailFragment, forwards all intent extras to it as arguments, and titles the screen
 * from the email in those extras.
 */
package com.hubspot.email;

import android.os.Bundle;

import com.hubspot.BaseActivity;
import com.hubspot.R;
import com.hubspot.mrhand.email.EmailWrapper;

import org.parceler.Parcels;

/**
 * Shows a bit more information specific to email distribution
 */
public class EmailDetailActivity extends BaseActivity {

    public static final String CAMPAIGN_KEY = "campaign";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContainerFragment(EmailDetailFragment.getInstance(getIntent().getExtras()));
        setTitle(getActionBarTitleFromIntent());
    }

    private String getActionBarTitleFromIntent() {
        EmailWrapper email = Parcels.unwrap(getIntent().getExtras().getParcelable("email"));
        // Falls back to the generic header string when no email extra was supplied.
        return email == null ? getString(R.string.email_info_header) : email.getTitle();
    }
}

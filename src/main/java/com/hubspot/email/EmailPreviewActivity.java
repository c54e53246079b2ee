/*
 * Hosts an EmailPreviewFragment built from this activity's intent extras and titles the screen
 * with the title of the email unwrapped from the "email" extra.
 */
package com.hubspot.email;

import android.os.Bundle;

import com.hubspot.BaseActivity;
import com.hubspot.mrhand.email.EmailWrapper;

import org.parceler.Parcels;

public class EmailPreviewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContainerFragment(EmailPreviewFragment.getInstance(getIntent().getExtras()));

        setTitle(getActionBarTitleFromIntent());
    }

    private String getActionBarTitleFromIntent() {
        EmailWrapper email = (EmailWrapper) Parcels.unwrap(getIntent().getExtras().getParcelable("email"));
        return email.getTitle();
    }
}

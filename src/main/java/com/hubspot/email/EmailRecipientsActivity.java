/*
 * Shows an EmailRecipientsFragment built from the intent extras and puts the recipient-type
 * spinner in the action bar, with that fragment as the selection listener.
 */
package com.hubspot.email;

import android.os.Bundle;

import com.hubspot.BaseActivity;
import com.hubspot.R;

public class EmailRecipientsActivity extends BaseActivity {

    public EmailRecipientsFragment recipientsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recipientsFragment = EmailRecipientsFragment.getInstance(getIntent().getExtras());
        setContainerFragment(recipientsFragment);

        getActionBarManager().showListNavigation(R.array.email_recipients_spinner_options, recipientsFragment);
    }
}

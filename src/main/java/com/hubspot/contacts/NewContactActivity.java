/*
 * Hosts a NewContactFragment and titles the action bar from the contacts_new_title string.
 */
package com.hubspot.contacts;

import android.os.Bundle;

import com.hubspot.BaseActivity;
import com.hubspot.R;

public class NewContactActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContainerFragment(new NewContactFragment());
        actionBar.setTitle(resString(R.string.contacts_new_title));
    }
}

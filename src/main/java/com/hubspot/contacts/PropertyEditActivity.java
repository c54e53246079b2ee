/*
 * Hosts a PropertyEditFragment for one property of one contact, passing the "property" and
 * "contact" intent extras unchanged as the fragment's arguments before installing it.
 */
package com.hubspot.contacts;

import android.os.Bundle;

import com.hubspot.BaseActivity;

public class PropertyEditActivity extends BaseActivity {
    public static final String PROPERTY_KEY = "property";
    public static final String CONTACT_KEY = "contact";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PropertyEditFragment fragment = PropertyEditFragment.getInstance(
                getIntent().getParcelableExtra(PROPERTY_KEY),
                getIntent().getParcelableExtra(CONTACT_KEY));

        setContainerFragment(fragment);
    }
}

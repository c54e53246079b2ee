/*
 * Hosts a LandingPagePickerFragment as its content and sets the screen title from a string
 * resource.
 */
package com.hubspot.social.publishing;

import android.os.Bundle;

import com.hubspot.BaseActivity;
import com.hubspot.R;

public class LandingPagePickerActivity extends BaseActivity {

    /**
     * These three keys name the Intent extras in which the fragment returns the chosen page's
     * title, URL and publish timestamp.
     */
    public static final String ARGS_PAGE_TITLE_KEY = "PAGE_TITLE";
    public static final String ARGS_PAGE_URL_KEY = "PAGE_URL";
    public static final String ARGS_PAGE_TIMESTAMP_KEY = "PAGE_TIMESTAMP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerFragment(new LandingPagePickerFragment());
        setTitle(getString(R.string.publishing_compose_landing_pages));
    }
}

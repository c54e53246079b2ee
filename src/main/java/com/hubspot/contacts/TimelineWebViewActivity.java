/*
 * Hosts a TimelineWebViewFragment and passes it the event JSON, event type, title and subtitle
 * read from the launching intent under the four key constants; absent extras are passed on as
 * null.
 */
package com.hubspot.contacts;

import android.os.Bundle;

import com.hubspot.BaseActivity;

public class TimelineWebViewActivity extends BaseActivity {

    public static final String EVENT_KEY = "event";
    public static final String EVENT_TITLE = "title";
    public static final String EVENT_SUBTITLE = "subtitle";
    public static final String EVENT_TYPE = "etype";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TimelineWebViewFragment fragment = TimelineWebViewFragment.getInstance(getIntent().getStringExtra(EVENT_KEY), getIntent().getStringExtra(EVENT_TYPE), getIntent().getStringExtra(EVENT_TITLE), getIntent().getStringExtra(EVENT_SUBTITLE));
        setContainerFragment(fragment);
    }

}

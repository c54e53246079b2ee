/*
 * Screen that shows a new SocialMonitoringPushSettingsFragment as its container fragment, which
 * handles all push-setting behaviour.
 */
package com.hubspot.social.monitoring;

import android.os.Bundle;

import com.hubspot.BaseActivity;

public class SocialMonitoringPushSettingsActivity extends BaseActivity {

    public static final int ADJUST_STREAMS_PUSH_SETTINGS = 10023;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerFragment(SocialMonitoringPushSettingsFragment.getInstance());
    }
}

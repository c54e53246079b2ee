/*
 * Declares a drawer-based activity whose onCreate only calls up to its parent class.
 */
package com.hubspot.contacts;

import android.os.Bundle;

import com.hubspot.BaseDrawerActivity;

public class ContactTimelineActivity extends BaseDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}

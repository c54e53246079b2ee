package com.hubspot.tracking;

import android.app.Activity;

/**
 * Base of every app activity (through BaseActivity). Events tracked while the activity lived are
 * flushed to Mixpanel when it is destroyed, so queued events are not lost when the process ends.
 * It has no injected fields; Dagger injects its subclasses' members only.
 */
public class TrackedActivity extends Activity {

    @Override
    protected void onDestroy() {
        Tracker.flush();
        super.onDestroy();
    }
}

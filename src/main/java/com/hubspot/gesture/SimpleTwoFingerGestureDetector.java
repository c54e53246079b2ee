/*
 * Turns touches on a view into a callback when two fingers tap it twice within the timeout,
 * tracking the first down time and view, whether a full lift happened, and how many two-finger
 * lifts occurred.
 */
package com.hubspot.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Detects a two-finger double tap gesture. */
public abstract class SimpleTwoFingerGestureDetector implements View.OnTouchListener {
  /**
   * Double-tap timeout plus 100 milliseconds, measured from the first down.
   */
  private static final int TIMEOUT = ViewConfiguration.getDoubleTapTimeout() + 100;

  private View mFirstView;
  private long mFirstDownTime = 0;
  private boolean mSeparateTouches = false;
  private byte mTwoFingerTapCount = 0;

  private void reset(long time) {
    mFirstDownTime = time;
    mSeparateTouches = false;
    mTwoFingerTapCount = 0;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (mFirstDownTime != -1
            && mFirstView == v
            && event.getEventTime() - mFirstDownTime <= TIMEOUT) {
          break;
        } else {
          mFirstView = v;
          reset(event.getDownTime());
        }
        break;
      // Example: down, second finger down and up (count 1), then the final up sets the flag. A
      // second pair within the timeout raises the count to 2, and its final up fires the callback
      // and zeroes the start time.
      case MotionEvent.ACTION_UP:
        if (!mSeparateTouches) {
          mSeparateTouches = true;
        } else if (mTwoFingerTapCount == 2) {
          if (event.getEventTime() - mFirstDownTime < TIMEOUT) {
            onTwoFingerDoubleTap(mFirstView);
            mFirstDownTime = 0;
          }
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        if (event.getPointerCount() == 2) {
          mTwoFingerTapCount++;
        } else {
          mFirstDownTime = 0;
        }
        break;
    }

    // Returns true for every event, so this listener consumes all touches on the view.
    return true;
  }

  public abstract void onTwoFingerDoubleTap(View v);
}

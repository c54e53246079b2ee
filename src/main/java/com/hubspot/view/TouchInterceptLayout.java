package com.hubspot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchInterceptLayout extends RelativeLayout {
    public TouchInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Intercepting sends the gesture to this layout's own onTouchEvent. When enabled, children
     * receive touches normally.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, capture all touches so that no child view receives them.
        return !isEnabled();
    }
}

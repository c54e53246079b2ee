/*
 * A ViewPager subclass that adds no behavior and only passes its context and attributes to the
 * parent.
 */
package com.hubspot.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SideSwipeViewPager extends ViewPager {

    public SideSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

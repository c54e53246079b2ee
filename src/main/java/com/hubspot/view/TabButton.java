/*
 * A TextView with two looks, selected and deselected, each made of a text color and a background
 * resource taken from XML attributes or from fallback defaults. The constructor that takes
 * attributes reads them and then applies the deselected look. selected(boolean) switches between
 * the looks and records the state that isSelected() reports, which is the state TabButtonView
 * reads and sets.
 */
package com.hubspot.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hubspot.R;

public class TabButton extends TextView {

    /**
     * Text colors are ARGB values. Backgrounds are resource ids, passed to setBackgroundResource.
     */
    private int selectedTextColor, selectedBackground, deselectedTextColor, deselectedBackground;
    private boolean selected;

    public TabButton(Context context) {
        super(context);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TabButton, 0, 0);
        try {
            selectedTextColor = attributes.getColor(R.styleable.TabButton_selectedTextColor, getResources().getColor(R.color.primary_orange));
            deselectedTextColor = attributes.getColor(R.styleable.TabButton_deselectedTextColor, getResources().getColor(R.color.white));
            selectedBackground = attributes.getResourceId(R.styleable.TabButton_selectedBackground, R.drawable.selected_button);
            deselectedBackground = attributes.getResourceId(R.styleable.TabButton_deselectedBackground, R.color.very_dark_gray);
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            attributes.recycle();
        }
        selected(false);
    }

    public void selected(boolean isSelected) {
        selected = isSelected;
        if (isSelected) {
            // Selected state
            setTextColor(selectedTextColor);
            setBackgroundResource(selectedBackground);
        } else {
            // Deselected state
            setTextColor(deselectedTextColor);
            setBackgroundResource(deselectedBackground);
        }

    }

    /**
     * Reports the flag set by selected(), not the View state changed through setSelected.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

}

/*
 * A horizontal LinearLayout that works as a single-choice tab bar over TabButton children.
 * Clicking a child selects it, deselects every sibling, and then notifies the optional
 * OnTabSelectedListener with the button and its child index. Click listeners are attached to the
 * children when the view is attached to a window and removed when it is detached, so the children
 * must be in place by then. The selectTab methods change the selection by id or by index without
 * calling the listener.
 */
package com.hubspot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabButtonView extends LinearLayout {

    private OnTabSelectedListener listener;

    // how tab click events are handled internally
    protected OnClickListener innerTabItemClickListener
    = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selection is updated before the listener runs, so the listener already sees the new
            // state.
            selectTabById(v.getId());

            if (listener != null)
                listener.onTabSelected((TabButton)v, TabButtonView.this.indexOfChild(v));
        }
    };

    public TabButtonView(Context context) {
        super(context);
        initialize();
    }

    public TabButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TabButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            TabButton child;
            try {
                child = (TabButton) getChildAt(i);
            } catch (ClassCastException e) {
                // Rethrown with the child's position so that a wrong layout points to the child at
                // fault.
                throw new ClassCastException(String.format("The child at position %d must be a TabButton", i));
            }

            child.setOnClickListener(innerTabItemClickListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        int size = getChildCount();
        for (int i = 0; i < size; i++)
            ((TabButton) getChildAt(i)).setOnClickListener(null);
    }

    protected void initialize() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public interface OnTabSelectedListener {
        public void onTabSelected(TabButton tabButton, int index);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the child whose id matches and deselects every other child; if no id matches, all
     * tabs end up deselected. A match that is already selected is left alone, so its background is
     * not set again.
     */
    public void selectTabById(int id) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            TabButton child = (TabButton) getChildAt(i);

            if (child.getId() == id) {
                if (!child.isSelected())
                    child.selected(true);
            } else
                child.selected(false);
        }
    }

    /**
     * Works like selectTabById(int), except that with fireListener true a match that is already
     * selected has selected(true) applied again, which resets its colors and background. The
     * OnTabSelectedListener is not called here.
     */
    public void selectTabById(int id, boolean fireListener) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            TabButton child = (TabButton) getChildAt(i);

            if (child.getId() == id) {
                if (!child.isSelected())
                    child.selected(true);
                else if(fireListener) {
                    child.selected(true);
                }
            } else
                child.selected(false);
        }
    }

    /**
     * Selects by position instead of id. An index outside 0 to childCount-1 deselects every tab.
     */
    public void selectTabByIndex(int index) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            TabButton child = (TabButton) getChildAt(i);

            if (index == i) {
                if (!child.isSelected())
                    child.selected(true);
            } else
                child.selected(false);
        }
    }

}

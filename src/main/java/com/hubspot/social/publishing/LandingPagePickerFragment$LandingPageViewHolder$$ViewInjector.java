/*
 * Binds the indicator, title and last-updated views of a landing-page row to a
 * LandingPageViewHolder by looking up each resource ID through ButterKnife's Finder.
 * ButterKnife.inject, which the holder's constructor calls, runs this inject method. reset clears
 * the same three fields.
 */
package com.hubspot.social.publishing;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;
import com.hubspot.view.DotIndicatorView;

public class LandingPagePickerFragment$LandingPageViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final LandingPagePickerFragment.LandingPageViewHolder holder, Object source) {
        View view;
        // Each lookup is followed by a null check, so all three IDs must be in the row layout.
        view = finder.findById(source, R.id.compose_attachment_item_indicator);
        // A missing view throws here, while the row is being set up, instead of leaving a null
        // field that would fail later when getViewForItem sets text or color.
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + "2131820621" + "' for field '" + "indicator" + "' was not found. If this view is optional add '@Optional' annotation.");
        }
        holder.indicator = (DotIndicatorView) view;
        view = finder.findById(source, R.id.compose_attachment_row_title);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + "2131820622" + "' for field '" + "title" + "' was not found. If this view is optional add '@Optional' annotation.");
        }
        holder.title = (TextView) view;
        view = finder.findById(source, R.id.compose_attachment_row_lastupdated);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + "2131820623" + "' for field '" + "updatedTime" + "' was not found. If this view is optional add '@Optional' annotation.");
        }
        holder.updatedTime = (TextView) view;
    }

    /**
     * Drops all three view references so the holder no longer points at the row's views.
     */
    public static void reset(LandingPagePickerFragment.LandingPageViewHolder target) {
        target.indicator = null;
        target.title = null;
        target.updatedTime = null;
    }
}

/*
 * Binds the five views of one reach breakdown row to the fields of a ReachBreakdownItemViewHolder,
 * and can clear them again. inject runs when the holder is built from an inflated row. reset nulls
 * the fields so the holder stops referring to the views.
 */
package com.hubspot.social.reach;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;
import com.hubspot.view.DotIndicatorView;

public class ReachBreakdownsAdapter$ReachBreakdownItemViewHolder$$ViewInjector {
  /**
   * Each lookup searches source for one resource id through the finder and assigns the result to
   * the matching field. Any id missing from the layout throws IllegalStateException, so the row
   * layout must contain all five views. A view of the wrong class fails at its cast with a
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final ReachBreakdownsAdapter.ReachBreakdownItemViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.reach_breakdowns_item_indicator);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821205' for field 'indicator' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.indicator = (DotIndicatorView) view;
    view = finder.findById(source, R.id.reach_breakdowns_item_network);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821206' for field 'network' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.network = (TextView) view;
    view = finder.findById(source, R.id.reach_breakdowns_item_reach);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821207' for field 'reach' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.reach = (TextView) view;
    view = finder.findById(source, R.id.reach_breakdowns_item_growth);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821208' for field 'growth' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.growth = (TextView) view;
    view = finder.findById(source, R.id.reach_breakdowns_item_disabled_overlay);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821209' for field 'overlay' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The overlay is kept as a plain View with no cast, because only its visibility is changed.
    target.overlay = view;
  }

  /**
   * Clears exactly the five fields that inject sets, leaving the holder with no view references.
   */
  public static void reset(ReachBreakdownsAdapter.ReachBreakdownItemViewHolder target) {
    target.indicator = null;
    target.network = null;
    target.reach = null;
    target.growth = null;
    target.overlay = null;
  }
}

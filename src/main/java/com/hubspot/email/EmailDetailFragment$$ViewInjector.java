/*
 * Binds EmailDetailFragment's header views to its fields and clears them again. The fragment calls
 * ButterKnife.inject with its inflated header view as the source. inject looks up each id through
 * the finder in that view. It throws IllegalStateException at the first id that is absent, so
 * fields bound earlier in the order stay set when it fails. reset nulls the same eleven fields, so
 * the fragment no longer refers to the old views.
 */
package com.hubspot.email;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

/**
 * Binds the views annotated for injection in {@link EmailDetailFragment}.
 */
public class EmailDetailFragment$$ViewInjector {

  /**
   * One local is reused for every lookup, and every field is required, so a missing id stops the
   * method instead of leaving a null field. Each cast assumes the layout gives the id the view
   * type that the field declares; any other type raises ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final EmailDetailFragment target, Object source) {
    View view;
    // The three RelativeLayout tiles are bound first; the fragment's layout listener reads and
    // sets their heights together, so all three must exist in the header.
    view = finder.findById(source, R.id.email_detail_sent_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131820845" + "' for field 'sentLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sentLayout = (RelativeLayout) view;

    view = finder.findById(source, R.id.email_detail_opened_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131820849" + "' for field 'openedLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.openedLayout = (RelativeLayout) view;

    view = finder.findById(source, R.id.email_detail_churned_bounced_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131820853" + "' for field 'churnedBouncedLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.churnedBouncedLayout = (RelativeLayout) view;

    // The count TextViews come next; updateViewWithMetrics writes formatted numbers into each of
    // them and into emailDetailSelected.
    view = finder.findById(source, R.id.email_detail_sent);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131820846" + "' for field 'metricsSentCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.metricsSentCount = (TextView) view;

    view = finder.findById(source, R.id.email_detail_delivered);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131820848" + "' for field 'metricsDeliveredCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.metricsDeliveredCount = (TextView) view;

    view = finder.findById(source, R.id.email_detail_opened);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131820850" + "' for field 'metricsOpenedCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.metricsOpenedCount = (TextView) view;

    view = finder.findById(source, R.id.email_detail_clicked);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131820852" + "' for field 'metricsClickedCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.metricsClickedCount = (TextView) view;

    view = finder.findById(source, R.id.email_detail_churned);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131820854" + "' for field 'metricsChurnPercentage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.metricsChurnPercentage = (TextView) view;

    view = finder.findById(source, R.id.email_detail_bounced);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131820856" + "' for field 'metricsBouncedCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.metricsBouncedCount = (TextView) view;

    view = finder.findById(source, R.id.email_detail_selected);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131820844" + "' for field 'emailDetailSelected' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.emailDetailSelected = (TextView) view;

    // The graph ImageView is bound last; the fragment sizes the graph bitmap from this view's
    // laid-out width and height.
    view = finder.findById(source, R.id.email_detail_engagement_graph);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131820859" + "' for field 'engagementGraph' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.engagementGraph = (ImageView) view;
  }

  /**
   * Nulls every field that inject sets; fragment code that touches these views after this gets a
   * NullPointerException until inject runs again.
   */
  public static void reset(EmailDetailFragment target) {
    target.sentLayout = null;
    target.openedLayout = null;
    target.churnedBouncedLayout = null;
    target.metricsSentCount = null;
    target.metricsDeliveredCount = null;
    target.metricsOpenedCount = null;
    target.metricsClickedCount = null;
    target.metricsChurnPercentage = null;
    target.metricsBouncedCount = null;
    target.emailDetailSelected = null;
    target.engagementGraph = null;
  }
}

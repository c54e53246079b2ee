/*
 * Wires the preview fragment's header views by resource id. inject looks up each view in the
 * source through the finder, casts it to the field's type and stores it on the fragment. reset
 * nulls the same five fields. ButterKnife.inject in the fragment runs this with the inflated
 * header view as source.
 */
package com.hubspot.email;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class EmailPreviewFragment$$ViewInjector {
  /**
   * Lookups run in field order and stop at the first missing id with an IllegalStateException
   * naming the id and field, so fields bound before that stay set. A view of the wrong class fails
   * its cast with ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.hubspot.email.EmailPreviewFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.email_preview_webview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.email_preview_webview + "' for field 'previewWebView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.previewWebView = (WebView) view;
    view = finder.findById(source, R.id.email_preview_webview_overlay);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.email_preview_webview_overlay + "' for field 'previewWebViewOverlay' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.previewWebViewOverlay = view;
    view = finder.findById(source, R.id.email_preview_email_status);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.email_preview_email_status + "' for field 'emailStatus' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.emailStatus = (TextView) view;
    view = finder.findById(source, R.id.email_preview_scheduled_time);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.email_preview_scheduled_time + "' for field 'publishDate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.publishDate = (TextView) view;
    view = finder.findById(source, R.id.email_preview_email_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.email_preview_email_icon + "' for field 'previewIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.previewIcon = (TextView) view;
  }

  /**
   * Drops every bound view reference so the fragment no longer holds the header views once they
   * are released.
   */
  public static void reset(com.hubspot.email.EmailPreviewFragment target) {
    target.previewWebView = null;
    target.previewWebViewOverlay = null;
    target.emailStatus = null;
    target.publishDate = null;
    target.previewIcon = null;
  }
}

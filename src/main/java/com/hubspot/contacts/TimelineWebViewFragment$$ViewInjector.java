/*
 * Binds the five views of the timeline web-view screen to TimelineWebViewFragment's fields and
 * clears them again. inject looks each view up by id through the ButterKnife finder and casts it
 * to the field's type. It stops with an IllegalStateException naming the field as soon as a
 * required view is missing. reset sets every field back to null.
 */
package com.hubspot.contacts;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class TimelineWebViewFragment$$ViewInjector {
  /**
   * Lookups follow field order, so when one view is missing, the fields bound before it keep their
   * views and the later ones stay untouched.
   */
  public static void inject(ButterKnife.Finder finder, final TimelineWebViewFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.contacts_formsub_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820720' for field 'header' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.header = (TextView) view;
    view = finder.findById(source, R.id.contacts_formsub_subheader);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820721' for field 'subHeader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.subHeader = (TextView) view;
    view = finder.findById(source, R.id.contacts_formsub_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820718' for field 'icon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.icon = (TextView) view;
    view = finder.findById(source, R.id.contacts_formsub_icon_drawable);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820719' for field 'drawableIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.drawableIcon = (ImageView) view;
    view = finder.findById(source, R.id.timeline_webview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821324' for field 'webView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.webView = (WebView) view;
  }

  /**
   * After reset the fragment's view fields are null, and they stay unusable until inject runs
   * again.
   */
  public static void reset(TimelineWebViewFragment target) {
    target.header = null;
    target.subHeader = null;
    target.icon = null;
    target.drawableIcon = null;
    target.webView = null;
  }
}

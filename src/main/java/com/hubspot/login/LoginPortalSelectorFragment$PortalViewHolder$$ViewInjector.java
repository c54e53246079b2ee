/*
 * Binds the two TextViews of a portal list row into a PortalViewHolder. inject looks up each one
 * by resource id through the ButterKnife finder and stops at the first one that is absent. reset
 * clears both fields so the holder no longer keeps its views.
 */
package com.hubspot.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class LoginPortalSelectorFragment$PortalViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginPortalSelectorFragment.PortalViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.login_portal_item_text_left);
    // A missing view throws here at once, rather than leaving a null field that would only fail
    // later when getView sets text on it.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821032' for field 'portalUrl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.portalUrl = (TextView) view;
    view = finder.findById(source, R.id.login_portal_item_text_right);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821033' for field 'portalId' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.portalId = (TextView) view;
  }

  public static void reset(LoginPortalSelectorFragment.PortalViewHolder target) {
    target.portalUrl = null;
    target.portalId = null;
  }
}

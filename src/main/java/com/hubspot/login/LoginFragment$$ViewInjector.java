/*
 * Binds LoginFragment's views from a layout source. It stores the top container view in the
 * fragment and routes clicks on the two sign-in buttons to signIn and signInWithGoogle. Every
 * lookup is required, so a missing id throws IllegalStateException before any later view is bound.
 */
package com.hubspot.login;

import android.view.View;

import butterknife.ButterKnife;

import com.hubspot.R;

public class LoginFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.hubspot.login.LoginFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.login_top_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821021' for field 'loginTopContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.loginTopContainer = view;
    view = finder.findById(source, R.id.sign_in);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821026' for method 'signIn' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The listener keeps a reference to target, which is why the parameter is final.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view) {
          target.signIn();
        }
      });
    view = finder.findById(source, R.id.sign_in_with_google_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821027' for method 'signInWithGoogle' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view) {
          target.signInWithGoogle();
        }
      });
  }

  /**
   * Clears only the stored container field; the click listeners set by inject stay on their views.
   */
  public static void reset(com.hubspot.login.LoginFragment target) {
    target.loginTopContainer = null;
  }
}

/*
 * Binds LoginWithCredentialsFragment's input container, email field and password field from a view
 * tree, and sets the sign-in button to call doSignIn. inject looks up each id through the finder
 * and throws IllegalStateException for any view that is missing. reset nulls the three fields but
 * leaves the listener on the button.
 */
package com.hubspot.login;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.hubspot.R;

public class LoginWithCredentialsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginWithCredentialsFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.input_fields);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821028' for field 'inputFields' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.inputFields = view;
    view = finder.findById(source, R.id.email);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821029' for field 'emailField' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.emailField = (EditText) view;
    view = finder.findById(source, R.id.password);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821030' for field 'passwordField' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.passwordField = (EditText) view;
    view = finder.findById(source, R.id.sign_in);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821026' for method 'doSignIn' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The listener holds target, so a tap calls doSignIn on that same fragment instance. The
    // button itself is not kept in any field, which is why reset has nothing to clear for it.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.doSignIn();
        }
      });
  }

  public static void reset(LoginWithCredentialsFragment target) {
    target.inputFields = null;
    target.emailField = null;
    target.passwordField = null;
  }
}

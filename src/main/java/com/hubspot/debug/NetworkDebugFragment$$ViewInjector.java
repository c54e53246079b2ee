/*
 * Binds a NetworkDebugFragment to its inflated layout. inject looks up each required id through
 * the finder, casts six of the views to TextView and stores them in the fragment's package-visible
 * fields. It also attaches click listeners to six more ids, each forwarding to the matching
 * fragment method. Any id absent from source stops the binding with an IllegalStateException that
 * names the id and the field or method that needed it. reset is the teardown counterpart: it nulls
 * the six TextView fields so the fragment no longer holds those views.
 */
package com.hubspot.debug;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class NetworkDebugFragment$$ViewInjector {
  /**
   * source is whatever the finder searches, such as the fragment's root view. Lookups run in a
   * fixed order, so a missing view early in the list leaves every later field unassigned when the
   * exception is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final com.hubspot.debug.NetworkDebugFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.networktool_authmode);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_authmode +"' for field 'authModeTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // A view with this id that is not a TextView fails here with ClassCastException, not with the
    // IllegalStateException above.
    target.authModeTextView = (TextView) view;
    view = finder.findById(source, R.id.networktool_username);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_username +"' for field 'usernameTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.usernameTextView = (TextView) view;
    view = finder.findById(source, R.id.networktool_access_token);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_access_token +"' for field 'accessTokenTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.accessTokenTextView = (TextView) view;
    view = finder.findById(source, R.id.networktool_access_token_expiration);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_access_token_expiration +"' for field 'expirationTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.expirationTextView = (TextView) view;
    view = finder.findById(source, R.id.networktool_refresh_token);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_refresh_token +"' for field 'refreshTokenTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.refreshTokenTextView = (TextView) view;
    view = finder.findById(source, R.id.networktool_console);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_console +"' for field 'networkConsole' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.networkConsole = (TextView) view;
    view = finder.findById(source, R.id.networktool_corrupt_token_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_corrupt_token_button +"' for method 'corruptToken' was not found. If this view is optional add '@Optional' annotation.");
    }
    // target is final so the anonymous listener can capture it. The clicked view p0 is ignored,
    // and each tap simply calls the fragment's action.
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
            android.view.View p0
      ) {
        target.corruptToken();
      }
    });
    view = finder.findById(source, R.id.networktool_expire_token_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_expire_token_button +"' for method 'expireToken' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
            android.view.View p0
      ) {
        target.expireToken();
      }
    });
    view = finder.findById(source, R.id.networktool_refresh_token_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_refresh_token_button +"' for method 'refreshToken' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
            android.view.View p0
      ) {
        target.refreshToken();
      }
    });
    view = finder.findById(source, R.id.networktool_api_request_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_api_request_button +"' for method 'makeApiRequest' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
            android.view.View p0
      ) {
        target.makeApiRequest();
      }
    });
    view = finder.findById(source, R.id.networktool_print_cookies_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_print_cookies_button +"' for method 'printCookies' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
            android.view.View p0
      ) {
        target.printCookies();
      }
    });
    // The clear-console control is looked up and wired like the buttons, so it is required too.
    view = finder.findById(source, R.id.networktool_clear_console);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.networktool_clear_console +"' for method 'clearConsole' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
            android.view.View p0
      ) {
        target.clearConsole();
      }
    });
  }
  /**
   * Only the six field bindings are undone here. The click listeners stay on their views and keep
   * referencing the fragment until those views are discarded.
   */
  public static void reset(com.hubspot.debug.NetworkDebugFragment target) {
    target.authModeTextView = null;
    target.usernameTextView = null;
    target.accessTokenTextView = null;
    target.expirationTextView = null;
    target.refreshTokenTextView = null;
    target.networkConsole = null;
  }
}

/*
 * Builds the main settings screen: it looks up each button and gives it a click listener from a
 * small factory method, then shows the app's version name and code. The listeners push in-app
 * fragments (web pages, push settings), call activity methods (support email, logout) or start
 * outside intents (store page, update check).
 */
package com.hubspot.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.annotations.TrackWith;
import com.hubspot.nag.NagDialogFragment;
import com.hubspot.tracking.Tracker;

@TrackWith("settings_app_opened")
public class SettingsFragment extends BaseFragment<SettingsActivity> {
    
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.settings_layout, null);

    Button checkUpdates = (Button)view.findViewById(R.id.settings_check_updates);
    Button logout = (Button)view.findViewById(R.id.settings_log_out);
    Button about = (Button)view.findViewById(R.id.settings_about);
    Button contactUs = (Button)view.findViewById(R.id.settings_contact_us);
    Button pushSettingsButton = (Button)view.findViewById(R.id.settings_pushsettings_button);
    Button privacy = (Button)view.findViewById(R.id.settings_privacy);
    Button licenses = (Button)view.findViewById(R.id.settings_licenses);
    Button rateUs = (Button)view.findViewById(R.id.settings_rate_us);
    TextView versionTextView = (TextView)view.findViewById(R.id.version_string);

    // Each web page button shares one factory; the tag names the pushed fragment and also decides
    // which tracking event, if any, is sent.
    about.setOnClickListener(createWebViewListener(getString(R.string.settings_about), "http://www.vendor.example/mobile", "webviewAboutFrag"));
    licenses.setOnClickListener(createWebViewListener(getString(R.string.settings_licenses), "http://s3.amazonaws.com/vendor-mobile/oss-android.html", "webviewLicensesFrag"));
    privacy.setOnClickListener(createWebViewListener(getString(R.string.settings_privacy_policy), "http://www.vendor.example/privacy-policy", "webviewPrivacyFrag"));
    contactUs.setOnClickListener(contactUsListener());
    pushSettingsButton.setOnClickListener(pushSettingsListener());
    rateUs.setOnClickListener(rateUsOnClickListener());
    logout.setOnClickListener(logoutClickListener());
    checkUpdates.setOnClickListener(updatesClickListener());
    
    String version;
    // Starts at -1 so the text still shows a code if the package lookup fails, for example
    // "Unknown (-1)".
    int versionCode = -1;
    try {
      PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
      version = pInfo.versionName;
      versionCode = pInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      version = "Unknown";
    }
    versionTextView.setText(String.format("HubSpot %s (%d)", version, versionCode));

    return view;
  }
  
  @Override
  public boolean shouldShowOverflowItems() {
    return false;
  }
  
  private View.OnClickListener pushSettingsListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PushNotificationSettingsFragment pnsf = new PushNotificationSettingsFragment();
        // Pushed on top of this fragment instead of replacing the first one, so back returns to
        // this screen.
        getBaseActivity().pushFragment(pnsf, "pushSettingsFrag");
      }
    };
  }
  
  private View.OnClickListener contactUsListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getBaseActivity().emailForSupport();
      }
    };
  }
  
  private View.OnClickListener rateUsOnClickListener() {    
      return new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final String packageName = getBaseActivity().getPackageName();
          // Built from the running package's own name, so the store page matches whatever package
          // is installed.
          Uri marketplaceLink = Uri.parse("market://details?id=" + packageName);
          getBaseActivity().startActivity(new Intent(Intent.ACTION_VIEW).setData(marketplaceLink));
        }
      };  
  }

  private View.OnClickListener createWebViewListener(final String title, final String url, final String tag) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebViewFragment webviewFragment = WebViewFragment.newInstance(title, url);
        getBaseActivity().pushFragment(webviewFragment, tag);
        // Only the privacy and licenses tags send a tracking event; the about page sends none.
        if( tag.equals("webviewPrivacyFrag")) {
          Tracker.track(getBaseActivity(), "general_privacy_policy_viewed");
        } else if( tag.equals("webviewLicensesFrag")) {
          Tracker.track(getBaseActivity(), "general_legal_viewed");
        }
      }
    };
  }

  private View.OnClickListener logoutClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getBaseActivity().logout();
      }
    };
  }

  /**
   * Checks for a newer version of the app and prompts the user if one is found.
   */
  private View.OnClickListener updatesClickListener() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The true argument is passed to the check here, a user-started check.
        NagDialogFragment.checkForNewVersionAndPopIfNeeded(getBaseActivity(), true);
      }
    };
  }
  
  @Override
  public String getTitle() {
    return this.getString(R.string.settings_title);
  }
}

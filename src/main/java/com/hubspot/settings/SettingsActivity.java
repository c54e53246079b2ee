/*
 * Hosts the settings screens and starts on the main settings fragment unless the launch intent
 * asks for the about page or a support email. It also builds support emails, and the body it adds
 * holds app version, SDK level, device, hub and user ids for debugging.
 */
package com.hubspot.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;
import com.hubspot.tracking.Tracker;

public class SettingsActivity extends BaseDrawerActivity {
	public static final String ACTION_OPEN_ABOUT = "hubspot.intent.action.settings.about";
	public static final String ACTION_EMAIL_US = "hubspot.intent.action.settings.email";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// processIntent runs first; the main fragment is pushed and the open event tracked only
		// when the intent's action is neither of the two known ones.
		Intent startedWith = getIntent();
		boolean handledIntent = processIntent(startedWith);
		if (!handledIntent) {
			pushFirstFragment(new SettingsFragment(), "settingsFrag");
			Tracker.track(this, "settings_app_opened");
		}
	}

	@Override
	protected boolean showSurveyPopUp() {
		return false;
	}

	/**
	 * Process an intent that has been identified to perform an action. Returns true if the intent
	 * has been recognized and appropriately handled.
	 */
	private boolean processIntent(Intent intent) {
		String startAction = intent.getAction();
		if (startAction != null) {
			if (startAction.equals(ACTION_OPEN_ABOUT)) {
				WebViewFragment webviewFragment = WebViewFragment.newInstance(getString(R.string.settings_about), "http://www.vendor.example/mobile");
				pushFirstFragment(webviewFragment, "webviewAboutFrag");
				return true;
			} else if(startAction.equals(ACTION_EMAIL_US)) {
				// Finishes before the email chooser is launched, so the activity is not left open
				// behind it.
				finish();
				emailForSupport();
				return true;
			}	
		}
		return false;
	}

  public void emailForSupport() {
    email(new String[] { "appsupport@vendor.example" },
        "[HubSpot Android App] Support Request", supportEmailBody(), getString(R.string.settings_email_the_hubspot_team));
  }
  
	public void email(String[] to, String subject, String body, String prompt) {
      Intent intent = new Intent(Intent.ACTION_SEND);

      // The message/rfc822 type limits the chooser to apps that handle email.
      intent.setType("message/rfc822")
        .putExtra(Intent.EXTRA_EMAIL, to)
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, body);

      startActivity(Intent.createChooser(intent, prompt));
	}
  
  private String supportEmailBody() {
    // These defaults are sent as they are when there is no current portal or user, or the package
    // info lookup fails.
    String appVersionName = "unknown";
    int appVersionCode = -1;
    int androidVersion = android.os.Build.VERSION.SDK_INT;
    String hubId = "-1";
    long userId = -1;
    
    if(apiClient.getAuthInformation().getCurrentPortal() != null) {
      hubId = apiClient.getAuthInformation().getCurrentPortal().getPortalId().toString();
    }
    if(apiClient.getAuthInformation().getUser() != null) {
      userId = apiClient.getAuthInformation().getUser().getUserId();
    }
    
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      appVersionName = pInfo.versionName;
      appVersionCode = pInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // This should never happen
    }
    return "\n--\n" + "Debug Info: " + String.format("App Version %s (%d) | Android SDK %d | Device %s | Hub ID %s | User ID %d", appVersionName, appVersionCode, androidVersion, getDeviceName(), hubId, userId);
  }
  
  private String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	    // When the model already starts with the maker, only the model is returned: maker "M" and
	    // model "M 5" give "M 5", while model "5" gives "M 5" by joining the two.
	    if (model.startsWith(manufacturer)) {
	        return model;
	    } else {
	        return String.format("%s %s", manufacturer, model);
	    }
	}
}

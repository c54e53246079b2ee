/*
 * Checks a server endpoint for a minimum app version and, when the installed versionCode is below
 * it and the snooze period has passed, shows a dialog linking to the store page or a details URL.
 * The static check reads the last-prompt time from SharedPreferences and sends an unauthenticated
 * GET. Its listener then shows the dialog, shows a toast on forced checks, or does nothing.
 * newInstance stores the message and URL as arguments; onCreate reads them back before
 * onCreateDialog binds the view.
 */
package com.hubspot.nag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.BaseActivity;
import com.hubspot.BaseDialogFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.JSONObjectApiRequest;
import com.hubspot.android.logging.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NagDialogFragment extends BaseDialogFragment {

	public static final String DIALOG_TAG = "dialog";
	public static final String PREFERENCES_NAME = "nagDialog";
	private static final String LAST_NOTIFIED_AT_KEY = "lastNaggedAt";
	private static final String MESSAGE_KEY = "message";
	private static final String DETAIL_URL_KEY = "detailUrl";

	/**
	 * Set right after a request is queued, not on success, so later unforced checks in this
	 * process return early even if that request failed.
	 */
	private static boolean checkedThisSession = false;

	@InjectView(R.id.nag_text) TextView nagText;

	private String message;
	private String detailUrl;

	public static void checkForNewVersionAndPopIfNeeded(final BaseActivity activity) {
		checkForNewVersionAndPopIfNeeded(activity, false);
	}

	public static void checkForNewVersionAndPopIfNeeded(final BaseActivity activity, final boolean force) {
		if (checkedThisSession && !force) {
			Log.log("Already checked for an update this session.");
			return;
		}

		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_NAME, 0);
		// -1 means the user was never prompted; the snooze test then compares snoozePeriod - 1
		// with the current epoch milliseconds.
		final long lastNotifiedAt = preferences.getLong(LAST_NOTIFIED_AT_KEY, -1);

		final int versionCode;
		try {
			PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.log("Couldn't get package info for app.");
			return;
		}

		final JSONObjectApiRequest objectRequest = new JSONObjectApiRequest(Request.Method.GET, "mobile/v2/updateAvailable/android", null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					int minimumVersion = jsonObject.getInt("minimumVersion");
					long snoozePeriod = jsonObject.getLong("displayPeriod");
					// Example: versionCode 40, minimumVersion 42, last prompt at 1000 ms,
					// displayPeriod 500: the dialog shows once now exceeds 1500. force skips only
					// the snooze test, never the version test.
					if (versionCode < minimumVersion && (force || lastNotifiedAt + snoozePeriod < new Date().getTime())) {
						// The response arrives asynchronously, so the activity may already be
						// finishing; in that case nothing is shown or recorded.
						if (activity != null && !activity.isFinishing()) {
							NagDialogFragment ndf = NagDialogFragment.newInstance(jsonObject.getString("text"), jsonObject.getString("detailUrl"));
							ndf.show(activity.getFragmentManager(), DIALOG_TAG);
							// The time is written only after the dialog is shown, so a skipped
							// dialog doesn't start a new snooze period.
							preferences.edit().putLong(LAST_NOTIFIED_AT_KEY, new Date().getTime()).commit();
						}
					} else if (force) {
						activity.toast(R.string.nag_latestversion);
					}
				} catch (JSONException e) {
					// A missing or mistyped key ends here without user feedback, even on a forced
					// check.
					Log.log("Error parsing JSON, failing silently");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.log("An error occurred when checking for updates.");
				if (force) {
					activity.toast(R.string.default_error_message);
				}
			}
		});
		// Disabling the cache makes each check fetch the server's current minimum version.
		objectRequest.setShouldCache(false);
		HubSpotApi.requestWithoutAuth(objectRequest);
		checkedThisSession = true;
	}

	public static NagDialogFragment newInstance(String message, String detailUrl) {
		NagDialogFragment ndf = new NagDialogFragment();
		Bundle b = new Bundle();
		b.putString(MESSAGE_KEY, message);
		b.putString(DETAIL_URL_KEY, detailUrl);
		ndf.setArguments(b);
		return ndf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		// Requires the arguments Bundle from newInstance; getArguments() returns null for a
		// fragment built any other way.
		message = arguments.getString(MESSAGE_KEY);
		detailUrl = arguments.getString(DETAIL_URL_KEY);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		View v = getActivity().getLayoutInflater().inflate(R.layout.nag_dialog, null);
		// Must run before nagText is used, because the field is null until injection.
		ButterKnife.inject(this, v);
		nagText.setText(message);

		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
			.setView(v)
			.setTitle(R.string.update_available)
			.setPositiveButton(R.string.nag_update_now, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					final String appPackageName = getActivity().getPackageName();
			        // Tries the market: scheme first and falls back to the web store page when no
			        // activity can handle it.
			        try {
			            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			        } 
			        catch (ActivityNotFoundException anfe) {
			            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			        }
				}
			})
			.setNeutralButton(R.string.nag_more_info, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(Intent.ACTION_VIEW);
	                // detailUrl is the server-supplied string from the response, parsed without
	                // checks.
	                i.setData(Uri.parse(detailUrl));
	                startActivity(i);				
				}
			});
		
		return dialog.create();
	}
	
}

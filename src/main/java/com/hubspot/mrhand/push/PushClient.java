/*
 * Talks to the mobile push service. It lists the user's push registrations, registers this
 * device's GCM token, turns single push types on and off per portal, and unregisters the device.
 * Device ids come from the Urban Airship PushManager singleton, and user data comes from the
 * signed-in user held by HubSpotApi. getRegistrations, enablePushType and disablePushType return
 * requests for the caller to queue, while register, unregisterV1 and unregister send theirs at
 * once through HubSpotApi.request.
 */
package com.hubspot.mrhand.push;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.type.TypeReference;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.android.api.StringApiRequest;
import com.hubspot.android.api.auth.AuthInformation;
import com.hubspot.android.api.auth.Portal;
import com.hubspot.android.api.auth.User;
import com.hubspot.android.logging.Log;
import com.hubspot.mrhand.BaseClient;
import com.hubspot.push.PushController;
import com.urbanairship.push.PushManager;

import java.util.List;

import org.json.JSONObject;

public class PushClient extends BaseClient {

	public PushClient() {
		super();
		baseUrl = "mobilepush/v1/";
	}

	public JacksonApiRequest<List<PushRegistration>> getRegistrations(Response.Listener<List<PushRegistration>> callback, Response.ErrorListener errorCallback) {
		User user = HubSpotApi.getInstance().getAuthInformation().getUser();
		String path = String.format("mobilepush/v1/userRegistrations/all/%s", user.getUserId());
		// The anonymous subclass keeps the generic List<PushRegistration> type at runtime, so
		// Jackson can build a list of registrations rather than untyped maps.
		TypeReference<List<PushRegistration>> tr = new TypeReference<List<PushRegistration>>() {
		};
		JacksonApiRequest<List<PushRegistration>> request = new JacksonApiRequest<List<PushRegistration>>(tr, path, callback, errorCallback);
		return request;
	}

	/**
	 * Registers this device for push notifications
	 *
	 * @param user
	 *            The HubSpot user associated with the device
	 * @param portal
	 *            The portal of the user associated with the device
	 * @param callback
	 *            A callback to be called on success of the network request
	 * @param errorCallback
	 *            A callback to be called on failure of the network request
	 */
    public void register(User user, Portal portal, Response.Listener<String> callback, Response.ErrorListener errorCallback) {
        // The body is built from the signed-in user and the current GCM id, not from the user and
        // portal arguments.
        String json = buildDeviceRegistration();
        // Null means there is no GCM id yet, or building the JSON threw. In that case the error
        // callback gets an AuthFailureError right away and no request is sent.
        if (json == null) {
            errorCallback.onErrorResponse(new AuthFailureError("No GCM token set"));
        } else {
            Log.log(String.format("Registering with GCM %s", getGcmId()));
            StringApiRequest request = new StringApiRequest(Request.Method.POST, "mobilepush/v1/userRegistrations/register/bourbon/android", json, callback, errorCallback);
            HubSpotApi.request(request);
        }
    }

    private String getApid() {
        return PushManager.shared().getAPID();
    }

    private String getGcmId() {
        return PushManager.shared().getGcmId();
    }

	public String getDeviceName() {
		// A device of model X on SDK level 30 gives "X (30)".
		return Build.MODEL + " (" + Build.VERSION.SDK_INT + ")";
	}

	/**
	 * Builds a JSON body with alias set to the user id, token set to the GCM id, and deviceName
	 * and appVersion. It returns null when the GCM id is missing, or when any step throws, such as
	 * no signed-in user, because the exception is caught and out stays null.
	 */
	private String buildDeviceRegistration() {
		String out = null;
		JSONObject jsonParams = new JSONObject();
		try {
			String userId = HubSpotApi.getInstance().getAuthInformation().getUser().getUserId().toString();
			jsonParams.put("alias", userId);
			String gcmId = getGcmId();
			if (gcmId == null) {
				return null;
			}
			jsonParams.put("token", gcmId);
			jsonParams.put("deviceName", getDeviceName());
			jsonParams.put("appVersion", PushController.buildVersion);
			out = jsonParams.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	public StringApiRequest enablePushType(PushType pushType, Portal regPortal, Response.Listener<String> callback, Response.ErrorListener errorCallback) {
		User user = HubSpotApi.getInstance().getAuthInformation().getUser();
		// The URL carries the user id, the type's enum name such as FORM_SUBMISSION, and the
		// portal id as regPortalId. PUT turns the type on, and disablePushType sends DELETE to the
		// same URL to turn it off.
		String url = String.format("mobilepush/v1/userRegistrations/byUser/%s/%s?regPortalId=%s", user.getUserId().toString(), pushType, regPortal.getPortalId().toString());
		StringApiRequest request = new StringApiRequest(Request.Method.PUT, url, callback, errorCallback);
		return request;
	}

	public StringApiRequest disablePushType(PushType pushType, Portal regPortal, Response.Listener<String> callback, Response.ErrorListener errorCallback) {
		User user = HubSpotApi.getInstance().getAuthInformation().getUser();
		String url = String.format("mobilepush/v1/userRegistrations/byUser/%s/%s?regPortalId=%s", user.getUserId().toString(), pushType, regPortal.getPortalId().toString());
		StringApiRequest request = new StringApiRequest(Request.Method.DELETE, url, callback, errorCallback);
		return request;
	}

	public void unregisterV1(Response.Listener<String> callback, Response.ErrorListener errorCallback) {
		// This request uses the Urban Airship APID and is flagged to go without auth.
		String url = String.format("mobilepush/v1/devices/%s", getApid());
		StringApiRequest request = new StringApiRequest(Request.Method.DELETE, url, callback, errorCallback);
		request.setUsesAuth(false);
		HubSpotApi.request(request);
	}

	public void unregister(Response.Listener<String> callback, Response.ErrorListener errorCallback) {
		// Logout clears the sign-in before the queue builds the URL, so the token is put in now.
		AuthInformation auth = HubSpotApi.getInstance().getAuthInformation();
		// The URL holds the GCM id and the current portal id, and auth is switched off because the
		// token already travels in the query.
		String url = String.format("mobilepush/v2/register/android/%s?access_token=%s&portalId=%s", getGcmId(),
				auth.getAccessToken().getToken(), auth.getCurrentPortal().getPortalId());
		StringApiRequest request = new StringApiRequest(Request.Method.DELETE, url, callback, errorCallback);
		request.setUsesAuth(false);
		HubSpotApi.request(request);
	}

}

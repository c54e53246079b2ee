/*
 * Builds Volley requests for the NPS survey endpoints under mobileforms/v1/: fetching the survey,
 * submitting answers, and recording whether the survey was seen. Each method reads the signed-in
 * user's email from the HubSpotApi singleton, so a user must be signed in before any of them is
 * called. All three return the request without sending it, so the caller is responsible for
 * queueing it.
 */
package com.hubspot.mrhand.nps;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.android.api.URLEncodedApiRequest;
import com.hubspot.mrhand.BaseClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NPSClient extends BaseClient {
    public NPSClient() {
        super();
        baseUrl = "mobileforms/v1/";
    }

    public Request getNPSSurvey(Response.Listener<SurveyWrapper> callback, Response.ErrorListener errorCallback) {
        JacksonApiRequest<SurveyWrapper> request = new JacksonApiRequest<SurveyWrapper>(Request.Method.GET, SurveyWrapper.class,
                baseUrl + "surveys/nps", null, callback, errorCallback);
        // The user's email goes into the request params, separate from the constructor arguments.
        Map<String, String> params = new HashMap<String, String>();
        params.put("emailAddress", HubSpotApi.getInstance().getAuthInformation().getUser().getEmail());
        request.setParams(params);
        return request;
    }

    public Request sendNPSSurvey(String guid, HashMap<Field, List<String>> npsResults, Response.Listener<JSONObject> callback,
            Response.ErrorListener errorCallback) {
        String path = baseUrl + "surveys/submit";
        Map<String, String> params = new HashMap<String, String>();
        params.put("formId", guid);
        Map<String, String> npsDataParams = new HashMap<String, String>();
        npsDataParams.put("email", HubSpotApi.getInstance().getAuthInformation().getUser().getEmail());
        // Fields with no selected values are left out; every other field's name maps to its values
        // joined by formatValues, alongside the user's email.
        for (Field f : npsResults.keySet()) {
            if (npsResults.get(f).size() != 0) {
                npsDataParams.put(f.getName(), formatValues(npsResults.get(f)));
            }
        }
        // Only the formId params are logged, not the answers in npsDataParams.
        Log.d("NPS URL ENCODED Request", params.toString());
        URLEncodedApiRequest request = new URLEncodedApiRequest(Request.Method.POST, path, npsDataParams, callback,
                errorCallback);
        request.setParams(params);
        return request;
    }

    public Request sendNPSStatus(String status, Response.Listener<JSONObject> callback, Response.ErrorListener errorCallback) {
        // Callers that ignore the reply pass null, but the request calls its listener on success.
        if (callback == null) {
            callback = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            };
        }
        String path = baseUrl + "surveys/status";
        Map<String, String> npsDataParams = new HashMap<String, String>();
        // The given status is stored as the value of the cm_survey_seen property.
        npsDataParams.put("property", "cm_survey_seen");
        npsDataParams.put("value", status);
        URLEncodedApiRequest request = new URLEncodedApiRequest(Request.Method.POST, path, npsDataParams, callback,
                errorCallback);
        Map<String, String> params = new HashMap<String, String>();
        params.put("emailAddress", HubSpotApi.getInstance().getAuthInformation().getUser().getEmail());
        request.setParams(params);
        return request;
    }

    private String formatValues(List<String> values) {
        // Joins values with ", " between them: ["a", "b", "c"] gives "a, b, c", a single value
        // stays as it is, and an empty list gives "".
        String result = "";
        for (int i = 0; i < values.size(); i++) {
            result += values.get(i);
            if (i != values.size() - 1) {
                result += ", ";
            }
        }
        return result;
    }
}

/*
 * Volley POST request that sends a username and password as form parameters to the current
 * environment's portal list URL and returns the portals the account may use. When the reply's
 * auth.globalUser flag is true, it returns a single fixed portal chosen by environment instead of
 * the reply's list. Otherwise the portals array is mapped straight to Portal objects. Parse
 * failures become ParseError, and a successful result is cached according to the reply's cache
 * headers.
 */
package com.hubspot.android.api.auth;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalListRequest extends Request<List<Portal>> {
    private final Response.Listener<List<Portal>> mListener;

    private ObjectMapper mapper;
    private String mUsername;
    private String mPassword;

    public PortalListRequest(String username, String password,
                             Response.Listener<List<Portal>> listener, Response.ErrorListener errorListener) {
        super(Method.POST, HubSpotApi.getInstance().getCurrentEnvironment().getPortalListUrl(),
                errorListener);
        mListener = listener;
        mUsername = username;
        mPassword = password;

        this.mapper = new ObjectMapper();
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Ignoring unknown keys lets portal entries carry fields beyond portalId and url, and a
        // single portal object given in place of an array still yields a one-element list.
        this.mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> result = new HashMap<String, String>();
        result.put("username", mUsername);
        result.put("password", mPassword);
        return result;
    }

    @Override
    protected void deliverResponse(List<Portal> portals) {
        mListener.onResponse(portals);
    }

    @Override
    protected Response<List<Portal>> parseNetworkResponse(NetworkResponse response) {
        List<Portal> portals = new ArrayList<Portal>();
        try {
            JsonNode responseRoot = mapper.readTree(response.data);
            // When this is true, the reply's portals array is not read at all.
            if (responseRoot.get("auth").get("globalUser").asBoolean()) {
                // global users get a fixed portal for the current environment
                portals = new ArrayList<Portal>();
                if (HubSpotApi.getInstance().getCurrentEnvironment().equals(HubSpotEnvironment.MOBILE_PROD)) {
                    // The id and domain are fixed per environment: MOBILE_PROD gets this portal,
                    // and every other environment gets the one below.
                    portals.add(new Portal(152363L, "sales.examplecrm.example"));
                } else {
                    portals.add(new Portal(53L, "examplecrm.example"));
                }
            } else {
                // The anonymous TypeReference keeps the List<Portal> element type for Jackson,
                // which builds each Portal through its no-argument constructor and setters.
                portals = mapper.readValue(responseRoot.get("portals").traverse(), new TypeReference<List<Portal>>() {
                });
            }
        } catch (JsonProcessingException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(portals, HttpHeaderParser.parseCacheHeaders(response));
    }
}

/*
 * Fetches the accounts list through the HubSpotApiRequest base using a relative path and turns
 * each account into a Portal. It then replaces the shared portal list held by the HubSpotApi
 * singleton with the result before returning it. Parsing uses org.json rather than Jackson, and
 * the body is decoded with the charset from the response headers.
 */
package com.hubspot.android.api.auth;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotApiRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KatamariDashboardPortalListRequest extends HubSpotApiRequest<List<Portal>> {

    public KatamariDashboardPortalListRequest(Response.Listener<List<Portal>> listener,
                                              Response.ErrorListener errorListener) {

        super("katamari-dashboard/v1/accounts", listener, errorListener);
    }

    @Override
    protected Response<List<Portal>> parseNetworkResponse(NetworkResponse response) {
        List<Portal> portals = new ArrayList<Portal>();
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JSONObject object = new JSONObject(jsonString);
            JSONArray accounts = object.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject acctObj = accounts.getJSONObject(i);
                // Each account needs both portalId and domain; a missing key throws JSONException
                // and fails the whole parse.
                portals.add(new Portal(acctObj.getLong("portalId"), acctObj.getString("domain")));
            }

            // Update the stored portals
            HubSpotApi.getInstance().getPortals().clear();
            HubSpotApi.getInstance().getPortals().addAll(portals);

            return Response.success(portals, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}

/*
 * Builds Volley requests for contact and contact-list endpoints without sending them; each method
 * returns a Request the caller must queue, and its Listener receives the parsed result. Paths go
 * through BaseClient.buildApiPath, with the constructor setting the inherited baseUrl and group
 * calls passing a mobile/v2/ prefix. The recent-contact overloads all funnel into
 * getRecentContactsWithPropertiesFromList and are parsed by ContactsFromListRequest; list calls
 * are parsed by ContactsListsRequest, and the rest use the shared JSON request classes.
 */
package com.hubspot.mrhand.contacts;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fasterxml.jackson.core.type.TypeReference;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.api.JSONObjectApiRequest;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.android.logging.Log;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.mrhand.BaseClient;
import com.hubspot.utils.InfiniteScrollManager.InfiniteScrollCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for requests to the Contacts API.
 */

@Singleton
public class ContactsClient extends BaseClient {

    private static final String TAG = "ContactsClient";
    private static final int CONTACTS_API_VERSION = 1;

    @Inject
    public ContactsClient() {

        // With CONTACTS_API_VERSION at 1 this yields contacts/v1/.
        baseUrl = String.format("contacts/v%d/", CONTACTS_API_VERSION);

    }

    /**
     * Passes mobile/v2/ as the prefix to the three-argument buildApiPath; the overload below does
     * the same with an empty argument list.
     */
    private String buildMobileApiPath(String urlPath, List<BasicNameValuePair> args) {
        
        String mobilePath = "mobile/v2/";
        return buildApiPath(mobilePath, urlPath, args);

    }

    private String buildMobileApiPath(String urlPath) {
        
        String mobilePath = "mobile/v2/";
        return buildApiPath(mobilePath, urlPath, new ArrayList<BasicNameValuePair>());

    }
    
    /**
     * Asks for a page of 25 lists, newest first, starting at offset; ContactsListsRequest fills
     * the wrapper's offset and hasMore from the response body.
     */
    @SuppressWarnings("unchecked")
    public Request<PagedListWrapper<ContactList>> getListOfContactLists(String offset,
            Listener<PagedListWrapper<ContactList>> listener, ErrorListener errorListener) {

        ArrayList<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
        args.add(new BasicNameValuePair("count", "25"));
        args.add(new BasicNameValuePair("offset", offset));
        args.add(new BasicNameValuePair("recentFirst", "true"));
        String path = buildApiPath("lists", args);

        return new ContactsListsRequest(path, listener, errorListener);

    }
    
    /**
     * No count is sent here, and a null offset leaves the offset parameter out entirely.
     */
    @SuppressWarnings("unchecked")
    public Request<PagedListWrapper<ContactList>> getListOfContactListsForQuery(String query, String offset, 
            Listener<PagedListWrapper<ContactList>> listener, ErrorListener errorListener) {
        
        List<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
        args.add(new BasicNameValuePair("q", query));
        
        if (offset != null) {
            args.add(new BasicNameValuePair("offset", offset));
        }
        
        String path = buildApiPath("lists/search", args);
        
        return new ContactsListsRequest(path, listener, errorListener);     
        
    }
    
    /**
     * With no properties, appendPropertyParams adds none, so the path ends in
     * lists/all/contacts/recent/.
     */
    @SuppressWarnings("unchecked")
	public Request getRecentContacts(
            Listener<PagedListWrapper<Contact>> listener, ErrorListener errorListener) {

        return getRecentContactsWithProperties(listener, errorListener);

    }

    @SuppressWarnings("unchecked")
	public Request getRecentContactsWithProperties(
            Listener<PagedListWrapper<Contact>> listener,
            ErrorListener errorListener, String... properties) {

        // The "-1" offsets are non-null and non-empty, so hasBothOffsets is true and timeOffset=-1
        // and vidOffset=-1 are still set as params; pass null to send none.
        return getRecentContactsWithProperties(listener, errorListener, "-1",
                "-1", null, properties);

    }
    
    @SuppressWarnings("unchecked")
	public Request getRecentContactsWithPropertiesFromList (
            Listener<PagedListWrapper<Contact>> listener,
            ErrorListener errorListener, String listId, String... properties) {
        
        return getRecentContactsWithPropertiesFromList(listener, errorListener, listId, "-1", "-1", null, false, properties);
        
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public Request getRecentContactsWithProperties(
            Listener<PagedListWrapper<Contact>> listener,
            ErrorListener errorListener,
            Serializable timeOffset, Serializable vidOffset,
            InfiniteScrollCallback infiniteCallback, String... properties) {

        // The list id all selects the path lists/all/contacts/recent instead of one list.
        return getRecentContactsWithPropertiesFromList(listener, errorListener,
                "all", timeOffset, vidOffset, infiniteCallback, false,
                properties);

    }

    /**
     * If you don't want to set offsets, pass in null for each.
     */
    @SuppressWarnings("unchecked")
	public Request getRecentContactsWithPropertiesFromList (
            Listener<PagedListWrapper<Contact>> listener,
            ErrorListener errorListener, String listId, 
            Serializable timeOffset, Serializable vidOffset, InfiniteScrollCallback infiniteCallback,
            boolean isQuery, String... properties) {
        
        // The properties become query parameters inside the path, while the two offsets become
        // request params, and only as a pair.
        ContactsFromListRequest request;
        // Example: listId 123 with properties email and firstname gives
        // lists/123/contacts/recent/?property=email&property=firstname before it is passed to
        // buildApiPath.
        String path = appendPropertyParams(properties, "lists/" + listId + "/contacts/recent");
        String buildPath = buildApiPath(path);
        
        request = new ContactsFromListRequest(buildPath, listener, errorListener);
        
        Map<String, String> params = new HashMap<String, String>();
        // Both offsets must be non-null with non-empty String.valueOf forms; if only one
        // qualifies, e.g. timeOffset 1400 with vidOffset "", neither is sent.
        boolean hasBothOffsets = (timeOffset != null && vidOffset != null) && (String.valueOf(timeOffset).length()> 0 && String.valueOf(vidOffset).length()> 0);  
        if ( hasBothOffsets ) {
            params.put("timeOffset", String.valueOf(timeOffset));
            params.put("vidOffset", String.valueOf(vidOffset));
        }

        request.setParams(params);
        
        return request;
        
    }
    
    /**
     * Sends the search as a POST with a JSON body; the reply has the same paged contact shape, so
     * ContactsFromListRequest parses it.
     */
    public Request<PagedListWrapper<Contact>> getContactsFromQueryWithProperties (Listener<PagedListWrapper<Contact>> listener,
                    ErrorListener errorListener, String offset, String query, String ...properties) {
                    
        Log.log("Firing off a contacts from query request.");

        JSONObject queryObject = new JSONObject();
        // This full path is used as given and does not go through buildApiPath.
        String queryPath = "contacts/search/v1/search/contacts";

        try {
        
            // offset must parse as a long: "50" becomes the number 50, while a non-numeric value
            // throws NumberFormatException, which the JSONException handler below does not catch.
            if (offset != null) 
                queryObject.put("offset", Long.valueOf(offset));

            // With offset 50 and query smith, the body holds offset 50, count 25, one sort on
            // createdate descending and query smith.
            queryObject.put("count", 25);
            JSONObject sortObj = new JSONObject();
            sortObj.put("property", "createdate");
            sortObj.put("order", "DESC");

            JSONArray sorts = new JSONArray();
            sorts.put(sortObj);

            queryObject.put("sorts", sorts);

            queryObject.put("query", query);

        } catch (JSONException e) {

            // On a JSONException the request is still built with whatever fields were already set.
            Log.log("JSON Exception.");
            e.printStackTrace();

        }
        
        Log.log(queryObject.toString());
    
        return new ContactsFromListRequest(Method.POST, queryPath, queryObject.toString(), listener, errorListener);
    
    }
    
    /**
     * Example: properties {email, phone} and path p give p/?property=email&property=phone; with no
     * properties the result is p/.
     */
    public String appendPropertyParams(String[] properties, String path) {

        String requestUrl = path + "/?";
        for (String propertyName : properties) {
            
            requestUrl += "property=" + propertyName + "&";
            
        }
        
        // Drops the trailing & after the last property or, when there are none, the ?.
        requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
        
        return requestUrl;
        
    } 
    
    @SuppressWarnings("unchecked")
    public Request<List<Group>> getGroups(Listener<List<Group>> listener, ErrorListener errorListener) {
        
        String path = buildMobileApiPath("contacts/groups/");
        
        // The anonymous TypeReference keeps the List<Group> element type, so Jackson builds Group
        // objects.
        HubSpotApiRequest<List<Group>> request = new JacksonApiRequest<List<Group>>(Request.Method.GET, 
                new TypeReference<List<Group>>() {}, path, null, listener, errorListener);
        
        Map<String, String> params = new HashMap<String, String>();
        // Portal and user ids are read from the HubSpotApi singleton's auth information when the
        // request is built, not when it is sent.
        params.put("portalId", String.valueOf(HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId()));
        params.put("userId", String.valueOf(HubSpotApi.getInstance().getAuthInformation().getUser().getUserId()));
        request.setParams(params);
        
        return request;
        
    }

    public Request createContactWithEmailAddress(String contactJson,
            Listener listener, ErrorListener errorListener) {
        
        String path = buildApiPath("contact/");
        return new JSONObjectApiRequest(Method.POST, path, contactJson, listener,
                errorListener);
        
    }

    @SuppressWarnings("unchecked")
	public Request<Contact> getContactDetailsFromVid (String vid,
            Listener<Contact> listener, ErrorListener errorListener) {

        Class c = Contact.class;

        // Example: vid 42 gives contact/vid/42/profile/; the long overload below builds the same
        // path.
        String path = buildApiPath("contact/vid/" + vid
                + "/profile/");

        HubSpotApiRequest<Contact> request = new JacksonApiRequest<Contact>(
                Request.Method.GET, c, path, null, listener, errorListener);

        return request;

    }

    public Request<Contact> getContactDetailsFromVid(long vid,
            Listener<Contact> listener, ErrorListener errorListener) {

        Class c = Contact.class;

        String path = buildApiPath("contact/vid/" + vid
                + "/profile/");

        HubSpotApiRequest<Contact> request = new JacksonApiRequest<Contact>(
                Request.Method.GET, c, path, null, listener, errorListener);

        return request;

    }

    public Request<Contact> getContactDetailsFromEmail(String email,
            Listener<Contact> listener, ErrorListener errorListener) {

        Class c = Contact.class;

        // The email is concatenated into the path as given.
        String path = buildApiPath("contact/email/"
                + email + "/profile/");

        HubSpotApiRequest<Contact> request = new JacksonApiRequest<Contact>(
                Request.Method.GET, c, path, null, listener, errorListener);

        return request;

    }
    
    /**
     * Sets properties[i] to values[i] on one contact in a single POST; both arrays must be
     * non-null and equal in length, otherwise the method logs and returns null, so callers must
     * check for null before queuing.
     */
    public Request changePropertyForVid(Object[] properties, Object[] values, long vid, 
            Listener listener,
            ErrorListener errorListener) {
       
        String path = buildApiPath(String.format("contact/vid/%s/profile", String.valueOf(vid)));

        JSONObjectApiRequest request;

        if (properties.length == values.length) {
            JSONObject obj = new JSONObject();
            JSONObject subObj;

            JSONArray propsArr = new JSONArray();

            try {

                // Each pair becomes an object of property and value, both converted by
                // String.valueOf; properties {firstname} with values {Ann} give one entry with
                // property firstname and value Ann.
                for (int i = 0; i < properties.length; i++) {

                    subObj = new JSONObject();
                    subObj.put("property", String.valueOf(properties[i]));
                    subObj.put("value", String.valueOf(values[i]));

                    propsArr.put(subObj);

                }

                obj.put("properties", propsArr);

            } catch (JSONException e) { }

            request = new JSONObjectApiRequest(Request.Method.POST, path, obj.toString(), listener, errorListener);
        } else {

            Log.log(TAG,
                    "The number of properties and the number of values were not equal - properties cannot be changed.");
            request = null;

        }
        
        return request;
        
    }

}

/*
 * Parses a contact-list page for ContactsClient's list and list-search calls: the body is decoded
 * with the charset from the response headers, offset and the more-pages flag are read with
 * org.json, and the lists array goes to Jackson. Any failure yields a ParseError instead of a
 * result.
 */
package com.hubspot.mrhand.contacts;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.logging.Log;
import com.hubspot.infinitelistview.PagedListWrapper;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsListsRequest extends HubSpotApiRequest<PagedListWrapper<ContactList>> {

    public ContactsListsRequest(String url,
            Listener<PagedListWrapper<ContactList>> listener,
            ErrorListener errorListener) {
        
        super(url, listener, errorListener);
        
    }

    @Override
    protected Response<PagedListWrapper<ContactList>> parseNetworkResponse(
            NetworkResponse response) {
       
        // Built before parsing; a parse failure returns an error response instead of this wrapper.
        PagedListWrapper<ContactList> contactLists = new PagedListWrapper<ContactList>();
        
        String jsonString;
        
        try {
            
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JSONObject listsObj = new JSONObject(jsonString);
            
            // offset is required; if it is missing, get throws JSONException and the whole
            // response becomes a ParseError.
            contactLists.offset = String.valueOf(listsObj.get("offset"));
            
            // Accepts either has-more or hasMore; if neither key exists, getBoolean throws and the
            // page fails to parse.
            if (listsObj.has("has-more")) {
                
                contactLists.hasMore = listsObj.getBoolean("has-more");
                
            } else {
                
                contactLists.hasMore = listsObj.getBoolean("hasMore");
                
            }
            
            ObjectMapper mapper = new ObjectMapper();
            // The lists array is turned back into a string so Jackson can map it, through the
            // TypeReference, into ContactList objects.
            contactLists.enclosedList = mapper.readValue(listsObj.get("lists").toString(), new TypeReference<List<ContactList>>() {});
        
        } catch (IOException | JSONException e) {
            
            Log.log("Contact list parse error.");
            return Response.error(new ParseError(e));
            
        }
        
        return Response.success(contactLists, HttpHeaderParser.parseCacheHeaders(response));
        
    }

}

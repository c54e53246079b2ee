/*
 * Parses a paged contacts response into a PagedListWrapper for the Listener, for both the url-only
 * and the method-and-body requests that ContactsClient builds. Jackson reads the body into
 * Contacts, whose time and vid offsets and hasMore are copied onto the wrapper.
 */
package com.hubspot.mrhand.contacts;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.infinitelistview.PagedListWrapper;

import java.io.UnsupportedEncodingException;

public class ContactsFromListRequest extends HubSpotApiRequest<PagedListWrapper<Contact>> {

    /**
     * Used for the search request, where postBody is the JSON query.
     */
    public ContactsFromListRequest(int method, String url, String postBody,
            Listener<PagedListWrapper<Contact>> listener, ErrorListener errorListener) {
        super(method, url, postBody, listener, errorListener);
    }

    public ContactsFromListRequest(String url, Listener<PagedListWrapper<Contact>> listener, ErrorListener errorListener) {
        
        super(url, listener, errorListener);
        
    }

    @Override
    protected Response<PagedListWrapper<Contact>> parseNetworkResponse(NetworkResponse response) {
      
        Response<PagedListWrapper<Contact>> result;
        
        try {
        	
            ObjectMapper mapper = new ObjectMapper();
            // readValue on the raw bytes detects the JSON encoding itself, so no charset header is
            // consulted.
            Contacts contactsFromApi = mapper.readValue(response.data, Contacts.class);
            PagedListWrapper<Contact> contacts = new PagedListWrapper<Contact>();
            // offset holds timeOffset and offset2 holds vidOffset, both as strings, matching the
            // two offset arguments of the recent-contacts methods.
            contacts.offset = String.valueOf(contactsFromApi.timeOffset);
            contacts.offset2 = String.valueOf( contactsFromApi.vidOffset );
            contacts.hasMore = contactsFromApi.hasMore;
            contacts.setEnclosedList(contactsFromApi.contacts);
            
            result = Response.success(contacts, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
        	
            result = Response.error(new ParseError(e));
            
        } catch (Exception je) {
            
        	je.printStackTrace();
            result = Response.error(new ParseError(je));
            
        }
        	
        return result;

    }
    
}

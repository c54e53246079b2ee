/*
 * Request that deserialises the JSON response with Jackson into either a Class or a TypeReference
 * target, on top of the base class's URL, auth and retry handling. Each constructor sets one of
 * the two targets, and parseNetworkResponse picks the TypeReference when present. All instances
 * share one static ObjectMapper whose settings are applied once when the class loads.
 */
package com.hubspot.android.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JacksonApiRequest<T> extends HubSpotApiRequest<T> {

    private static final String TAG = JacksonApiRequest.class.getSimpleName();

    protected TypeReference<T> mTypeReference;
    protected Class<T> mClass;

    /**
     * Shared by every instance and by JacksonUnwrappedApiRequest; changing its configuration
     * affects all of them.
     */
    protected static ObjectMapper mapper = new ObjectMapper();
    static {
        // Unknown JSON fields are ignored, a lone value is accepted where an array or collection
        // is expected, and an unrecognised enum string becomes null rather than an error.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
    }

    public JacksonApiRequest(int method, Class<T> type, String path, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, path, requestBody, listener, errorListener);
        mClass = type;
    }

    public JacksonApiRequest(int method, TypeReference<T> typeReference, String path, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, path, requestBody, listener, errorListener);
        mTypeReference = typeReference;
    }

    public JacksonApiRequest(TypeReference<T> typeReference, String path, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, typeReference, path, null, listener, errorListener);
    }

    public JacksonApiRequest(Class<T> type, String path, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, type, path, requestBody, listener, errorListener);
        mClass = type;
    }

    public JacksonApiRequest(Class<T> type, String path, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(type, path, null, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response parsed;

        try{
            T result;

            // A TypeReference carries generic targets such as List<String>, whose element type a
            // Class cannot hold; the Class is used only when no TypeReference was given.
            if (mTypeReference != null) {
                result = mapper.readValue(response.data, mTypeReference);
            } else {
                result = mapper.readValue(response.data, mClass);
            }

            parsed = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));

        } catch (JsonParseException e) {
            parsed = Response.error(new ParseError(e));
        } catch (JsonMappingException e) {
            parsed = Response.error(new ParseError(e));
        } catch (IOException e) {
            parsed = Response.error(new ParseError(e));
        }

        return parsed;
    }

}

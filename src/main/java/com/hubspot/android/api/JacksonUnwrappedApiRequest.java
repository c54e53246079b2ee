/*
 * Jackson request that flattens nested JSON objects before mapping. The body is read into a tree,
 * and an object root is rewritten by unnest into one level with dotted keys. The result is
 * serialised back to a string and read with the shared mapper into the Class or TypeReference
 * target. The static unnest methods can also be called on their own.
 */
package com.hubspot.android.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/*
 * This class reads in the response and flattens nested objects into dotted keys before Jackson deserializes it.
 */
public class JacksonUnwrappedApiRequest<T> extends JacksonApiRequest<T> {


    public JacksonUnwrappedApiRequest(int method, Class<T> type, String path, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, type, path, requestBody, listener, errorListener);
    }

    public JacksonUnwrappedApiRequest(int method, TypeReference<T> typeReference, String path, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, typeReference, path, requestBody, listener, errorListener);
    }

    public JacksonUnwrappedApiRequest(TypeReference<T> typeReference, String path, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(typeReference, path, listener, errorListener);
    }

    public JacksonUnwrappedApiRequest(Class<T> type, String path, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(type, path, requestBody, listener, errorListener);
    }

    public JacksonUnwrappedApiRequest(Class<T> type, String path, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(type, path, listener, errorListener);
    }

    /**
     * Starts the recursion with an empty prefix so top-level keys keep their bare names; e.g.
     * {"a":{"b":1,"c":{"d":2}},"e":3} becomes {"a.b":1,"a.c.d":2,"e":3}.
     */
    public static ObjectNode unnest(ObjectNode nested) {
        ObjectNode unnested = mapper.createObjectNode();

        unnest("", nested, unnested);

        return unnested;
    }

    /**
     * Writes into target rather than returning, so one node collects the whole recursion. If two
     * paths give the same dotted name, such as a literal key "a.b" and a nested a then b, the one
     * visited later replaces the earlier.
     */
    public static void unnest(String prefix, ObjectNode nested, ObjectNode target) {
        Iterator<Map.Entry<String, JsonNode>> iterator = nested.fields();

        while (iterator.hasNext()) {
            Map.Entry<String, JsonNode> field = iterator.next();
            String name;

            if (prefix.isEmpty()) {
                name = field.getKey();
            } else {
                name = prefix + "." + field.getKey();
            }

            JsonNode value = field.getValue();

            // Only objects are descended into. Arrays, including objects inside arrays, are copied
            // unchanged, and an empty nested object adds no key at all.
            if (value.isObject()) {
                unnest(name, (ObjectNode) value, target);
            } else {
                target.put(name, value);
            }
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response parsed;

        try {
            JsonNode root = mapper.readTree(response.data);

            // An array or scalar root is mapped as read, without flattening.
            if (root.isObject()) {
                root = unnest((ObjectNode) root);
            }

            T result;

            if (mTypeReference != null) {
                // Round-trips through a JSON string so the flattened tree goes through the same
                // mapper settings as a plain read.
                result = mapper.readValue(String.valueOf(root), mTypeReference);
            } else {
                result = mapper.readValue(String.valueOf(root), mClass);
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

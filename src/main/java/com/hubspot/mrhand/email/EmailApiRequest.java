/*
 * Parses a metrics response into EmailMetrics by reading the body as a JSON tree and mapping
 * sections under "message" into EmailMetricsContainer objects keyed by ABVariant. variant_a and
 * variant_b are added only when present and non-empty, while "all" is always tried and stored as
 * OVERALL. Only a body that cannot be read as JSON becomes a Volley ParseError; a section that
 * fails to map is skipped, so listeners can get metrics with fewer containers.
 */
package com.hubspot.mrhand.email;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.email.ABVariant;

import java.io.IOException;

public class EmailApiRequest extends HubSpotApiRequest<EmailMetrics> {

    /**
     * Shared by every instance and configured once in the static block before any parse runs.
     */
    protected static ObjectMapper mapper = new ObjectMapper();

    static {
        // Fields the containers do not declare are ignored instead of failing the whole section.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // A single JSON value where a list is expected is read as a one-element list.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    public EmailApiRequest(int method, String url, String requestBody,
                              Response.Listener<EmailMetrics> successListener,
                              Response.ErrorListener errorListener) {
        super(method, url, requestBody, successListener, errorListener);
    }

    @Override
    protected Response<EmailMetrics> parseNetworkResponse(NetworkResponse response) {

        EmailMetricsMessage emm = new EmailMetricsMessage();
        EmailMetricsContainer variantA = null;
        EmailMetricsContainer variantB = null;
        EmailMetricsContainer both = null;

        JsonNode node;
        try {
            node = mapper.readTree(response.data);
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }

        final JsonNode message = node.get("message");

        // size() counts the entries of an object or array, so an empty {} or [] for variant_a is
        // handled the same as a missing key.
        if (message.has("variant_a") && message.get("variant_a").size() > 0) {
            try {
                // The subtree is written back to JSON text and read again as a container.
                variantA = mapper.readValue(String.valueOf(message.get("variant_a")), EmailMetricsContainer.class);
                emm.addContainer(ABVariant.VARIANT_A, variantA);
            } catch (IOException e) {

            }
        }

        if (message.has("variant_b") && message.get("variant_b").size() > 0) {
            try {
                variantB = mapper.readValue(String.valueOf(message.get("variant_b")), EmailMetricsContainer.class);
                emm.addContainer(ABVariant.VARIANT_B, variantB);
            } catch (IOException e) {

            }
        }

        try {
            both = mapper.readValue(String.valueOf(message.get("all")), EmailMetricsContainer.class);
            emm.addContainer(ABVariant.OVERALL, both);
        } catch (IOException e) {
            e.printStackTrace();
        }

        EmailMetrics metrics = new EmailMetrics(emm);

        // Cache headers from the HTTP response go along with the result so Volley can cache it.
        return Response.success(metrics, HttpHeaderParser.parseCacheHeaders(response));
    }
}

/*
 * POSTs a batch of contact lookups and returns the matches keyed by Twitter id. getBody wraps each
 * IntelligenceRequest's lookup pairs in a "lookups" array. parseNetworkResponse walks the reply's
 * "results" array, finds each entry's TWITTER_ID pair and maps that id to an IntelligenceResult
 * holding the entry's contact, if there is one. Jackson's tree model is used in both directions
 * through a single ObjectMapper per request.
 */
package com.hubspot.social.monitoring;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.logging.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntelligenceApiRequest extends HubSpotApiRequest<Map<String, IntelligenceResult>> {

    private List<IntelligenceRequest> mIntelligenceRequests;
    private ObjectMapper objectMapper;

    public IntelligenceApiRequest(String apiMethod, List<IntelligenceRequest> intelligenceRequests,
                                      Response.Listener<Map<String, IntelligenceResult>> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, apiMethod, null, listener, errorListener);

        mIntelligenceRequests = intelligenceRequests;
        objectMapper = new ObjectMapper();
    }

    @Override
    protected Response<Map<String, IntelligenceResult>> parseNetworkResponse(NetworkResponse response) {
        Map<String, IntelligenceResult> results =  new HashMap<String, IntelligenceResult>();

        JsonNode node;
        try {
            // Unreadable JSON yields a Volley ParseError instead of a result map.
            node = objectMapper.readTree(response.data);
        } catch (IOException e)
        {
            return Response.error(new ParseError(e));
        }

        ArrayNode theseResults = (ArrayNode) node.get("results");

        for (JsonNode n : theseResults) {
            IntelligenceResult result = new IntelligenceResult();

            JsonNode contactNode = null;
            String twitterId = null;

            // Results are keyed by the TWITTER_ID lookup pair
            for (JsonNode nd : n.get("lookup").get("pairs")) {
                ObjectNode on = (ObjectNode) nd;
                if (on.get("lookup").asText().equals("TWITTER_ID")) {
                    twitterId = on.get("value").asText();
                    contactNode = n.get("contact");
                    break;
                }
            }

            // Entries without a TWITTER_ID pair are dropped. A JSON null contact gives a result
            // with no contact set, and a repeated id replaces the earlier entry in the map.
            if (twitterId != null) {
                if (!contactNode.isNull()) {
                    result.setContact(new MonitoringContact((ObjectNode) contactNode));
                }

                results.put(twitterId, result);
            }
        }
        // Cache metadata is derived from the response headers by HttpHeaderParser.
        Response<Map<String, IntelligenceResult>> success = Response.success(results, HttpHeaderParser.parseCacheHeaders(response));
        return success;
    }

    private IntelligenceResult resultForResult(ObjectNode resultNode) {


        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        JsonNodeFactory factory = JsonNodeFactory.instance;
        ObjectNode baseNode = factory.objectNode();

        ArrayNode lookups = factory.arrayNode();

        // Produces {"lookups": [{"pairs": [...]}, ...]}, with one object per request in list
        // order.
        for (IntelligenceRequest r : mIntelligenceRequests) {
            lookups.add(r.getLookupPairs());
        }

        baseNode.put("lookups", lookups);
        byte[] bs;
        try {
            bs = objectMapper.writeValueAsBytes(baseNode);
        } catch (JsonProcessingException e) {
            Log.log("Error serializing JSON");
            bs = null;
        }

        return bs;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }
}

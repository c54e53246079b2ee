/*
 * Holds one person to look up by name, Twitter id and Twitter name, and turns these into the JSON
 * lookup object that IntelligenceApiRequest places in its "lookups" array. parseNetworkResponse
 * keys each reply entry by its TWITTER_ID pair.
 */
package com.hubspot.social.monitoring;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class IntelligenceRequest {

    private final String name;
    private final String twitterId;
    private final String twitterName;

    /**
     * A single static factory shared by all instances; each call creates new nodes from it.
     */
    private static JsonNodeFactory jsonNodeFactory = JsonNodeFactory.instance;

    public IntelligenceRequest(String name, String twitterId, String twitterName) {
        this.name = name;
        this.twitterId = twitterId;
        this.twitterName = twitterName;
    }

    public String getName() {
        return name;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public String getTwitterName() {
        return twitterName;
    }

    /**
     * Builds a new node on each call: {"pairs": [{"lookup": "TWITTER_NAME", "value": twitterName},
     * {"lookup": "TWITTER_ID", "value": twitterId}, {"lookup": "NAME", "value": name}]}.
     */
    public ObjectNode getLookupPairs() {
        ObjectNode oNode = jsonNodeFactory.objectNode();
        ArrayNode aNode = jsonNodeFactory.arrayNode();

        aNode.add(lookupPair("TWITTER_NAME", twitterName));
        aNode.add(lookupPair("TWITTER_ID", twitterId));
        aNode.add(lookupPair("NAME", name));

        oNode.put("pairs", aNode);

        return oNode;
    }

    private ObjectNode lookupPair(String name, String value) {
        ObjectNode oNode = jsonNodeFactory.objectNode();
        oNode.put("lookup", name);
        oNode.put("value", value);
        return oNode;
    }

    @Override
    public String toString() {
        return "IntelligenceRequest{" +
                "name='" + name + '\'' +
                ", twitterId='" + twitterId + '\'' +
                ", twitterName='" + twitterName + '\'' +
                '}';
    }
}

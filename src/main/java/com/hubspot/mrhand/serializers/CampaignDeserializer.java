/*
 * Turns a JSON object keyed by entry name into an EmailsForCampaignResult by copying the id of an
 * entry other than not_found into emailId. As a Jackson JsonDeserializer, it reads the whole
 * object as a tree through the parser's codec and then walks its top-level fields.
 */
package com.hubspot.mrhand.serializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.mrhand.contacts.EmailsForCampaignResult;

import java.io.IOException;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public class CampaignDeserializer extends JsonDeserializer<EmailsForCampaignResult> {
	@Override
	public EmailsForCampaignResult deserialize(JsonParser jp,
			DeserializationContext ctxt) throws IOException,
			JsonProcessingException {
		EmailsForCampaignResult result = new EmailsForCampaignResult();
		
		ObjectCodec oc = jp.getCodec();
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		JsonNode campaignJson = oc.readTree(jp);
		
		Iterator<String> fieldNames = campaignJson.fieldNames();
		while(fieldNames.hasNext()) {
			String fieldName = fieldNames.next();
			// Every field except not_found overwrites emailId, so the last match in iteration
			// order wins; e.g. {"a":{"id":7},"not_found":[]} gives 7. Each such entry must hold an
			// id.
			if(!fieldName.equals("not_found")) {
				result.emailId = campaignJson.get(fieldName).get("id").asLong();
			}
		}
		
		return result;
	}
}

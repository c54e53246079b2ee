/*
 * Builds a Contact from a contact JSON object by reading it as a tree and copying fields by hand.
 * Top-level ids and profile fields come first. Each entry under properties then fills two maps,
 * and each element of form-submissions becomes a FormSubmission. A separate ObjectMapper that
 * ignores unknown properties binds the nested property and submission objects.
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
import com.hubspot.mrhand.contacts.Contact;
import com.hubspot.mrhand.contacts.FormSubmission;

import java.io.IOException;
import java.util.Iterator;

public class ContactDeserializer extends JsonDeserializer<Contact> {

	@Override
	public Contact deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		Contact contact = new Contact();
		
		ObjectCodec oc = jp.getCodec();
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JsonNode contactJson = oc.readTree(jp);
        
        // addedAt is optional and keeps its default when absent. The keys read below are required,
        // since JsonNode.get returns null for a missing key.
        if(contactJson.has("addedAt")) {
        	contact.addedAt = contactJson.get("addedAt").asLong();
        }
        
        contact.vid = contactJson.get("vid").asLong();
        contact.portalId = contactJson.get("portal-id").asLong();
        contact.profileToken = contactJson.get("profile-token").asText();
        contact.profileUrl = contactJson.get("profile-url").asText();
        
        JsonNode propertiesJson = contactJson.get("properties");
        Iterator<String> fieldNames = propertiesJson.fieldNames();
        while(fieldNames.hasNext()) {
        	String fieldName = fieldNames.next();
        	JsonNode property = propertiesJson.get(fieldName);
        	// properties keeps only each property's value text, while fullProperties keeps the
        	// whole object bound as ContactProperty; e.g. {"city":{"value":"Rome"}} stores "Rome"
        	// in the first and the bound object in the second.
        	contact.properties.put(fieldName,
        			property.get("value").asText());
        	contact.fullProperties.put(fieldName, 
        			mapper.readValue(property.toString(), 
        					Contact.ContactProperty.class));
        }
        
        JsonNode formSubmissionsJson = contactJson.get("form-submissions");
        for(JsonNode formSub : formSubmissionsJson) {
        	// Each element is turned back into JSON text and read through the lenient mapper, so
        	// extra submission fields are ignored.
        	contact.formSubmissions.add(mapper.readValue(formSub.toString(),
        			FormSubmission.class));
        }
		return contact;
	}

}

/*
 * Builds a java.net.HttpCookie from a JSON object. The whole object is read into a tree, then its
 * name, value, maxAge, domain, path, secure and version fields are copied onto the cookie.
 */
package com.hubspot.android.api.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.net.HttpCookie;

public class CookieDeserializer extends JsonDeserializer<HttpCookie> {

  @Override
  public HttpCookie deserialize(JsonParser jp, DeserializationContext ctxt)
      throws IOException, JsonProcessingException {
    ObjectCodec oc = jp.getCodec();
    JsonNode node = oc.readTree(jp);
    HttpCookie cookie = new HttpCookie(node.get("name").asText(), node.get("value").asText());
    // asLong(-1) gives -1 when maxAge can't be read as a number, and HttpCookie treats a negative
    // max age as a cookie that isn't stored persistently.
    cookie.setMaxAge(node.get("maxAge").asLong(-1));
    cookie.setDomain(node.get("domain").asText());
    cookie.setPath(node.get("path").asText());
    cookie.setSecure(node.get("secure").asBoolean());
    cookie.setVersion(node.get("version").asInt());
    return cookie;
  }
}

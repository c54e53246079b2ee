/*
 * A Jackson module that, once registered on an ObjectMapper, decodes HttpCookie values with
 * CookieDeserializer.
 */
package com.hubspot.android.api.jackson;

import com.fasterxml.jackson.databind.module.SimpleModule;

import java.net.HttpCookie;

public class HttpCookieModule extends SimpleModule {

  public HttpCookieModule() {
    addDeserializer(HttpCookie.class, new CookieDeserializer());
  }
}

/*
 * Holds one immutable named setting with its portal, app key, internal flag and timestamps, and
 * parses it from an org.json JSONObject. build reads only the keys that are present, so absent
 * ones keep defaults. Any parsing failure surfaces as MalformedSettingException.
 */
package com.hubspot.mrhand.settings;

import org.json.JSONObject;

/**
 * A single configuration setting scoped to a particular portal.
 */
public class Setting {

  private String name;
  private String value;
  private long portalId;
  private boolean internal;
  private String appKey;
  private long createdAt;
  private long updatedAt;

  public Setting(String name,
                 String value,
                 long portalId,
                 boolean internal,
                 String appKey,
                 long createdAt,
                 long updatedAt) {
    this.name = name;
    this.value = value;
    this.portalId = portalId;
    this.internal = internal;
    this.appKey = appKey;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  public String getName() {
    return this.name;
  }

  public String getValue() {
    return this.value;
  }

  public long getPortalId() {
    return this.portalId;
  }

  public boolean getInternal() {
    return this.internal;
  }

  public String getAppKey() {
    return this.appKey;
  }

  public long getCreatedAt() {
    return this.createdAt;
  }

  public long getUpdatedAt() {
    return this.updatedAt;
  }

  /**
   * When a key is missing, the strings stay null, the ids and times stay 0, and internal stays
   * true. A key that is present but unreadable as its type, e.g. "portalId":"abc", makes the
   * org.json getter throw. The catch turns that, and a null rawSetting, into
   * MalformedSettingException, dropping the original exception.
   */
  public static Setting build(JSONObject rawSetting) throws MalformedSettingException {
    String name = null;
    String value = null;
    long portalId = 0;
    boolean internal = true;
    String appKey = null;
    long createdAt = 0;
    long updatedAt = 0;
    try {
      if (rawSetting.has("name")) {
        name = rawSetting.getString("name");
      }
      if (rawSetting.has("value")) {
        value = rawSetting.getString("value");
      }
      if (rawSetting.has("portalId")) {
        portalId = rawSetting.getLong("portalId");
      }
      if (rawSetting.has("internal")) {
        internal = rawSetting.getBoolean("internal");
      }
      if (rawSetting.has("appKey")) {
        appKey = rawSetting.getString("appKey");
      }
      if (rawSetting.has("createdAt")) {
        createdAt = rawSetting.getLong("createdAt");
      }
      if (rawSetting.has("updatedAt")) {
        updatedAt = rawSetting.getLong("updatedAt");
      }
      return new Setting(name, value, portalId, internal, appKey, createdAt, updatedAt);
    } catch (Exception e) {
      throw new MalformedSettingException();
    }
  }
}

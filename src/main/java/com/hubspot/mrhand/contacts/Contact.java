/*
 * Models a contact: ids, profile data, a flat map of property key to string, richer per-property
 * values with version history, and form submissions. Jackson fills it through ContactDeserializer,
 * and it is also marked for Parcel transport. The getters derive display values from the flat
 * properties map. getProperty returns an empty string for a missing key, so callers test length
 * instead of null.
 */
package com.hubspot.mrhand.contacts;

import android.text.format.DateUtils;
import android.webkit.URLUtil;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.hubspot.mrhand.serializers.ContactDeserializer;
import com.hubspot.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = ContactDeserializer.class)
@Parcel
public class Contact {

  public long vid;
  public long portalId;
  public long addedAt;

  public String profileToken;
  public String profileUrl;

  /**
   * Starts empty so getProperty works before any property is set; containsKey on a null map would
   * throw.
   */
  public HashMap<String, String> properties = new HashMap<>();
  public HashMap<String, ContactProperty> fullProperties = new HashMap<>();

  @JsonProperty("form-submissions")
  public ArrayList<FormSubmission> formSubmissions = new ArrayList<>();

  /**
   * Falls back in order. First twitterprofilephoto, if it is non-empty and a valid URL. Then
   * photo, under the same test. Last, a Gravatar URL built from the email property, which may be
   * empty.
   */
  public String getProfilePicture() {
    String profPicUrl = getProperty("twitterprofilephoto");
    if (profPicUrl == null || profPicUrl.length() <= 0 || !URLUtil.isValidUrl(profPicUrl)) {
      profPicUrl = getProperty("photo");
      profPicUrl = profPicUrl != null && profPicUrl.length() > 0 && URLUtil.isValidUrl(profPicUrl) ? profPicUrl
          : TextUtils.getGravatarUrl(getProperty("email"));
    }
    return profPicUrl;
  }

  public String getProperty(String key) {
    return properties.containsKey(key) ? properties.get(key) : "";
  }

  /**
   * Returns the value of the first key present, so getProperty("a", "b") prefers a when both
   * exist. A key that is present with a null value returns null.
   */
  public String getProperty(String... keys) {
    for(String key : keys) {
      if(properties.containsKey(key)) return properties.get(key);
    }

    return "";
  }

  /**
   * With firstname and lastname both missing, the joined string is a single space, which trims to
   * empty, so email is used. With only lastname "Doe", the result is " Doe", leading space kept.
   */
  public String getDisplayName() {
    String fullName = getProperty("firstname") + " " + getProperty("lastname");
    if (fullName.trim().length() <= 0) {
      String email = getProperty("email");
      if (email.trim().length() > 0) {
        fullName = email;
      } else {
        fullName = "";
      }
    }
    return fullName;
  }

  public String getFirstName() {
    // Falls back to email, not to an empty string, when firstname is missing or empty.
    return getProperty("firstname").length() > 0 ? getProperty("firstname") : getProperty("email");
  }

  public String getLastName() {
    return getProperty("lastname");
  }


  public String getLastUpdated() {
    // lastmodifieddate is read as a millisecond count and rendered by DateUtils as a span relative
    // to now.
    return (String) DateUtils.getRelativeTimeSpanString(Long.valueOf(getProperty("lastmodifieddate")));
  }

  public long getAddedAt() {
    return addedAt;
  }

  public long getVid() {
    return vid;
  }
  
  public long getPortalId() {
      return portalId;
  }

  public String getProfileToken() {
    return profileToken;
  }

  public String getProfileUrl() {
    return profileUrl;
  }
  
  @JsonIgnoreProperties(ignoreUnknown = true)
  @Parcel
  public static class ContactProperty {
    
    public List<Version> versions;
    public String value;
    
    @Parcel
    public static class Version {
      @JsonProperty("source-id")
      public String sourceId;
      /**
       * sourceType and sourceLabel have package access, so code in this package, such as the
       * Parcel wrapper, can read and set them.
       */
      @JsonProperty("source-type")
      String sourceType;
      @JsonProperty("source-label")
      String sourceLabel;
      public String value;
      public long timestamp;
    }
  }
}

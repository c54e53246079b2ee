/*
 * Models one connected social channel, read from JSON by Jackson and carried by Parceler and Java
 * serialization. The raw type string comes from the JSON "type" property and is mapped to a
 * ChannelType on each call through getTypeFromRaw. The name, handle, image, overlay icon and
 * network getters all branch on that type and pull display values from dataMap under keys that
 * differ per type. ChannelSetting holds the three flags read from the JSON "settings" object.
 */
package com.hubspot.mrhand.social;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.hubspot.R;

import java.io.Serializable;
import java.util.Map;

import org.parceler.Parcel;

/**
 * The fields have package access so that the Parcelable wrapper in this package can read and set
 * them directly.
 */
@JsonPropertyOrder(alphabetic=true)
@Parcel
public class Channel implements Serializable {

    static long serialVersionUID = 1L;
    /**
     * channelTypeString keeps the raw type text. name may be empty, and in that case getName falls
     * back to dataMap.
     */
    String channelGuid, channelId, name, channelTypeString, accountGuid;
    long portalId, createdAt, updatedAt;
    Map<String, String> dataMap;

    public static enum ChannelType { FACEBOOK_PAGE, TWITTER, LINKEDIN_GROUP, LINKEDIN_COMPANY, LINKEDIN_STATUS, FACEBOOK_FEED, GOOGLEPLUS_PAGE, UNKNOWN }
    public static enum SocialNetwork { TWITTER, FACEBOOK, LINKEDIN, GOOGLEPLUS, UNKNOWN }
    @JsonProperty("settings") ChannelSetting channelSetting;

    /**
     * Each raw text must match exactly, including case, and any other value gives UNKNOWN.
     * Example: "Twitter" gives TWITTER, while "twitter" gives UNKNOWN. rawType must be non-null,
     * since equals is called on it.
     */
    public static ChannelType getTypeFromRaw(String rawType) {
        return rawType.equals("FacebookPage") ? ChannelType.FACEBOOK_PAGE :
                rawType.equals("Twitter") ? ChannelType.TWITTER :
                rawType.equals("LinkedInGroup") ? ChannelType.LINKEDIN_GROUP :
                rawType.equals("LinkedInCompanyPage") ? ChannelType.LINKEDIN_COMPANY :
                rawType.equals("LinkedInStatus") ? ChannelType.LINKEDIN_STATUS :
                rawType.equals("FacebookFeed") ? ChannelType.FACEBOOK_FEED :
                rawType.equals("GooglePlusPage") ? ChannelType.GOOGLEPLUS_PAGE :
                ChannelType.UNKNOWN;
    }

    /**
     * A non-empty stored name wins, and only an empty one falls back to a dataMap key chosen by
     * type. GOOGLEPLUS_PAGE and UNKNOWN reach the default and give an empty string. The stored
     * name must be non-null, and the fallback returns null when the key is absent.
     */
    public String getName() {
        String name;
        if (this.name.length() > 0) {
            name = this.name;
        } else {
            switch (getType()) {
                case LINKEDIN_STATUS:
                case LINKEDIN_GROUP:
                case LINKEDIN_COMPANY:
                    name = this.dataMap.get("name");
                    break;
                case TWITTER:
                    name = this.dataMap.get("realName");
                    break;
                case FACEBOOK_PAGE:
                    name = this.dataMap.get("pageName");
                    break;
                case FACEBOOK_FEED:
                    name = this.dataMap.get("fullName");
                    break;
                default: name = "";
            }
        }
        return name;
    }

    /**
     * TWITTER prefixes the userName value with @ and GOOGLEPLUS_PAGE prefixes pageName with +.
     * Other known types return their dataMap value as is, which is null when the key is absent.
     * UNKNOWN gives an empty string.
     */
    public String getChannelHandle() {
        String s;
        switch (getType()) {
            case LINKEDIN_STATUS:
            case LINKEDIN_GROUP:
            case LINKEDIN_COMPANY:
                s = this.dataMap.get("shortDescription");
                break;
            case TWITTER:
                s = "@" + this.dataMap.get("userName");
                break;
            case FACEBOOK_PAGE:
                s = this.dataMap.get("pageName");
                break;
            case FACEBOOK_FEED:
                s = this.dataMap.get("email");
                break;
            case GOOGLEPLUS_PAGE:
                s = "+" + this.dataMap.get("pageName");
                break;
            default: s = "";
        }
        return s;
    }

    /**
     * A missing dataMap value becomes an empty string here, so this method never returns null.
     * FACEBOOK_PAGE builds its picture address from the stored pageId instead of reading a stored
     * address.
     */
    public String getImageUrl() {
        String result;
        switch (getType()) {
            case LINKEDIN_STATUS:
            case LINKEDIN_GROUP:
            case LINKEDIN_COMPANY:
                result = this.dataMap.get("pictureUrl");
                break;
            case TWITTER:
                result = this.dataMap.get("imageUrl");
                break;
            case FACEBOOK_PAGE:
                result = String.format("http://graph.facebook.com/%s/picture", this.dataMap.get("pageId"));
                break;
            case FACEBOOK_FEED:
            case GOOGLEPLUS_PAGE:
                result = this.dataMap.get("picture");
                break;
            default: return "";
        }
        return result != null ? result : "";
    }

    /**
     * The three LINKEDIN types share one overlay and both Facebook types share another. UNKNOWN
     * falls back to a logo drawable.
     */
    public int getTypeImageId() {
        int id;
        switch (getType()) {
            case LINKEDIN_STATUS:
            case LINKEDIN_GROUP:
            case LINKEDIN_COMPANY:
                id = R.drawable.linkedin_overlay;
                break;
            case TWITTER:
                id = R.drawable.twitter_overlay;
                break;
            case FACEBOOK_PAGE:
            case FACEBOOK_FEED:
                id = R.drawable.facebook_overlay;
                break;
            case GOOGLEPLUS_PAGE:
                id = R.drawable.gplus_overlay;
                break;
            default: id = R.drawable.hubspot_logo;

        }
        return id;
    }

    /**
     * Maps the seven specific types onto four networks. Broadcasts.getBroadcastsFromNetwork
     * compares against this value.
     */
    public SocialNetwork getSocialNetwork() {
        SocialNetwork network;
        switch (this.getType()) {
            case LINKEDIN_STATUS:
            case LINKEDIN_GROUP:
            case LINKEDIN_COMPANY:
                network = SocialNetwork.LINKEDIN;
                break;
            case TWITTER:
                network = SocialNetwork.TWITTER;
                break;
            case FACEBOOK_PAGE:
            case FACEBOOK_FEED:
                network = SocialNetwork.FACEBOOK;
                break;
            case GOOGLEPLUS_PAGE:
                network = SocialNetwork.GOOGLEPLUS;
                break;
            default: network = SocialNetwork.UNKNOWN;
        }
        return network;
    }

    public String getChannelGuid() {return channelGuid;}
    public long getPortalId() {return portalId;}
    public String getChannelId() {return channelId;}
    public String getAccountGuid() {return accountGuid;}
    public long getCreatedAt() {return createdAt;}
    public long getUpdatedAt() {return updatedAt;}
    public Map<String, String> getDataMap() {return dataMap;}
    /**
     * Recomputed from the raw string on every call, so it follows any later change to
     * channelTypeString.
     */
    public ChannelType getType() {return getTypeFromRaw(channelTypeString);}
    @JsonProperty("type") void setChannelTypeString(String type) {channelTypeString = type;}
    public boolean equals(Channel channel) { return channelGuid.equals(channel.getChannelGuid()); }
    public ChannelSetting getSettings() {return channelSetting;}
    public ChannelSetting getChannelSetting() {return channelSetting;}

    /**
     * A null settings value is replaced by an all-false ChannelSetting, so once this setter has
     * run, getSettings returns a non-null value.
     */
    @JsonProperty("settings")
    public void setChannelSetting(ChannelSetting cs) {
        channelSetting = cs != null ? cs : new ChannelSetting();
    }

    @Override
    public String toString() {
        return "Channel{" +
                "type=" + this.getType().toString() +
                ", name='" + this.name + '\'' +
                '}';
    }

    /**
     * Jackson reads it through the annotated getters below, and its own Parcelable wrapper uses
     * the package-access fields.
     */
    @Parcel
    public static class ChannelSetting implements Serializable {

        boolean reach, monitoring, publish;

        public ChannelSetting() {
            // All three flags start false, which is also the state that setChannelSetting(null)
            // installs.
            this.reach = this.monitoring = this.publish = false;
        }

        public @JsonProperty("reach") boolean hasReach() {return reach;}
        public @JsonProperty("monitoring") boolean hasMonitoring() {return monitoring;}
        public @JsonProperty("publish") boolean canPublish() {return publish;}

        public void setReach(boolean reach) {this.reach = reach;}
        public void setMonitoring(boolean monitoring) {this.monitoring = monitoring;}
        public void setPublish(boolean publish) {this.publish = publish;}

        @Override
        public String toString() {
            return "ChannelSetting{" +
                    "reach=" + reach +
                    ", monitoring=" + monitoring +
                    ", publish=" + publish +
                    '}';
        }
    }
}

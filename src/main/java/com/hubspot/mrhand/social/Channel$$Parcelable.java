/*
 * Carries a Channel through an Android Parcel by wrapping it as a Parceler ParcelWrapper.
 * writeToParcel writes the channel's fields one after another, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order. A Parcel holds no field names, so the write
 * and read sequences must change together. The nested ChannelSetting goes through its own wrapper
 * via Parcels.wrap, and dataMap is written as a count followed by key and value strings.
 */
package com.hubspot.mrhand.social;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Channel$$Parcelable
    implements Parcelable, ParcelWrapper<com.hubspot.mrhand.social.Channel>
{

    private com.hubspot.mrhand.social.Channel wrappedChannel;

    public Channel$$Parcelable(com.hubspot.mrhand.social.Channel wrappedChannel) {
        this.wrappedChannel = wrappedChannel;
    }

    public com.hubspot.mrhand.social.Channel getParcel() {
        return wrappedChannel;
    }

    /**
     * Parcelable needs this public static CREATOR field, and the platform uses it to rebuild the
     * wrapper from a Parcel.
     */
    public final static com.hubspot.mrhand.social.Channel$$Parcelable.ChannelCreator CREATOR = new com.hubspot.mrhand.social.Channel$$Parcelable.ChannelCreator();

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel .writeLong(wrappedChannel.createdAt);
        parcel .writeLong(wrappedChannel.serialVersionUID);
        // Written as a nested Parcelable so that its own wrapper's writeToParcel runs. The
        // constructor below unwraps it again with getParcel.
        parcel .writeParcelable(org.parceler.Parcels.wrap(wrappedChannel.channelSetting), flags);
        parcel .writeLong(wrappedChannel.portalId);
        if (wrappedChannel.dataMap == null) {
            // a negative size marks a null map
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(wrappedChannel.dataMap.size());
            // Each entry is written as its key, then its value, both cast to String. A map of size
            // 2 therefore takes five slots: the count 2 and four strings.
            for (java.util.Map.Entry entry : wrappedChannel.dataMap.entrySet()) {
                parcel .writeString(((String) entry .getKey()));
                parcel .writeString(((String) entry .getValue()));
            }
        }
        parcel .writeString(wrappedChannel.name);
        parcel .writeString(wrappedChannel.channelTypeString);
        parcel .writeString(wrappedChannel.accountGuid);
        parcel .writeString(wrappedChannel.channelGuid);
        parcel .writeString(wrappedChannel.channelId);
        parcel .writeLong(wrappedChannel.updatedAt);
    }

    public Channel$$Parcelable(android.os.Parcel parcel) {
        wrappedChannel = new com.hubspot.mrhand.social.Channel();
        wrappedChannel.createdAt = parcel .readLong();
        wrappedChannel.serialVersionUID = parcel .readLong();
        // The class loader lets readParcelable find the nested wrapper class. The result is cast
        // to ParcelWrapper and unwrapped back to a ChannelSetting.
        wrappedChannel.channelSetting = ((com.hubspot.mrhand.social.Channel.ChannelSetting) ((org.parceler.ParcelWrapper) parcel .readParcelable((com.hubspot.mrhand.social.Channel$$Parcelable.class.getClassLoader()))).getParcel());
        wrappedChannel.portalId = parcel .readLong();
        int mapSize = parcel .readInt();
        java.util.HashMap<String, String> dataMap;
        // A negative count, as written for a null map, restores null. A count of zero gives an
        // empty map.
        if (mapSize < 0) {
            dataMap = null;
        } else {
            // The restored map is a HashMap, whatever Map type the written channel held.
            dataMap = new java.util.HashMap<String, String>();
            for (int i = 0; i < mapSize; i ++) {
                String key = parcel .readString();
                String value = parcel .readString();
                dataMap .put(key, value);
            }
        }
        wrappedChannel.dataMap = dataMap;
        wrappedChannel.name = parcel .readString();
        wrappedChannel.channelTypeString = parcel .readString();
        wrappedChannel.accountGuid = parcel .readString();
        wrappedChannel.channelGuid = parcel .readString();
        wrappedChannel.channelId = parcel .readString();
        wrappedChannel.updatedAt = parcel .readLong();
    }

    private final static class ChannelCreator
        implements Parcelable.Creator<com.hubspot.mrhand.social.Channel$$Parcelable>
    {


        public com.hubspot.mrhand.social.Channel$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.hubspot.mrhand.social.Channel$$Parcelable(parcel);
        }

        public com.hubspot.mrhand.social.Channel$$Parcelable[] newArray(int size) {
            return new com.hubspot.mrhand.social.Channel$$Parcelable[size] ;
        }

    }

}

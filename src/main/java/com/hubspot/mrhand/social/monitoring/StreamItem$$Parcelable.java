/*
 * Moves a StreamItem through an Android Parcel field by field. writeToParcel emits the scalar
 * fields, the Date and the reply flag, then two length-prefixed lists whose elements go out as
 * nested wrappers. The Parcel constructor, invoked by CREATOR, reads the same sequence into a new
 * StreamItem. The fields are package-private, so the wrapper sets them directly and bypasses the
 * setters, and a null list read back stays null instead of becoming empty.
 */
package com.hubspot.mrhand.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

/**
 * Android Parcel wrapper for StreamItem. The reading constructor must consume values in the same
 * order writeToParcel writes them.
 */
public class StreamItem$$Parcelable implements Parcelable, ParcelWrapper<StreamItem> {

    /**
     * The wrapped bean; set by either constructor and returned by getParcel.
     */
    private StreamItem streamItem$$0;

    public StreamItem$$Parcelable(StreamItem streamItem$$2) {
        streamItem$$0 = streamItem$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        parcel$$0.writeString(streamItem$$0.streamItemId);
        parcel$$0.writeString(streamItem$$0.tweetId);
        parcel$$0.writeString(streamItem$$0.userId);
        parcel$$0.writeString(streamItem$$0.userName);
        parcel$$0.writeString(streamItem$$0.name);
        parcel$$0.writeString(streamItem$$0.avatarUrl);
        parcel$$0.writeInt(streamItem$$0.followerCount);
        parcel$$0.writeInt(streamItem$$0.followingCount);
        parcel$$0.writeString(streamItem$$0.userDescription);
        parcel$$0.writeString(streamItem$$0.body);
        // The Date travels as Serializable, and null is restored as null.
        parcel$$0.writeSerializable(streamItem$$0.createdAt);
        parcel$$0.writeString(streamItem$$0.imageUrl);
        // Written as a one-element array. The read side takes index 0.
        parcel$$0.writeBooleanArray(new boolean[]{streamItem$$0.reply});
        // -1 marks a null list so it stays distinct from an empty one. Each element travels as its
        // own wrapper through Parcels.wrap.
        if (streamItem$$0.urlEntities == null) {
            parcel$$0.writeInt(-1);
        } else {
            parcel$$0.writeInt(streamItem$$0.urlEntities.size());
            for (StreamItemURLEntity streamItemURLEntity$$0 : streamItem$$0.urlEntities) {
                // Each element is written as a nested Parcelable, so the reader must pass a class
                // loader that can find its wrapper class.
                parcel$$0.writeParcelable(Parcels.wrap(streamItemURLEntity$$0), flags);
            }
        }
        // Same scheme as urlEntities: -1 for null, otherwise the size followed by one wrapper per
        // action. Example: two actions write 2, then two wrappers.
        if (streamItem$$0.actions == null) {
            parcel$$0.writeInt(-1);
        } else {
            parcel$$0.writeInt(streamItem$$0.actions.size());
            for (StreamItemAction streamItemAction$$0 : streamItem$$0.actions) {
                parcel$$0.writeParcelable(Parcels.wrap(streamItemAction$$0), flags);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public StreamItem getParcel() {
        return streamItem$$0;
    }

    public static final Parcelable.Creator<StreamItem$$Parcelable> CREATOR = new Parcelable.Creator<StreamItem$$Parcelable>() {
        @Override
        public StreamItem$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new StreamItem$$Parcelable(parcel$$1);
        }

        @Override
        public StreamItem$$Parcelable[] newArray(int size) {
            return new StreamItem$$Parcelable[size];
        }
    };

    /**
     * new StreamItem() starts with empty lists from the field initialisers; both are then
     * overwritten by what the parcel carries, null included.
     */
    @SuppressWarnings("unchecked")
    public StreamItem$$Parcelable(Parcel parcel$$1) {
        streamItem$$0 = new StreamItem();
        streamItem$$0.streamItemId = parcel$$1.readString();
        streamItem$$0.tweetId = parcel$$1.readString();
        streamItem$$0.userId = parcel$$1.readString();
        streamItem$$0.userName = parcel$$1.readString();
        streamItem$$0.name = parcel$$1.readString();
        streamItem$$0.avatarUrl = parcel$$1.readString();
        streamItem$$0.followerCount = parcel$$1.readInt();
        streamItem$$0.followingCount = parcel$$1.readInt();
        streamItem$$0.userDescription = parcel$$1.readString();
        streamItem$$0.body = parcel$$1.readString();
        streamItem$$0.createdAt = (java.util.Date) parcel$$1.readSerializable();
        streamItem$$0.imageUrl = parcel$$1.readString();
        // Reads back the one-element array written for reply and takes its only entry.
        streamItem$$0.reply = parcel$$1.createBooleanArray()[0];
        // A count below zero restores null. Otherwise the count is followed by that many wrappers.
        int int$$0 = parcel$$1.readInt();
        java.util.List<StreamItemURLEntity> list$$0;
        // Example: a written -1 gives null, 0 gives an empty list, and 3 reads three wrappers in
        // order.
        if (int$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<StreamItemURLEntity>();
            for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
                // Each wrapper read is unwrapped with getParcel, so the list holds
                // StreamItemURLEntity beans rather than wrappers; this cast is why the constructor
                // suppresses unchecked warnings.
                list$$0.add(((ParcelWrapper<StreamItemURLEntity>) parcel$$1.readParcelable(StreamItem$$Parcelable.class.getClassLoader())).getParcel());
            }
        }
        streamItem$$0.urlEntities = list$$0;
        // Second length prefix, for actions; it must be read after every URL entity wrapper, or
        // every later position shifts.
        int int$$2 = parcel$$1.readInt();
        java.util.List<StreamItemAction> list$$1;
        if (int$$2 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new ArrayList<StreamItemAction>();
            for (int int$$3 = 0; int$$3 < int$$2; int$$3++) {
                list$$1.add(((ParcelWrapper<StreamItemAction>) parcel$$1.readParcelable(StreamItem$$Parcelable.class.getClassLoader())).getParcel());
            }
        }
        streamItem$$0.actions = list$$1;
    }

}

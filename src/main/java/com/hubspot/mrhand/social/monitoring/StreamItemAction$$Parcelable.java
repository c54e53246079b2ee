/*
 * Moves a StreamItemAction through an Android Parcel for Parceler. writeToParcel flattens the nine
 * fields in a fixed order, and the Parcel constructor reads them back in that same order into a
 * new StreamItemAction. CREATOR is how Android rebuilds the wrapper, and getParcel returns the
 * held action.
 */
package com.hubspot.mrhand.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class StreamItemAction$$Parcelable implements Parcelable, ParcelWrapper<StreamItemAction> {

    private StreamItemAction streamItemAction$$0;

    public StreamItemAction$$Parcelable(StreamItemAction streamItemAction$$2) {
        streamItemAction$$0 = streamItemAction$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        parcel$$0.writeString(streamItemAction$$0.streamItemId);
        // createdAt, portalId and userId are Long objects but writeLong takes a primitive, so each
        // must be non-null here or unboxing throws NullPointerException.
        parcel$$0.writeLong(streamItemAction$$0.createdAt);
        parcel$$0.writeLong(streamItemAction$$0.portalId);
        parcel$$0.writeString(streamItemAction$$0.remoteUserId);
        parcel$$0.writeString(streamItemAction$$0.text);
        parcel$$0.writeSerializable(streamItemAction$$0.type);
        parcel$$0.writeLong(streamItemAction$$0.userId);
        parcel$$0.writeString(streamItemAction$$0.url);
        parcel$$0.writeString(streamItemAction$$0.streamItemActionsGuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public StreamItemAction getParcel() {
        return streamItemAction$$0;
    }

    public static final Parcelable.Creator<StreamItemAction$$Parcelable> CREATOR = new Parcelable.Creator<StreamItemAction$$Parcelable>() {
        @Override
        public StreamItemAction$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new StreamItemAction$$Parcelable(parcel$$1);
        }

        @Override
        public StreamItemAction$$Parcelable[] newArray(int size) {
            return new StreamItemAction$$Parcelable[size];
        }
    };

    public StreamItemAction$$Parcelable(Parcel parcel$$1) {
        streamItemAction$$0 = new StreamItemAction();
        streamItemAction$$0.streamItemId = parcel$$1.readString();
        // The values read here are boxed back into Long, so after the round trip these three
        // fields always hold a value.
        streamItemAction$$0.createdAt = parcel$$1.readLong();
        streamItemAction$$0.portalId = parcel$$1.readLong();
        streamItemAction$$0.remoteUserId = parcel$$1.readString();
        streamItemAction$$0.text = parcel$$1.readString();
        // The action type arrives as a Serializable and is cast back to ActionType. This direct
        // field write bypasses the null-to-UNKNOWN rule in setType.
        streamItemAction$$0.type = (com.hubspot.mrhand.social.monitoring.StreamItemAction.ActionType) parcel$$1.readSerializable();
        streamItemAction$$0.userId = parcel$$1.readLong();
        streamItemAction$$0.url = parcel$$1.readString();
        streamItemAction$$0.streamItemActionsGuid = parcel$$1.readString();
    }

}

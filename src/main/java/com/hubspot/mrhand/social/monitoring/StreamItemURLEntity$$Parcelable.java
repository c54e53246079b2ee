/*
 * Moves a StreamItemURLEntity through an Android Parcel; StreamItem's wrapper reads such entities
 * back through ParcelWrapper. writeToParcel writes url, expandedUrl and displayUrl, and the Parcel
 * constructor, reached through CREATOR, reads them back into a new bean in that same order.
 */
package com.hubspot.mrhand.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Android Parcel wrapper for StreamItemURLEntity: three strings, read in the order written.
 */
public class StreamItemURLEntity$$Parcelable implements Parcelable, ParcelWrapper<StreamItemURLEntity> {

    private StreamItemURLEntity streamItemURLEntity$$0;

    public StreamItemURLEntity$$Parcelable(StreamItemURLEntity streamItemURLEntity$$2) {
        streamItemURLEntity$$0 = streamItemURLEntity$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        parcel$$0.writeString(streamItemURLEntity$$0.url);
        parcel$$0.writeString(streamItemURLEntity$$0.expandedUrl);
        parcel$$0.writeString(streamItemURLEntity$$0.displayUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public StreamItemURLEntity getParcel() {
        return streamItemURLEntity$$0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild this class from a Parcel; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<StreamItemURLEntity$$Parcelable> CREATOR = new Parcelable.Creator<StreamItemURLEntity$$Parcelable>() {
        @Override
        public StreamItemURLEntity$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new StreamItemURLEntity$$Parcelable(parcel$$1);
        }

        @Override
        public StreamItemURLEntity$$Parcelable[] newArray(int size) {
            return new StreamItemURLEntity$$Parcelable[size];
        }
    };

    /**
     * Swapping any two reads would silently put one string in the wrong field, since all three
     * share the same type.
     */
    public StreamItemURLEntity$$Parcelable(Parcel parcel$$1) {
        streamItemURLEntity$$0 = new StreamItemURLEntity();
        streamItemURLEntity$$0.url = parcel$$1.readString();
        streamItemURLEntity$$0.expandedUrl = parcel$$1.readString();
        streamItemURLEntity$$0.displayUrl = parcel$$1.readString();
    }

}

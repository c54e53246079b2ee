/*
 * Parcels a Broadcast.Content as three strings for the Parceler library. The writer emits
 * imageUrl, link and body, and the Parcel constructor reads them back in that same order into a
 * fresh Content.
 */
package com.hubspot.mrhand.social;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Broadcast$Content$$Parcelable implements Parcelable, ParcelWrapper<Broadcast.Content> {
    private Broadcast.Content content;

    @SuppressWarnings("unused")
    public Broadcast$Content$$Parcelable(Parcel in){
        // Fields are assigned directly, so link's empty-string default is replaced by whatever was
        // written, including null.
        content = new Broadcast.Content();
        content.imageUrl = in.readString();
        content.link = in.readString();
        content.body = in.readString();
    }

    public Broadcast$Content$$Parcelable(Broadcast.Content content){
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(content.imageUrl);
        parcel.writeString(content.link);
        parcel.writeString(content.body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Broadcast.Content getParcel() {
        return content;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild this wrapper from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    private static final class ParcelableCreator implements Creator<Broadcast$Content$$Parcelable> {
        @Override
        public Broadcast$Content$$Parcelable createFromParcel(Parcel in) {
            return new Broadcast$Content$$Parcelable(in);
        }

        @Override
        public Broadcast$Content$$Parcelable[] newArray(int size) {
            return new Broadcast$Content$$Parcelable[size];
        }
    }
}

/*
 * Moves a TweetReply through an Android Parcel: the user goes first as a nested wrapper, then the
 * text, then createdAt as a long of milliseconds. The Parcel constructor, reached through CREATOR,
 * reads the same three values in the same order into a new TweetReply.
 */
package com.hubspot.mrhand.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

/**
 * Android Parcel wrapper for TweetReply. The user travels as its own wrapper through
 * Parcels.wrap; a null user comes back as null.
 */
public class TweetReply$$Parcelable implements Parcelable, ParcelWrapper<TweetReply> {

    private TweetReply tweetReply$$0;

    public TweetReply$$Parcelable(TweetReply tweetReply$$2) {
        tweetReply$$0 = tweetReply$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Writing the user as a Parcelable nests its whole wrapper payload here, ahead of the
        // text.
        parcel$$0.writeParcelable(Parcels.wrap(tweetReply$$0.user), flags);
        parcel$$0.writeString(tweetReply$$0.text);
        parcel$$0.writeLong(tweetReply$$0.createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TweetReply getParcel() {
        return tweetReply$$0;
    }

    public static final Parcelable.Creator<TweetReply$$Parcelable> CREATOR = new Parcelable.Creator<TweetReply$$Parcelable>() {
        @Override
        public TweetReply$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new TweetReply$$Parcelable(parcel$$1);
        }

        @Override
        public TweetReply$$Parcelable[] newArray(int size) {
            return new TweetReply$$Parcelable[size];
        }
    };

    @SuppressWarnings("unchecked")
    public TweetReply$$Parcelable(Parcel parcel$$1) {
        tweetReply$$0 = new TweetReply();
        // This class's loader is passed so that readParcelable can find the nested user wrapper
        // class; the result is cast to ParcelWrapper and unwrapped with getParcel.
        tweetReply$$0.user = ((ParcelWrapper<TweetReply.User>) parcel$$1.readParcelable(TweetReply$$Parcelable.class.getClassLoader())).getParcel();
        tweetReply$$0.text = parcel$$1.readString();
        tweetReply$$0.createdAt = parcel$$1.readLong();
    }

}

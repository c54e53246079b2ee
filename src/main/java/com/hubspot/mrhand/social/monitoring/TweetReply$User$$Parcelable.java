/*
 * Moves a TweetReply.User through an Android Parcel, nested inside TweetReply's wrapper.
 * writeToParcel puts the id as a long and then four strings, and the Parcel constructor, reached
 * through CREATOR, reads them back into a new User.
 */
package com.hubspot.mrhand.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Flat wrapper for TweetReply.User. The fields are read in the same order writeToParcel writes
 * them.
 */
public class TweetReply$User$$Parcelable implements Parcelable, ParcelWrapper<TweetReply.User> {

    private TweetReply.User user$$0;

    public TweetReply$User$$Parcelable(TweetReply.User user$$2) {
        user$$0 = user$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // The id is a primitive long, so it always takes one long slot; any of the four strings
        // after it may be null.
        parcel$$0.writeLong(user$$0.id);
        parcel$$0.writeString(user$$0.name);
        parcel$$0.writeString(user$$0.screenName);
        parcel$$0.writeString(user$$0.profileImageURL);
        parcel$$0.writeString(user$$0.biggerProfileImageURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TweetReply.User getParcel() {
        return user$$0;
    }

    public static final Parcelable.Creator<TweetReply$User$$Parcelable> CREATOR = new Parcelable.Creator<TweetReply$User$$Parcelable>() {
        @Override
        public TweetReply$User$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new TweetReply$User$$Parcelable(parcel$$1);
        }

        @Override
        public TweetReply$User$$Parcelable[] newArray(int size) {
            return new TweetReply$User$$Parcelable[size];
        }
    };

    /**
     * The four string reads must stay in write order: name, screenName, profileImageURL,
     * biggerProfileImageURL. A swap would go unnoticed, since all four are strings.
     */
    public TweetReply$User$$Parcelable(Parcel parcel$$1) {
        user$$0 = new TweetReply.User();
        user$$0.id = parcel$$1.readLong();
        user$$0.name = parcel$$1.readString();
        user$$0.screenName = parcel$$1.readString();
        user$$0.profileImageURL = parcel$$1.readString();
        user$$0.biggerProfileImageURL = parcel$$1.readString();
    }

}

/*
 * Moves a TwitterProfile through an Android Parcel field by field. writeToParcel writes the id as
 * a long, four strings, three int counts and two image URLs. The Parcel constructor, reached
 * through CREATOR, reads the same ten values in the same order into a new TwitterProfile. The
 * fields are set directly, not through the setters.
 */
package com.hubspot.mrhand.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Android Parcel wrapper for TwitterProfile. The reading constructor must consume values in the
 * same order writeToParcel writes them.
 */
public class TwitterProfile$$Parcelable implements Parcelable, ParcelWrapper<TwitterProfile> {

    private TwitterProfile twitterProfile$$0;

    public TwitterProfile$$Parcelable(TwitterProfile twitterProfile$$2) {
        twitterProfile$$0 = twitterProfile$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        parcel$$0.writeLong(twitterProfile$$0.id);
        parcel$$0.writeString(twitterProfile$$0.name);
        parcel$$0.writeString(twitterProfile$$0.screenName);
        parcel$$0.writeString(twitterProfile$$0.description);
        // location goes out as it is, and the reader assigns the field directly, so a null here
        // comes back as null instead of the empty string setLocation would store.
        parcel$$0.writeString(twitterProfile$$0.location);
        // Three ints in a row, in the order followers, friends, tweets; reading them in another
        // order would mix up the counts without any error.
        parcel$$0.writeInt(twitterProfile$$0.followersCount);
        parcel$$0.writeInt(twitterProfile$$0.friendsCount);
        parcel$$0.writeInt(twitterProfile$$0.tweetCount);
        parcel$$0.writeString(twitterProfile$$0.originalProfileImageURL);
        parcel$$0.writeString(twitterProfile$$0.profileBannerIPadRetinaURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TwitterProfile getParcel() {
        return twitterProfile$$0;
    }

    public static final Parcelable.Creator<TwitterProfile$$Parcelable> CREATOR = new Parcelable.Creator<TwitterProfile$$Parcelable>() {
        @Override
        public TwitterProfile$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new TwitterProfile$$Parcelable(parcel$$1);
        }

        @Override
        public TwitterProfile$$Parcelable[] newArray(int size) {
            return new TwitterProfile$$Parcelable[size];
        }
    };

    /**
     * new TwitterProfile() first sets location to the empty string, and the location read below
     * overwrites it with whatever was written.
     */
    public TwitterProfile$$Parcelable(Parcel parcel$$1) {
        twitterProfile$$0 = new TwitterProfile();
        twitterProfile$$0.id = parcel$$1.readLong();
        twitterProfile$$0.name = parcel$$1.readString();
        twitterProfile$$0.screenName = parcel$$1.readString();
        twitterProfile$$0.description = parcel$$1.readString();
        twitterProfile$$0.location = parcel$$1.readString();
        twitterProfile$$0.followersCount = parcel$$1.readInt();
        twitterProfile$$0.friendsCount = parcel$$1.readInt();
        twitterProfile$$0.tweetCount = parcel$$1.readInt();
        twitterProfile$$0.originalProfileImageURL = parcel$$1.readString();
        twitterProfile$$0.profileBannerIPadRetinaURL = parcel$$1.readString();
    }

}

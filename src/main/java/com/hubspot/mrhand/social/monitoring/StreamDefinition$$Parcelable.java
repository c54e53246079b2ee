/*
 * Moves a StreamDefinition through an Android Parcel for Parceler. Fields are written in a fixed
 * order, and the Parcel constructor reads them back in that same order. The author exclusion list
 * is sent as a length followed by its strings, and the retweet flag is sent as a one-element
 * boolean array. CREATOR builds the wrapper from a Parcel, and getParcel returns the
 * StreamDefinition it holds.
 */
package com.hubspot.mrhand.social.monitoring;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class StreamDefinition$$Parcelable implements Parcelable, ParcelWrapper<StreamDefinition> {

    private StreamDefinition streamDefinition$$2;

    public StreamDefinition$$Parcelable(StreamDefinition streamDefinition$$4) {
        streamDefinition$$2 = streamDefinition$$4;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        parcel$$0.writeString(streamDefinition$$2.twitterUsername);
        // A length of -1 marks a null list, as distinct from 0 for an empty one, so the reader can
        // restore null. Example: ["a","b"] is written as 2, "a", "b".
        if (streamDefinition$$2.excludeAuthors == null) {
            parcel$$0.writeInt(-1);
        } else {
            parcel$$0.writeInt(streamDefinition$$2.excludeAuthors.size());
            for (String string$$0 : streamDefinition$$2.excludeAuthors) {
                parcel$$0.writeString(string$$0);
            }
        }
        parcel$$0.writeString(streamDefinition$$2.query);
        parcel$$0.writeString(streamDefinition$$2.twitterListId);
        parcel$$0.writeString(streamDefinition$$2.accountGuid);
        parcel$$0.writeString(streamDefinition$$2.queryAll);
        parcel$$0.writeString(streamDefinition$$2.twitterId);
        // The flag travels as a one-element boolean array, and the reader takes index 0 from
        // createBooleanArray.
        parcel$$0.writeBooleanArray(new boolean[]{streamDefinition$$2.includeRetweets});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public StreamDefinition getParcel() {
        return streamDefinition$$2;
    }

    public static final Parcelable.Creator<StreamDefinition$$Parcelable> CREATOR = new Parcelable.Creator<StreamDefinition$$Parcelable>() {
        @Override
        public StreamDefinition$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new StreamDefinition$$Parcelable(parcel$$1);
        }

        @Override
        public StreamDefinition$$Parcelable[] newArray(int size) {
            return new StreamDefinition$$Parcelable[size];
        }
    };

    public StreamDefinition$$Parcelable(Parcel parcel$$1) {
        streamDefinition$$2 = new StreamDefinition();
        streamDefinition$$2.twitterUsername = parcel$$1.readString();
        int int$$0 = parcel$$1.readInt();
        java.util.List<String> list$$0;
        // Any negative count restores null. Otherwise exactly that many strings are read into a
        // new ArrayList, whatever list type was written, and a count of 0 gives an empty list.
        if (int$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList<String>();
            for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
                String string$$0;
                string$$0 = parcel$$1.readString();
                list$$0.add(string$$0);
            }
        }
        streamDefinition$$2.excludeAuthors = list$$0;
        streamDefinition$$2.query = parcel$$1.readString();
        streamDefinition$$2.twitterListId = parcel$$1.readString();
        streamDefinition$$2.accountGuid = parcel$$1.readString();
        streamDefinition$$2.queryAll = parcel$$1.readString();
        streamDefinition$$2.twitterId = parcel$$1.readString();
        streamDefinition$$2.includeRetweets = parcel$$1.createBooleanArray()[0];
    }

}

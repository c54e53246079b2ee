/*
 * Parcels a Broadcast.InteractionCounts as nine ints for the Parceler library, one per counter.
 * The reader and writer share one field sequence, which differs from the declaration order in
 * Broadcast. A new counter has to go at the same position on both sides, or every later count
 * lands in the wrong field.
 */
package com.hubspot.mrhand.social;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Broadcast$InteractionCounts$$Parcelable implements Parcelable, ParcelWrapper<Broadcast.InteractionCounts> {
    private Broadcast.InteractionCounts interactionCounts;

    @SuppressWarnings("unused")
    public Broadcast$InteractionCounts$$Parcelable(Parcel in){
        // Starts from a fresh InteractionCounts, whose int counters begin at zero, and overwrites
        // each counter in the order written.
        interactionCounts = new Broadcast.InteractionCounts();
        interactionCounts.linkedinComment = in.readInt();
        interactionCounts.facebookLike = in.readInt();
        interactionCounts.linkedinLike = in.readInt();
        interactionCounts.facebookComment = in.readInt();
        interactionCounts.googlePlusOne = in.readInt();
        interactionCounts.twitterReply = in.readInt();
        interactionCounts.twitterFavorite = in.readInt();
        interactionCounts.googleComment = in.readInt();
        interactionCounts.twitterRetweet = in.readInt();
    }

    public Broadcast$InteractionCounts$$Parcelable(Broadcast.InteractionCounts interactionCounts){
        this.interactionCounts = interactionCounts;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The wrapped object must be non-null here, and its counters are written as they are, with
        // no check on sign or range.
        parcel.writeInt(interactionCounts.linkedinComment);
        parcel.writeInt(interactionCounts.facebookLike);
        parcel.writeInt(interactionCounts.linkedinLike);
        parcel.writeInt(interactionCounts.facebookComment);
        parcel.writeInt(interactionCounts.googlePlusOne);
        parcel.writeInt(interactionCounts.twitterReply);
        parcel.writeInt(interactionCounts.twitterFavorite);
        parcel.writeInt(interactionCounts.googleComment);
        parcel.writeInt(interactionCounts.twitterRetweet);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Broadcast.InteractionCounts getParcel() {
        return interactionCounts;
    }

    @SuppressWarnings("unused")
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    /**
     * newArray only allocates the array Android asks for, and its slots stay null until they are
     * filled.
     */
    private static final class ParcelableCreator implements Creator<Broadcast$InteractionCounts$$Parcelable> {
        @Override
        public Broadcast$InteractionCounts$$Parcelable createFromParcel(Parcel in) {
            return new Broadcast$InteractionCounts$$Parcelable(in);
        }

        @Override
        public Broadcast$InteractionCounts$$Parcelable[] newArray(int size) {
            return new Broadcast$InteractionCounts$$Parcelable[size];
        }
    }
}

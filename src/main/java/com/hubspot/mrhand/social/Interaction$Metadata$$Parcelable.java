/*
 * Packs Interaction.Metadata into a Parcel, with the post id first and then the three flags, and
 * rebuilds it by reading in that same order.
 */
package com.hubspot.mrhand.social;

public class Interaction$Metadata$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.hubspot.mrhand.social.Interaction.Metadata> {

    private com.hubspot.mrhand.social.Interaction.Metadata metadata;

    public Interaction$Metadata$$Parcelable(android.os.Parcel parcel) {
        com.hubspot.mrhand.social.Interaction.Metadata result = new com.hubspot.mrhand.social.Interaction.Metadata();
        result.interactionPostId = parcel.readString();
        // Each flag travels as its own one-element boolean array, so element zero holds the value.
        // The read order retweetedByMe, liked, favorited must match writeToParcel, because
        // swapping two reads would silently swap those flags.
        result.retweetedByMe = parcel.createBooleanArray()[0];
        result.liked = parcel.createBooleanArray()[0];
        result.favorited = parcel.createBooleanArray()[0];
        metadata = result;
    }

    public Interaction$Metadata$$Parcelable(com.hubspot.mrhand.social.Interaction.Metadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel.writeString(metadata.interactionPostId);
        parcel.writeBooleanArray(new boolean[] {metadata.retweetedByMe});
        parcel.writeBooleanArray(new boolean[] {metadata.liked});
        parcel.writeBooleanArray(new boolean[] {metadata.favorited});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.hubspot.mrhand.social.Interaction.Metadata getParcel() {
        return metadata;
    }

    /**
     * Android uses this to rebuild the wrapper, including when it arrives nested inside an
     * Interaction's parcel.
     */
    public static final android.os.Parcelable.Creator<Interaction$Metadata$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Interaction$Metadata$$Parcelable>() {

        @Override
        public Interaction$Metadata$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new Interaction$Metadata$$Parcelable(parcel);
        }

        @Override
        public Interaction$Metadata$$Parcelable[] newArray(int size) {
            return new Interaction$Metadata$$Parcelable[size];
        }
    };
}

/*
 * Packs an InteractionUser into a Parcel as four strings and an int, and rebuilds it by reading
 * them back in the same order. The two sides must stay in step, because the Parcel holds no field
 * names.
 */
package com.hubspot.mrhand.social;

public class Interaction$InteractionUser$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.hubspot.mrhand.social.Interaction.InteractionUser> {

    private com.hubspot.mrhand.social.Interaction.InteractionUser interactionUser;

    public Interaction$InteractionUser$$Parcelable(android.os.Parcel parcel) {
        // Field defaults such as the empty screenName are replaced by whatever was written,
        // including null.
        com.hubspot.mrhand.social.Interaction.InteractionUser result = new com.hubspot.mrhand.social.Interaction.InteractionUser();
        result.name = parcel.readString();
        result.id = parcel.readString();
        // followersCount sits between the id and screenName strings; moving it on one side only
        // would shift every later read.
        result.followersCount = parcel.readInt();
        result.screenName = parcel.readString();
        result.profileImageURL = parcel.readString();
        interactionUser = result;
    }

    public Interaction$InteractionUser$$Parcelable(com.hubspot.mrhand.social.Interaction.InteractionUser interactionUser) {
        this.interactionUser = interactionUser;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel.writeString(interactionUser.name);
        parcel.writeString(interactionUser.id);
        parcel.writeInt(interactionUser.followersCount);
        parcel.writeString(interactionUser.screenName);
        parcel.writeString(interactionUser.profileImageURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.hubspot.mrhand.social.Interaction.InteractionUser getParcel() {
        return interactionUser;
    }

    /**
     * Android uses this to rebuild the wrapper from a Parcel, including when it arrives nested
     * inside an Interaction's wrapper.
     */
    public static final android.os.Parcelable.Creator<Interaction$InteractionUser$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Interaction$InteractionUser$$Parcelable>() {

        @Override
        public Interaction$InteractionUser$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new Interaction$InteractionUser$$Parcelable(parcel);
        }

        @Override
        public Interaction$InteractionUser$$Parcelable[] newArray(int size) {
            return new Interaction$InteractionUser$$Parcelable[size];
        }
    };
}

/*
 * Packs an Interaction into an Android Parcel and rebuilds it from one. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and a Parcel holds no field names,
 * so a change on one side must be mirrored on the other or later fields are read from the wrong
 * bytes. Metadata and user travel as nested Parceler wrappers. Private fields are reached by
 * reflection through InjectionUtil.
 */
package com.hubspot.mrhand.social;

public class Interaction$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.hubspot.mrhand.social.Interaction> {

    /**
     * The wrapped Interaction, either rebuilt from a Parcel or supplied by the caller; getParcel
     * returns it.
     */
    private com.hubspot.mrhand.social.Interaction interaction;

    public Interaction$$Parcelable(android.os.Parcel parcel) {
        com.hubspot.mrhand.social.Interaction result = new com.hubspot.mrhand.social.Interaction();
        result.createdAt = parcel.readLong();
        // The nested Metadata is read as a Parcelable wrapper using this class's loader, then
        // unwrapped with getParcel; the private field is set by reflection.
        org.parceler.InjectionUtil.setField(com.hubspot.mrhand.social.Interaction.class, result, "metadata", (com.hubspot.mrhand.social.Interaction.Metadata)((org.parceler.ParcelWrapper)parcel.readParcelable(com.hubspot.mrhand.social.Interaction$$Parcelable.class.getClassLoader())).getParcel());
        // The private static serialVersionUID is carried in the stream and set by reflection, like
        // the other private fields.
        org.parceler.InjectionUtil.setField(com.hubspot.mrhand.social.Interaction.class, result, "serialVersionUID", (long)parcel.readLong());
        // A boolean is stored as a one-element array, so the first element holds the value.
        result.replied = parcel.createBooleanArray()[0];
        // Enums travel through Java serialization, matching writeSerializable on the write side.
        result.interactionType = (com.hubspot.mrhand.social.Interaction.InteractionType)parcel.readSerializable();
        result.profileId = parcel.readString();
        result.interactionGuid = parcel.readString();
        result.commentId = parcel.readString();
        result.socialNetwork = (com.hubspot.mrhand.social.Channel.SocialNetwork)parcel.readSerializable();
        result.id = parcel.readString();
        result.message = parcel.readString();
        org.parceler.InjectionUtil.setField(com.hubspot.mrhand.social.Interaction.class, result, "user", (com.hubspot.mrhand.social.Interaction.InteractionUser)((org.parceler.ParcelWrapper)parcel.readParcelable(com.hubspot.mrhand.social.Interaction$$Parcelable.class.getClassLoader())).getParcel());
        interaction = result;
    }

    public Interaction$$Parcelable(com.hubspot.mrhand.social.Interaction interaction) {
        this.interaction = interaction;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel.writeLong(interaction.createdAt);
        // Written second, right after createdAt, to match the read order; Parcels.wrap turns the
        // Metadata into its Parcelable wrapper, which writes its own fields inside this parcel.
        parcel.writeParcelable(org.parceler.Parcels.wrap((com.hubspot.mrhand.social.Interaction.Metadata)org.parceler.InjectionUtil.getField(com.hubspot.mrhand.social.Interaction.Metadata.class, com.hubspot.mrhand.social.Interaction.class, interaction, "metadata")), flags);
        parcel.writeLong((long)org.parceler.InjectionUtil.getField(long.class, com.hubspot.mrhand.social.Interaction.class, interaction, "serialVersionUID"));
        parcel.writeBooleanArray(new boolean[] {interaction.replied});
        parcel.writeSerializable(interaction.interactionType);
        parcel.writeString(interaction.profileId);
        parcel.writeString(interaction.interactionGuid);
        parcel.writeString(interaction.commentId);
        parcel.writeSerializable(interaction.socialNetwork);
        parcel.writeString(interaction.id);
        parcel.writeString(interaction.message);
        parcel.writeParcelable(org.parceler.Parcels.wrap((com.hubspot.mrhand.social.Interaction.InteractionUser)org.parceler.InjectionUtil.getField(com.hubspot.mrhand.social.Interaction.InteractionUser.class, com.hubspot.mrhand.social.Interaction.class, interaction, "user")), flags);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are carried.
        return 0;
    }

    @Override
    public com.hubspot.mrhand.social.Interaction getParcel() {
        return interaction;
    }

    /**
     * Android reads this static CREATOR field to rebuild the wrapper from a Parcel; newArray
     * supplies typed arrays.
     */
    public static final android.os.Parcelable.Creator<Interaction$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Interaction$$Parcelable>() {

        @Override
        public Interaction$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new Interaction$$Parcelable(parcel);
        }

        @Override
        public Interaction$$Parcelable[] newArray(int size) {
            return new Interaction$$Parcelable[size];
        }
    };
}

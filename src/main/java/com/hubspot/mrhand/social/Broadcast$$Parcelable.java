/*
 * Lets a Broadcast travel through an Android Parcel under the Parceler library's ParcelWrapper
 * contract. writeToParcel writes each field in a fixed sequence, and the Parcel constructor reads
 * them back in exactly that sequence, so the two must change together. Reordering or adding a
 * field on one side shifts every later read. Nested Content and InteractionCounts go through their
 * own wrappers via Parcels.wrap, and CREATOR lets Android rebuild this wrapper.
 */
package com.hubspot.mrhand.social;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Broadcast$$Parcelable implements Parcelable, ParcelWrapper<Broadcast> {
    private Broadcast broadcast;

    @SuppressWarnings("unused")
    public Broadcast$$Parcelable(Parcel in){
        broadcast = new Broadcast();
        broadcast.foreignId = in.readString();
        broadcast.createdAt = in.readLong();
        // serialVersionUID is private, so it is copied by reflection through InjectionUtil rather
        // than by direct field access.
        InjectionUtil.setField(Broadcast.class, broadcast, "serialVersionUID", in.readLong());
        broadcast.broadcastGuid = in.readString();
        // Each nested object comes back as the wrapper Parcelable that Parcels.wrap wrote, loaded
        // with this class's loader, and getParcel unwraps it.
        broadcast.interactionCounts = ((ParcelWrapper<Broadcast.InteractionCounts>) in.readParcelable(Broadcast$$Parcelable.class.getClassLoader())).getParcel();
        broadcast.portalId = in.readLong();
        broadcast.clicks = in.readInt();
        // The flag travels as a one-element boolean array, so the read takes index 0 of the array
        // that createBooleanArray returns.
        broadcast.isPending = in.createBooleanArray()[0];
        broadcast.channelGuid = in.readString();
        broadcast.content = ((ParcelWrapper<Broadcast.Content>) in.readParcelable(Broadcast$$Parcelable.class.getClassLoader())).getParcel();
        broadcast.status = (Broadcast.Status) in.readSerializable();
        broadcast.triggerAt = in.readLong();
    }

    public Broadcast$$Parcelable(Broadcast broadcast){
        this.broadcast = broadcast;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(broadcast.foreignId);
        parcel.writeLong(broadcast.createdAt);
        parcel.writeLong(InjectionUtil.getField(long.class, Broadcast.class, broadcast, "serialVersionUID"));
        parcel.writeString(broadcast.broadcastGuid);
        parcel.writeParcelable(Parcels.wrap(broadcast.interactionCounts), i);
        parcel.writeLong(broadcast.portalId);
        parcel.writeInt(broadcast.clicks);
        parcel.writeBooleanArray(new boolean[]{broadcast.isPending});
        parcel.writeString(broadcast.channelGuid);
        parcel.writeParcelable(Parcels.wrap(broadcast.content), i);
        parcel.writeSerializable(broadcast.status);
        parcel.writeLong(broadcast.triggerAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Broadcast getParcel() {
        return broadcast;
    }

    @SuppressWarnings("unused")
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    private static final class ParcelableCreator implements Parcelable.Creator<Broadcast$$Parcelable> {
        @Override
        public Broadcast$$Parcelable createFromParcel(Parcel in) {
            return new Broadcast$$Parcelable(in);
        }

        @Override
        public Broadcast$$Parcelable[] newArray(int size) {
            return new Broadcast$$Parcelable[size];
        }
    }
}
